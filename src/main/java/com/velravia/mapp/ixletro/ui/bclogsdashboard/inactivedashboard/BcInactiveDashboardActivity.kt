/*
 * Shows the inactive-shift dashboard as a two-column menu and sends each menu tap to a shift,
 * logbook, log view or cycle-limit screen. When launched with extras, onCreate reads navigation
 * values and a title-to-flag map, builds four Badge items and binds them through
 * DashboardMenuAdapter, which reports taps back to onMenuItemClick. With no extras it instead
 * requests the dashboard from the server and hands the reply to redirect(). Start Current Shift
 * and Today's Log go through InactiveDashboardViewModel, whose observed results pick the next
 * activity from the reply's status and screen_type and then finish this one. The loading dialog,
 * the lastTime tap guard and the chat badge are state shared across these paths.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import app.adapters.DashboardMenuAdapter
import app.api.ApiClient
import app.api.ApiService
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.hos.parse.HosResponseParser
import app.listeners.MenuClickListener
import app.model2.Badge
import app.dashboardmodel.DashboardResponse
import com.velravia.mapp.ixletro.model.sos.StartShiftResponse
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.cyclelimitdetails.CycleLimitDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.logbook.BcLogBookActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift.StartCurrentShiftActivity
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import network.SpacingDecoration
import app.chat.NotificationCounter
import app.widget.BadgeView
import app.inactivedashboard.InactiveDashboardViewModel

/**
 * Passed as the listener to DashboardMenuAdapter in onCreate, so grid taps arrive in
 * onMenuItemClick.
 */
class BcInactiveDashboardActivity : BaseActivity(),
    MenuClickListener {

    /**
     * Built once, when the activity object is constructed. Only loadInactiveDashboard uses it
     * directly; the other two requests go through the view model.
     */
    private val apiService = ApiClient.buildRetrofit().create(ApiService::class.java)

    private lateinit var menuRecyclerView: RecyclerView
    lateinit var viewModel: InactiveDashboardViewModel
    /**
     * Maps menu titles to "1" when that item is checked. It is assigned only when the launch
     * intent has extras, and reading it before then throws, so buildMenuItems may run only inside
     * that branch.
     */
    lateinit var hashActiveService: HashMap<String, String>
    /**
     * These four stay empty strings unless the launch extras supply them. All four are forwarded
     * unchanged to the logbook screen.
     */
    private var logBookDate = ""
    private var callDateTime = ""
    private var calendarDate = ""
    private var moduleName = ""
    lateinit var lnNavigateBack: LinearLayout
    lateinit var lnChatAppbar: LinearLayout
    /**
     * Count badge drawn over lnChatAppbar. It is refreshed in onResume through setBadgeHelpShift.
     */
    lateinit var badge: BadgeView
    private lateinit var toolbarTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bc_inactive_dashborar)

        menuRecyclerView = findViewById(R.id.rvInactiveDashboardMenu)
        lnNavigateBack = findViewById(R.id.lnNavigateBack)
        lnChatAppbar = findViewById(R.id.lnChatAppbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        // Created with the application context and attached to lnChatAppbar, so the findViewById
        // call for that layout must come first.
        badge = BadgeView(applicationContext, lnChatAppbar)

        // The factory passes helper to the view model. ViewModelProvider keeps the same instance
        // for this activity across configuration changes.
        val factory = ViewModelFactory(helper)
        viewModel = ViewModelProvider(this, factory)[InactiveDashboardViewModel::class.java]

        toolbarTitle.text = "Inactive Dashboard"

        val extras = intent.extras
        if (extras != null) {
            // The default is the field's current value, so a missing key leaves the empty string.
            logBookDate = extras.getString("logBookDate", logBookDate)
            // Whenever any extras exist, a HashMap<String, String> must be present under this key.
            // A missing key gives null, and the non-null cast then throws.
            hashActiveService =
                extras.getSerializable("inactiveDashboard") as HashMap<String, String>
            val screen_type = extras.getString("ScreenType")
            callDateTime = extras.getString("callDateTime") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            moduleName = extras.getString("moduleName") ?: ""

            // Two spans, so the four items from buildMenuItems fill a 2-by-2 grid.
            val gridLayoutManager = GridLayoutManager(this, 2)
            menuRecyclerView.layoutManager = gridLayoutManager

            // Must follow the hashActiveService assignment above, because each item reads its
            // checked flag from that map.
            val inactiveDashboardList = buildMenuItems()
            val dashboardMenuAdapter =
                DashboardMenuAdapter(this, inactiveDashboardList, this)
            menuRecyclerView.adapter = dashboardMenuAdapter
            val spacingDecoration = SpacingDecoration(this, R.dimen.item_offset)
            menuRecyclerView.addItemDecoration(spacingDecoration)

        } else {
            // Without extras no menu is bound here and hashActiveService stays unassigned. The
            // server reply is handed to redirect() instead.
            loadInactiveDashboard()
        }

        // onBackPressed() forwards to onBackPressedDispatcher, so the toolbar arrow runs the same
        // callback as the system back button below.
        lnNavigateBack.setOnClickListener {
            onBackPressed()
        }
        // Chat opens through initSdk(). When this activity resumes afterwards, the badge count is
        // refreshed.
        lnChatAppbar.setOnClickListener {
            initSdk()
        }

        // Registered as enabled and tied to this lifecycle, so it replaces the default
        // finish-on-back for as long as the activity lives. Order: open the HOS dashboard, finish
        // this screen, then apply the left-slide transition.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                gotoHosDashboard()
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    private fun loadInactiveDashboard() {
        // Every reply dismisses this dialog, whatever its status or body.
        showLoadingDialogSized("SHOW")
        val params = buildRequestParams()
        // Retrofit's enqueue runs the call in the background and delivers onResponse or onFailure
        // on the Android main thread, so the UI calls inside them are allowed.
        apiService.getDashboard(params).enqueue(object : ApiCallback<DashboardResponse> {
            override fun onResponse(
                call: ApiCall<DashboardResponse>,
                response: ApiResponse<DashboardResponse>
            ) {
                val hosResponseParser = HosResponseParser(this@BcInactiveDashboardActivity)
                showLoadingDialogSized("DISMISS")
                // A non-2xx response or an empty body goes no further than the dismiss above. In
                // that case the screen stays without a menu.
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()
                    // redirect() never returns normally
                    when (body?.status) {
                        "1" -> {
                            body?.redirect()
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            body?.redirect()
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            body?.redirect()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            body?.redirect()
                        }

                        else -> {
                            showLoadingDialogSized("DISMISS")
                        }
                    }
                }
            }

            // Network or conversion failures show the throwable's message as a toast. No retry
            // follows.
            override fun onFailure(call: ApiCall<DashboardResponse>, t: Throwable) {
                showLoadingDialogSized("DISMISS")
                showToast2(t.message)
            }
        })
    }

    /**
     * List order sets grid position: the first two items form row one and the next two form row
     * two in the 2-column grid. Titles must match the when branches in onMenuClick exactly, or a
     * tap does nothing. `checked` is true only
     * for the exact value "1"; a missing key or any other value gives false.
     */
    private fun buildMenuItems(): ArrayList<Badge> {
        val items: ArrayList<Badge> = ArrayList<Badge>()
        // One local variable is reassigned to a new Badge per item, so each add stores a separate
        // object and earlier entries are not overwritten. Inside this method this local shadows
        // the BadgeView field of the same name.
        var badge = Badge()
        badge.iconRes = R.drawable.start_current_shift
        badge.title = "Start Current Shift"
        badge.checked = hashActiveService["Start Current Shift"] == "1"
        items.add(badge)
        badge = Badge()
        badge.iconRes = R.drawable.ic_logbook
        badge.title = "Logbook"
        badge.checked = hashActiveService["Logbook"] == "1"
        items.add(badge)
        badge = Badge()
        badge.iconRes = R.drawable.ic_today_log
        badge.title = "Today's Log"
        badge.checked = hashActiveService["Today's Log"] == "1"
        items.add(badge)
        badge = Badge()
        badge.iconRes = R.drawable.ic_cycle_limit_details
        badge.title = "Cycle Limit Details"
        badge.checked = hashActiveService["Cycle Limit Details"] == "1"
        items.add(badge)
        return items
    }

    /**
     * Each call starts a fetch and registers a new observer with this activity as lifecycle owner.
     * The callback can run several times as the resource moves from LOADING to SUCCESS or ERROR.
     */
    private fun observeStartShift() {
        val requestParams = buildRequestParams()
        viewModel.fetchStartShift(requestParams).observe(this) { ressource ->
            when (ressource?.status) {
                // Every SUCCESS closes the dialog first, so branches that navigate nowhere still
                // leave the screen usable.
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val responseData = ressource.data
                    val response = responseData?.response
                    val status = responseData?.status
                    // Status values other than "1", "0" and "-2" are ignored once the dialog is
                    // closed.
                    when (status) {
                        "1" -> {
                            // screen_type picks the next step. "bc_fourteen_day_check" and any
                            // unrecognised type do nothing, and this activity stays open.
                            when (response?.screen_type) {

                                "bc_home_terminal" -> {
                                    // The home-terminal extras are built inline here. Unlike the
                                    // open* helpers below, the transition is applied before
                                    // startActivity.
                                    val intent =
                                        Intent(
                                            this,
                                            BcHomeTerminalActivity::class.java
                                        )
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime", response.call_datetime)
                                    bundle.putString("shiftType", response.shift_type)
                                    bundle.putString("calendarDate", response.calendar_date)
                                    bundle.putString("moduleName", response.module_name)
                                    bundle.putString("screenType", response.screen_type)
                                    bundle.putSerializable(
                                        "homeTerminalList",
                                        response.home_terminals
                                    )
                                    bundle.putParcelable("htInfo", response.ht_info)
                                    bundle.putString(
                                        "productionName",
                                        response.production_name
                                    )
                                    intent.putExtras(bundle)
                                    applySlideInRightTransition()
                                    startActivity(intent)
                                    // Finishing removes this dashboard from the back stack, so
                                    // back on the home terminal screen does not return here.
                                    finish()
                                }

                                "bc_fourteen_day_check" -> {
                                }

                                "bc_set_call_time" -> {
                                    openSetCallTime(response)
                                }

                                "bc_add_vehicle" -> {
                                    openAddVehicle(response)
                                }

                                "bc_add_production" -> {
                                    openAddProduction(response)
                                }

                                else -> {

                                }

                            }
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            // Only the first server error is shown. A null or empty errors list
                            // shows an empty toast.
                            val failMessage = response?.errors?.getOrNull(0) ?: ""
                            showToast2(failMessage)
                        }

                        "-2" -> {
                            // The server message is toasted before gotoLogin() is called.
                            showLoadingDialogSized("DISMISS")
                            val failMessage = response?.message
                            showToast2(failMessage)
                            gotoLogin()
                        }
                    }

                }

                // Errors reported by the view model are shown as a short toast of the resource's
                // message, with the dialog already closed.
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this@BcInactiveDashboardActivity, ressource.message, Toast.LENGTH_SHORT).show()
                }

                ResourceStatus.LOADING -> {
                    // Show loading indicator
                    Log.e("TAG", "Loading data from network")
                    showLoadingDialogSized("SHOW")
                }

                else -> {

                }
            }
        }
    }

    /**
     * Follows the same observe pattern as observeStartShift. A status "1" reply opens the
     * current-shift log view directly rather than branching on screen_type.
     */
    private fun observeLogView() {
        val requestParams = buildRequestParams()
        viewModel.fetchLogView(requestParams).observe(this) { ressource ->
            when (ressource?.status) {
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val responseData = ressource.data
                    val response = responseData?.response
                    val status = responseData?.status
                    // Statuses other than "1", "0", "-2", "10" and "21" do nothing beyond closing
                    // the dialog.
                    when (status) {
                        "1" -> {
                            val intent = Intent(
                                this,
                                BcCurrentShiftLogViewActivity::class.java
                            )
                            val bundle = Bundle()
                            bundle.putString("callDateTime", response?.call_datetime)
                            bundle.putString("shiftType", response?.shift_type)
                            bundle.putString("calendarDate", response?.calendar_date)
                            bundle.putString("moduleName", response?.module_name)
                            bundle.putString("displayDate", response?.display_date)
                            bundle.putParcelable("buttons", response?.buttons)
                            // The cast accepts null, so a reply without alerts stores a null entry
                            // under "alerts".
                            bundle.putParcelableArrayList("alerts", (response?.alerts) as java.util.ArrayList<out Parcelable>?)
                            bundle.putString("screenTitle", response?.screen_title)
                            bundle.putString("hightLightPTI", response?.missing_pti_form_and_manner_errors)
                            bundle.putString("logCertifyStatus", response?.certify_log_status)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            applySlideInLeftTransition()
                            // As on the other paths, finishing means back from the log view does
                            // not return to this dashboard.
                            finish()
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            val failMessage = response?.errors?.getOrNull(0) ?: ""
                            showToast2(failMessage)
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            val failMessage = response?.msg
                            showToast2(failMessage)
                            gotoLogin()
                        }

                        "10" -> {
                            // Status "10" shows the update prompt built from update_available, and
                            // "21" shows msg through showMessage rather than a toast. Neither
                            // leaves this screen.
                            showLoadingDialogSized("DISMISS")
                            val updateAvailable = response?.update_available
                            showUpdateAvailableDialog(updateAvailable)
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            val failMessage = response?.msg
                            showMessage(failMessage)
                        }
                    }

                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this@BcInactiveDashboardActivity, ressource.message, Toast.LENGTH_SHORT).show()
                }

                ResourceStatus.LOADING -> {
                    // Show loading indicator
                    showLoadingDialogSized("SHOW")
                }

                else -> {
                }
            }
        }
    }

    /**
     * Handles screen_type "bc_add_production". It copies the production fields of the start-shift
     * reply into extras, opens BcAddProductionActivity, and finishes this dashboard so back does
     * not return here.
     */
    private fun openAddProduction(response: (StartShiftResponse)) {
        val intent = Intent(
            this@BcInactiveDashboardActivity,
            BcAddProductionActivity::class.java
        )
        val bundle = Bundle()
        bundle.putString("callDateTime", response?.call_datetime)
        bundle.putString("shiftType", response?.shift_type)
        bundle.putString("calendarDate", response?.calendar_date)
        bundle.putString("moduleName", response?.module_name)
        bundle.putSerializable("productionList", response?.productions)
        // enable_back travels under the key "isGoBack", as it also does for the vehicle screen.
        bundle.putString("isGoBack", response?.enable_back)
        bundle.putString(
            "defaultProduction",
            response?.defaultProduction
        )
        bundle.putString(
            "lastAddProduction",
            response?.last_added_production
        )
        bundle.putString("addProcessType", response?.add_process_type)
        bundle.putString("screenType", response?.screen_type)
        bundle.putString(
            "skipProduction",
            response?.skip_production
        )
        bundle.putParcelable(
            "manualProduction",
            response?.manual_production
        )
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Handles screen_type "bc_add_vehicle". It copies the vehicle, licence and odometer fields
     * into extras, opens BcAddVehicleActivity and finishes this dashboard.
     */
    private fun openAddVehicle(response: (StartShiftResponse)) {
        val intent = Intent(
            this@BcInactiveDashboardActivity,
            BcAddVehicleActivity::class.java
        )
        val bundle = Bundle()
        bundle.putString("callDateTime", response?.call_datetime)
        bundle.putString("shiftType", response?.shift_type)
        bundle.putString("calendarDate", response?.calendar_date)
        bundle.putString("moduleName", response?.module_name)
        bundle.putString(
            "previous_screen",
            response?.previous_screen
        )
        bundle.putString("isGoBack", response?.enable_back)
        bundle.putString("screenType", response?.screen_type)
        bundle.putString("licencesNo", response?.license_no)
        bundle.putString(
            "selectedVehicleType",
            response?.selected_vehicle_type
        )
        // The cast lets a null odometer_unit_arr through, which stores a null entry for
        // "odoMeterUnitList".
        bundle.putParcelableArrayList(
            "odoMeterUnitList",
            (response?.odometer_unit_arr) as java.util.ArrayList<out Parcelable>?
        )
        bundle.putString("odoMeterUnit", response?.odomter_unit)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Handles screen_type "bc_set_call_time" and opens StartCurrentShiftActivity with the
     * call-time window, location and outside-city data. The production name goes under
     * "production_name" here, while the home-terminal path uses "productionName".
     */
    private fun openSetCallTime(response: (StartShiftResponse)) {
        val intent = Intent(
            this@BcInactiveDashboardActivity,
            StartCurrentShiftActivity::class.java
        )
        val bundle = Bundle()
        bundle.putString("callDateTime", response?.call_datetime)
        bundle.putString(
            "production_name",
            response?.production_name
        )
        // call_time_validation.start_time becomes "startDate" and start_end becomes "endDate". A
        // null call_time_validation puts null under both keys.
        bundle.putString(
            "startDate",
            response?.call_time_validation?.start_time
        )
        bundle.putString(
            "endDate",
            response?.call_time_validation?.start_end
        )
        bundle.putString("location", response?.location)
        bundle.putString(
            "hdn_call_datetime",
            response?.hdn_call_datetime
        )
        bundle.putString("shiftType", response?.shift_type)
        bundle.putString("calendarDate", response?.calendar_date)
        bundle.putString("moduleName", response?.module_name)
        bundle.putParcelable(
            "outsideCity",
            response?.starting_outside_city
        )
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Dispatches on the title string alone; position is not used and unmatched titles are ignored.
     * Start Current Shift has no tap guard, so each tap starts another fetch and another observer.
     */
    override fun onMenuItemClick(position: Int, title: String) {
        when (title) {
            "Start Current Shift" -> {
                observeStartShift()
            }

            "Logbook" -> {
                // lastTime is shared by the three guarded items. A tap at 10000 ms is accepted and
                // stored. A tap at 11500 ms is dropped even on a different item, because 1500 <
                // 2000. A tap at 12100 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return
                }
                lastTime = SystemClock.elapsedRealtime()

                // The logbook opens on top without finishing this dashboard, so back returns here
                // with the same menu.
                val intent = Intent(this@BcInactiveDashboardActivity, BcLogBookActivity::class.java)
                val bundle = Bundle()
                bundle.putString("logBookDate", logBookDate)
                bundle.putString("moduleName", moduleName)
                bundle.putString("calendarDate", calendarDate)
                bundle.putString("callDateTime", callDateTime)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            "Today's Log" -> {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return
                }
                lastTime = SystemClock.elapsedRealtime()
                observeLogView()
            }

            "Cycle Limit Details" -> {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return
                }
                lastTime = SystemClock.elapsedRealtime()

                val intent =
                    Intent(this@BcInactiveDashboardActivity, CycleLimitDetailsActivity::class.java)
                // "InactiveDB" under "isFrom" is the only extra sent, and this dashboard stays
                // open beneath.
                intent.putExtra("isFrom", "InactiveDB")
                startActivity(intent)
            }

            else -> {

            }

        }

    }

    /**
     * Refreshing on every resume picks up count changes made while another screen, such as chat,
     * was in front.
     */
    override fun onResume() {
        super.onResume()
        setBadgeHelpShift(lnChatAppbar)
    }


    /**
     * Reads NotificationCounter and updates the badge field; the view argument is not used. A
     * count of 3 shows "3", while 0 or less hides the badge.
     */
    fun setBadgeHelpShift(view: View?) {
        if (NotificationCounter.getCount() > 0) {
            badge.setText(NotificationCounter.getCount().toString())
            badge.show()
        } else {
            badge.hide()
        }
    }
}
