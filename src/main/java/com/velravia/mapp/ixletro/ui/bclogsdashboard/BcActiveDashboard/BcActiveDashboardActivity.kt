/*
 * Shows the active hours-of-service dashboard: the current duty status, the rule set and a list of
 * remaining-hours rows, with routes to the logbook, the current shift log, cycle limit details and
 * the change-status flow. Data arrives by one of two paths. If the launching intent carries
 * extras, onCreate fills the fields and the list from them. Otherwise requestDashboard posts a
 * request, and onResponse fills the same fields from the parsed JSON. The shift fields are shared
 * state that the navigation methods and buildHeaderParams read, and they stay empty strings until
 * one path has filled them. Both the server callback and the change-status observer branch on a
 * status code: "1" for success, "0" for an error, "-2" for login and "21" for maintenance.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard

import app.adapters.LogsAdapter
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ui.binding.ActiveDashboardBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.cyclelimitdetails.CycleLimitDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.logbook.BcLogBookActivity
import app.hos.parse.HosResponseParser
import app.hos.parse.LogEntry as ReadOnlyData1
import network.ApiRequest
import network.InternetDialog
import network.ResponseCallback
import org.json.JSONObject
import app.ixletro.currentshiftlogview.CurrentShiftLogViewViewModel

/**
 * Acts as the row click listener for LogsAdapter and as the ResponseCallback for the ApiRequest it
 * starts, so both list taps and the network reply call back into this activity.
 */
class BcActiveDashboardActivity : BaseActivity(), LogsAdapter.LogClickListener, ResponseCallback {

    private lateinit var binding: ActiveDashboardBinding

    /**
     * The shift identifiers below default to empty strings rather than null, so they can go
     * straight into bundles and request maps; every screen this one opens gets copies of them.
     */
    private var callDateTime = ""
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var screenType = ""
    private var logBookDate = ""
    private var currentDutyStatus = ""
    private var dashboardUrl = ""
    private var displayDate = ""
    /**
     * Built in onCreate through ViewModelFactory and used here only for the change-status call.
     */
    private lateinit var viewModel: CurrentShiftLogViewViewModel
    private var ruleSet = ""

    /**
     * Rows for LogsAdapter. The list is replaced whole, either from the intent extra or from the
     * parsed reply, and a new adapter is built each time.
     */
    private var hoursRemainingList: ArrayList<ReadOnlyData1> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActiveDashboardBinding.inflate(layoutInflater)
        val localView: View = binding.root
        setContentView(localView)


        // helper is handed to the factory as the repository for the ViewModel it creates.
        val repository = helper
        val factory = ViewModelFactory(repository)
        // A ViewModelProvider scoped to this activity returns the same ViewModel instance across
        // configuration changes.
        viewModel = ViewModelProvider(this, factory).get(CurrentShiftLogViewViewModel::class.java)

        binding.toolbar.toolbarTitle.setText("Active Dashboard")
        dashboardUrl = "https://service.example/hos/b-c-dashboard"
        val bundle = intent.extras
        // Any extras at all take this branch and skip the network request, so the screen shows
        // only what the caller passed.
        if (bundle != null) {

            screenType = bundle.getString("screenType") ?: ""
            callDateTime = bundle.getString("callDateTime") ?: ""
            shiftType = bundle.getString("shiftType") ?: ""
            moduleName = bundle.getString("moduleName") ?: ""
            calendarDate = bundle.getString("calendarDate") ?: ""
            currentDutyStatus = bundle.getString("currentDutyStatus") ?: ""
            logBookDate = bundle.getString("logBookDate") ?: ""
            bundle.getBoolean("isEnableTodysLogs")
            bundle.getBoolean("isEnableCycleLimit")
            displayDate = bundle.getString("displayDate") ?: ""
            ruleSet = bundle.getString("ruleSet") ?: ""
            hoursRemainingList = bundle.getSerializable("hoursRemainingList") as ArrayList<ReadOnlyData1>

            binding.tvCurrentStatus.text = currentDutyStatus
            binding.tvRuleSet.text = ruleSet
            binding.rvBcActiveDashBoardDetails.layoutManager = LinearLayoutManager(this)
            // The activity is passed twice because it also implements
            // LogsAdapter.LogClickListener.
            val adapter = LogsAdapter(this, hoursRemainingList, this)
            binding.rvBcActiveDashBoardDetails.adapter = adapter
            // Initialize the HOS adapter and set it to the RecyclerView

            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

            // setDrawable takes a non-null drawable, hence the assertion on the lookup result.
            val drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider1)
            // Apply the custom drawable to the item decoration
            dividerItemDecoration.setDrawable(drawable!!)
            binding.rvBcActiveDashBoardDetails.addItemDecoration(dividerItemDecoration)

        } else {
            // Without extras the screen starts empty and fills itself once onResponse handles the
            // dashboard reply.
            requestDashboard()
        }
        // The toolbar back button and the system back callback both go to the HOS dashboard and
        // then finish, rather than only popping this screen.
        binding.toolbar.navigateBack.setOnClickListener {
            gotoHosDashboard()

            applySlideInLeftTransition()
            finish()
        }

        binding.toolbar.chatAppbar.setOnClickListener {
            initSdk()
        }

        // Passes isFrom as ActiveDB so the details screen can tell where it was opened from; this
        // screen is not finished, so back returns here.
        binding.lnCycleLimitDetails.setOnClickListener {
            val intent = Intent(this, CycleLimitDetailsActivity::class.java)
            intent.putExtra("isFrom", "ActiveDB")

            startActivity(intent)
            applySlideInRightTransition()
        }

        binding.lnLogbook.setOnClickListener {
            // Ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            // lastTime is shared by the logbook, edit-status and today's-log handlers, so a tap on
            // any one of them also blocks the other two. For example, logbook tapped at 10,000 ms
            // elapsed and edit status at 11,500 ms gives 1,500, which is under 2000, so the second
            // tap is ignored.
            lastTime = SystemClock.elapsedRealtime()
            openLogBook()
        }

        binding.trEditStatus.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()


            // Change status first asks the server, and only an inner status of 1 moves on to
            // BcChangeDriverStatusActivity.
            observeChangeStatus()
        }

        binding.lnTodaysLog.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()


            openCurrentShiftLog()

        }



        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started, and it replaces the default back behaviour.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {


                gotoHosDashboard()
                finish()
                applySlideInLeftTransition()


            }
        })

    }


    /**
     * statusText is set to ActiveDash before sending because onResponse fills the dashboard only
     * when it holds that value. The token goes in as parameter t of a POST, and the reply arrives
     * later in onResponse.
     */
    private fun requestDashboard() {
        statusText = "ActiveDash"
        showLoadingDialogSized("SHOW")
        val params = HashMap<String, String>()
        val token = fetchAndStoreToken()
        params["t"] = token
        val request = ApiRequest(dashboardUrl, params, "POST", this)
        request.execute()
    }

    /**
     * Each tap observes a fresh result of bcChangeStatus; observers bound to this activity are
     * removed when it is destroyed.
     */
    private fun observeChangeStatus() {
        viewModel.bcChangeStatus(buildHeaderParams()).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")

                }

                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = resource.data?.response
                    // The inner status is the server's code inside a successful call. Any code
                    // other than these four leaves the dialog dismissed and does nothing more.
                    when (resource.data?.status) {
                        "1" -> {
                            val intent =
                                Intent(
                                    this,
                                    BcChangeDriverStatusActivity::class.java
                                )
                            // Every response field is forwarded, and nulls pass through as-is, so
                            // the change-status screen takes its whole setup from this bundle.
                            // This dashboard then finishes.
                            val bundle = Bundle()
                            bundle.putString("callDateTime", response?.call_datetime)
                            bundle.putString("shiftType", response?.shift_type)
                            bundle.putString("calendarDate", response?.calendar_date)
                            bundle.putString("moduleName", response?.module_name)
                            bundle.putString("currentDutyStatus", response?.current_duty_status)
                            bundle.putString("notesCharLimit", response?.notes_char_limit)
                            bundle.putString("isCoDriverRecorded", response?.is_co_driver_recorded)
                            bundle.putParcelable("statusIcons", response?.status_icons)
                            bundle.putStringArrayList("remarksList", response?.travel_remarks)
                            bundle.putString("startTimeFrom", response?.start_time_from)
                            bundle.putString("dutyStatusCnt", response?.duty_status_cnt)
                            bundle.putParcelable("prepopulateValues", response?.prepopulated_values)
                            bundle.putString("displayDate", response?.display_date)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()

                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")

                            // Shows the first error, or an empty text when the list is null or
                            // empty.
                            showToast2(response?.errors?.getOrNull(0) ?: "")
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")

                            showToast2(response?.msg)
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")

                            gotoMaintenance(response?.msg)
                        }
                    }

                }

                // Shows the resource message for failures where no status code was reached.
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(resource.message)
                }
            }
        }
    }


    /**
     * Sends the shared shift fields plus displayDate and finishes, so leaving the shift log does
     * not return here.
     */
    private fun openCurrentShiftLog() {
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        bundle.putString("screenType", screenType)
        bundle.putString("logBookDate", logBookDate)
        bundle.putString("displayDate", displayDate)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Sends the same fields as openCurrentShiftLog except displayDate, and does not finish, so
     * back from the logbook returns to this dashboard.
     */
    private fun openLogBook() {
        val intent = Intent(this, BcLogBookActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        bundle.putString("screenType", screenType)
        bundle.putString("logBookDate", logBookDate)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
    }

    /**
     * Starts from buildRequestParams and adds the four shift keys on top, so these replace any
     * same-named keys it already held.
     */
    private fun buildHeaderParams(): HashMap<String, String> {
        var params = HashMap<String, String>()
        params = buildRequestParams()

        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["calendar_date"] = calendarDate
        params["module_name"] = moduleName
        return params
    }


    /**
     * Only the two connection flags skip parsing. Any JSON or parser exception is caught,
     * dismisses the dialog and is logged, and the screen stays as it was.
     */
    override fun onResponse(request: ApiRequest?) {
        if (!request!!.internetConnectionError && !request.wifi_Network_InternetConnectionError) {
            try {
                val response = request.getParsedValue("JSON")

                val obj = JSONObject(response)
                val parser: HosResponseParser = HosResponseParser(this)

                // getString throws when status is absent, which lands in the catch below.
                when (obj.getString("status")) {

                    "1" -> {

                        // statusText tells a dashboard reply apart from other replies that come
                        // through this same callback.
                        if (statusText == "ActiveDash") {
                            showLoadingDialogSized("DISMISS")
                            hoursRemainingList = parser.getHoursRemaining(obj)

                            // Mirrors the extras path in onCreate: the fields first, then the
                            // labels, then a new adapter and divider.
                            binding.rvBcActiveDashBoardDetails.layoutManager =
                                LinearLayoutManager(this)
                            callDateTime = parser.getCallDateTime(obj)
                            calendarDate = parser.getCalenderDate(obj)
                            shiftType = parser.getShiftType(obj)
                            moduleName = parser.getModuleName(obj)
                            logBookDate = parser.getLogBookDate(obj)
                            displayDate = parser.getDisplayDate(obj)
                            currentDutyStatus = parser.getCurrentDutyStatus(obj)
                            ruleSet = parser.getRuleSetLabel(obj)
                            parser.parseCycleLimitDetailsEnabled(obj)
                            parser.parseTodaysLogEnabled(obj)

                            binding.tvCurrentStatus.text = currentDutyStatus
                            binding.tvRuleSet.text = ruleSet
                            val hdapter =
                                LogsAdapter(this, hoursRemainingList, this)
                            binding.rvBcActiveDashBoardDetails.adapter = hdapter


                            val dividerItemDecoration =
                                DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

                            val drawable =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.custom_divider1
                                )
                            dividerItemDecoration.setDrawable(drawable!!)
                            binding.rvBcActiveDashBoardDetails.addItemDecoration(
                                dividerItemDecoration
                            )
                        }
                    }

                    "10" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status 10 passes the parsed update details to the update dialog instead
                        // of filling the dashboard.
                        showUpdateAvailableDialog(parser.parseUpdateAvailable(obj))

                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")


                        showToast2(parser.parseFirstError(obj))

                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")

                        // A long Toast shows the server message before the user is sent to login.
                        Toast.makeText(this, parser.getMessage(obj), Toast.LENGTH_LONG).show()
                        gotoLogin()
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")

                        gotoMaintenance(parser.getMessage(obj))
                    }

                    else -> {
                        // Any other code only closes the loading dialog.
                        showLoadingDialogSized("DISMISS")
                    }


                }
            } catch (e: Exception) {
                showLoadingDialogSized("DISMISS")
                Log.v("Exception", "HOSDashboardActivity $e")
            }
        } else {
            showLoadingDialogSized("DISMISS")
            // Covers both connection-error flags by showing the internet dialog.
            InternetDialog.show(this, " ", "")
        }
    }

}
