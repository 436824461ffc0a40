/*
 * Shows a read-only summary of a shift in two lists, one for today and one for yesterday, built
 * from a ShiftDetails parcelable and edit-time flags passed in the launching intent. Clicks on the
 * editable rows send an edit request through BcShiftDetailsViewModel and observe its LiveData. The
 * companion handlers react to each Resource update: they show or dismiss the loading dialog, open
 * BcEditCallDateTimeActivity with the server's values on status "1", and otherwise show errors or
 * redirect. Back navigation, from the toolbar or the system, always reopens
 * BcCurrentShiftLogViewActivity with the same date, shift and module extras, then finishes this
 * screen.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import app.adapters.ReadOnlyItemAdapter
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.shiftdetails.BcShiftDetailsViewModel
import app.shiftdetails.ShiftDetailsReadOnlyAdapter
import app.shiftdetails.ShiftDetailsReadOnlyAltAdapter
import app.ui.binding.CurrentShiftDetailsBinding
import com.velravia.mapp.ixletro.model.ShiftDetailsAdapterModel
import com.velravia.mapp.ixletro.model.edittodaycall.BcEditTodaysCallResponse
import com.velravia.mapp.ixletro.model.shiftdetails.ShiftDetails
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity

/**
 * Receives row clicks from both list adapters: the today adapter calls onActionClick and the
 * yesterday adapter calls onEditClick.
 */
class BcShiftDetailsActivity : BaseActivity() , ReadOnlyItemAdapter.ItemClickListener,
    ShiftDetailsReadOnlyAdapter.ShiftDetailsClickListener, ShiftDetailsReadOnlyAltAdapter.AltShiftDetailsClickListener {

    private lateinit var binding: CurrentShiftDetailsBinding
    private lateinit var viewModel: BcShiftDetailsViewModel
    /**
     * Set only in onCreate when intent extras exist; both list builders and both click handlers
     * read it, so they depend on that having happened.
     */
    private lateinit var shiftDetails : ShiftDetails
    private lateinit var models : ArrayList<ShiftDetailsAdapterModel>
    /**
     * The next five strings are copied from the intent and sent back both in edit requests and in
     * the intent that returns to the shift log; missing extras become empty strings.
     */
    private var shiftType: String = ""
    private var moduleName: String = ""
    private var calendarDate : String = ""
    private var callDateTime : String = ""
    private var displayDate : String = ""
    /**
     * These three hold the edit flags from the intent and become the status of the matching
     * editable rows, so only a value of "1" lets a click send an edit request.
     */
    private var todayCallTime : String =""
    private var todayWrapTime : String=""
    private var yesterdayWrapTime : String=""


    /**
     * Order matters here: the binding must be inflated and the ViewModel created before extras are
     * read, because the list setup writes to binding views and the click handlers later use
     * viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CurrentShiftDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory gets the helper from BaseActivity so the ViewModel can be built with it.
        val helper = getHelper()
        val viewModelFactory = ViewModelFactory(helper)
        viewModel = ViewModelProvider(this, viewModelFactory).get(BcShiftDetailsViewModel::class.java)

        binding.toolbar.toolbarTitle.text = "Shift Details"
        val extras = intent.extras
        // The list setup depends on the shiftDetails parcelable, so it runs only when the intent
        // carries extras.
        if (extras != null) {
            val screenType = extras.getString("screenType")
            callDateTime = extras.getString("callDateTime")?: ""
            shiftType = extras.getString("shiftType")?: ""
            moduleName = extras.getString("moduleName")?: ""
            calendarDate = extras.getString("calendarDate")?: ""
            displayDate = extras.getString("displayDate")?: ""
            todayCallTime = extras.getString("editTodayCallTime")?: ""
            todayWrapTime = extras.getString("editTodayWrapTime")?: ""
            yesterdayWrapTime = extras.getString("editYesterdayWrapTime")?: ""
            val dayNo = extras.getString("dayNo")
            val currentDate = extras.getString("currentDate")
            // The extra is read as a plain Parcelable and cast, so a missing or differently typed
            // value throws here.
            shiftDetails =  extras.getParcelable<Parcelable>("shiftDetails") as ShiftDetails

            setupTodayList()
            setupYesterdayList()
        }

        // Setup back button
        binding.toolbar.navigateBack.setOnClickListener { view ->
            // Ignore clicks within 500 ms of the previous one
            if (SystemClock.elapsedRealtime() - lastTime < 500) {
                // Debounce: with a previous click at 1000 ms and this one at 1300 ms, 300 < 500,
                // so the click is dropped and lastTime stays 1000.
                return@setOnClickListener
            }
            // lastTime is updated only for clicks that pass, so the 500 ms window is counted from
            // the last click that was handled.
            lastTime = SystemClock.elapsedRealtime()

            // Handle button clicks
            onBackPressedDispatcher.onBackPressed()
        }

        // Add back press callback
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Replaces the default back behaviour, so both the toolbar arrow and the system back
            // gesture end in returnToShiftLog instead of just closing this screen.
            override fun handleOnBackPressed() {
                returnToShiftLog()
            }
        })

    }

    /**
     * The handlers take the activity as a parameter and reach everything through it, so all UI
     * work happens on the instance passed in by the observer.
     */
    companion object {
        /**
         * Handles each state of the edit-call request: LOADING shows the dialog, and SUCCESS or
         * ERROR dismiss it before acting on the result.
         */
        private fun handleEditTodayCall(activity: BcShiftDetailsActivity, resource: Resource<*>) {
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    activity.showLoadingDialogSized("SHOW")
                }
                ResourceStatus.SUCCESS -> {
                    activity.showLoadingDialogSized("DISMISS")
                    val todaysCallResponse = resource.data as BcEditTodaysCallResponse?
                    val shiftDetailsResponse=todaysCallResponse?.response
                    // If data or its status is null, the method returns after dismissing the
                    // dialog and nothing else happens; any status not listed below is ignored in
                    // the same way.
                    val status = (resource.data as BcEditTodaysCallResponse?)?.status ?: return
                    when (status) {
                        "1" -> {
                            // Status "1" opens the edit screen with the call-time range as
                            // timeFrom and timeTo, and "type" tells that screen which field is
                            // being edited.
                            val intent = Intent(activity, BcEditCallDateTimeActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("callDateTime",shiftDetailsResponse?.call_datetime)
                            bundle.putString("shiftType",shiftDetailsResponse?.shift_type)
                            bundle.putString("calendarDate",shiftDetailsResponse?.calendar_date)
                            bundle.putString("moduleName",shiftDetailsResponse?.module_name)
                            bundle.putString("timeFrom",shiftDetailsResponse?.calltime_from)
                            bundle.putString("timeTo",shiftDetailsResponse?.calltime_to)
                            bundle.putParcelable("prepopulateValues",shiftDetailsResponse?.prepopulated_values)
                            bundle.putStringArrayList("remarksList",shiftDetailsResponse?.travel_remarks)
                            bundle.putString("type","todayCallTime")
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                        }
                        "0" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Only the first server error is shown; an absent or empty list gives
                            // an empty toast.
                            val error = shiftDetailsResponse?.errors?.getOrNull(0) ?: ""
                            activity.showToast2(error)
                        }
                        "-2" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Status "-2" shows the server message and then sends the user to
                            // login.
                            activity.showToast2(shiftDetailsResponse?.msg)
                            activity.gotoLogin()
                        }
                        "21" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Status "21" is handled only in this handler; it passes the server
                            // message to the maintenance screen.
                            activity.gotoMaintenance(shiftDetailsResponse?.msg)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    activity.showLoadingDialogSized("DISMISS")
                    activity.showToast2(resource.message)
                }
            }
        }

        /**
         * Same flow as handleEditTodayCall, but the range comes from the wrap-time fields, type is
         * "todayWrapTime", and only statuses "1", "0" and "-2" are handled.
         */
        private fun handleEditTodayWrapTime(activity: BcShiftDetailsActivity, resource: Resource<*>) {
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        activity.showLoadingDialogSized("SHOW")
                    }
                    ResourceStatus.SUCCESS -> {
                        activity.showLoadingDialogSized("DISMISS")
                        val todaysCallResponse = resource.data as BcEditTodaysCallResponse?
                        val shiftDetailsResponse=todaysCallResponse?.response
                        val status = (resource.data as BcEditTodaysCallResponse?)?.status ?: return
                        when (status) {
                            "1" -> {
                                val intent = Intent(activity, BcEditCallDateTimeActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("callDateTime",shiftDetailsResponse?.call_datetime)
                                bundle.putString("shiftType",shiftDetailsResponse?.shift_type)
                                bundle.putString("calendarDate",shiftDetailsResponse?.calendar_date)
                                bundle.putString("moduleName",shiftDetailsResponse?.module_name)
                                bundle.putString("timeFrom",shiftDetailsResponse?.wraptime_from)
                                bundle.putString("timeTo",shiftDetailsResponse?.wraptime_to)
                                bundle.putParcelable("prepopulateValues",shiftDetailsResponse?.prepopulated_values)
                                bundle.putStringArrayList("remarksList",shiftDetailsResponse?.travel_remarks)
                                bundle.putString("type","todayWrapTime")
                                intent.putExtras(bundle)
                                activity.startActivity(intent)
                            }
                            "0" -> {
                                activity.showLoadingDialogSized("DISMISS")
                                val error = shiftDetailsResponse?.errors?.getOrNull(0) ?: ""
                                activity.showToast2(error)
                            }
                            "-2" -> {
                                activity.showLoadingDialogSized("DISMISS")
                                activity.showToast2(shiftDetailsResponse?.msg)
                                activity.gotoLogin()
                            }
                        }
                    }
                    ResourceStatus.ERROR -> {
                        activity.showLoadingDialogSized("DISMISS")
                        activity.showToast2(resource.message)
                    }
                }
        }

        /**
         * Same flow as the today wrap handler, but type is "yesterdaysWrapTime" and the yesterday
         * wrap datetime is added so the edit screen gets it as its own extra.
         */
        private fun handleEditYesterdayWrapTime(activity: BcShiftDetailsActivity, resource: Resource<*>) {
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        activity.showLoadingDialogSized("SHOW")
                    }
                    ResourceStatus.SUCCESS -> {
                        activity.showLoadingDialogSized("DISMISS")
                        val todaysCallResponse = resource.data as BcEditTodaysCallResponse?
                        val shiftDetailsResponse=todaysCallResponse?.response
                        val status = (resource.data as BcEditTodaysCallResponse?)?.status ?: return
                        when (status) {
                            "1" -> {
                                val intent = Intent(activity, BcEditCallDateTimeActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("callDateTime",shiftDetailsResponse?.call_datetime)
                                bundle.putString("shiftType",shiftDetailsResponse?.shift_type)
                                bundle.putString("calendarDate",shiftDetailsResponse?.calendar_date)
                                bundle.putString("moduleName",shiftDetailsResponse?.module_name)
                                bundle.putString("timeFrom",shiftDetailsResponse?.wraptime_from)
                                bundle.putString("timeTo",shiftDetailsResponse?.wraptime_to)
                                bundle.putParcelable("prepopulateValues",shiftDetailsResponse?.prepopulated_values)
                                bundle.putStringArrayList("remarksList",shiftDetailsResponse?.travel_remarks)
                                bundle.putString("type","yesterdaysWrapTime")
                                bundle.putString("yesterdayWrapDatetime",shiftDetailsResponse?.yesterday_wrap_datetime)
                                intent.putExtras(bundle)
                                activity.startActivity(intent)
                            }
                            "0" -> {
                                activity.showLoadingDialogSized("DISMISS")
                                val error = shiftDetailsResponse?.errors?.getOrNull(0) ?: ""
                                activity.showToast2(error)
                            }
                            "-2" -> {
                                activity.showLoadingDialogSized("DISMISS")
                                activity.showToast2(shiftDetailsResponse?.msg)
                                activity.gotoLogin()
                            }
                        }
                    }
                    ResourceStatus.ERROR -> {
                        activity.showLoadingDialogSized("DISMISS")
                        activity.showToast2(resource.message)
                    }
                }
        }
    }

    /**
     * Each call creates a new request and a new observation bound to this activity's lifecycle, so
     * a second click sends a second request.
     */
    private fun observeEditTodayCall() {
        viewModel.bcEditTodayCall(buildEditRequest())
            .observe(this) { handleEditTodayCall(this, it) }
    }

    private fun observeEditTodayWrapTime() {
        viewModel.bcEditTodayWrapTime(buildEditRequest())
            .observe(this) { handleEditTodayWrapTime(this, it) }
    }

    private fun observeEditYesterdayWrapTime() {
        viewModel.bcEditYesterdayWrapTime(buildEditRequest())
            .observe(this) { handleEditYesterdayWrapTime(this, it) }
    }

    /**
     * Builds the three today rows in a fixed order: call time at position 0, wrap time at 1, rule
     * set at 2. onActionClick rebuilds this same list and looks up rows by position, so the order
     * has to stay the same.
     */
    private fun buildTodayItems(): ArrayList<ShiftDetailsAdapterModel> {
        val items = ArrayList<ShiftDetailsAdapterModel>()
        items.add(ShiftDetailsAdapterModel("Call Time", shiftDetails.today_call_datetime,"",todayCallTime ?: "","Today Call Time"))
        items.add(ShiftDetailsAdapterModel("Wrap Time", shiftDetails.today_wrap_datetime,"",todayWrapTime ?: "","Today Wrap Time" ))
        // The rule set row gets "0" and an empty last value, so onActionClick never matches it and
        // clicks on it do nothing.
        items.add(ShiftDetailsAdapterModel("Rule Set", shiftDetails.today_ruleset,"","0","" ))
        return items
    }

    /**
     * Builds the yesterday rows in the same order as the today rows; only the wrap time row gets a
     * flag from the intent and a label that onEditClick matches.
     */
    private fun buildYesterdayItems(): ArrayList<ShiftDetailsAdapterModel> {
        val items = ArrayList<ShiftDetailsAdapterModel>()
        // The yesterday call row gets fixed "0" values, so it can never start an edit.
        items.add(ShiftDetailsAdapterModel("Call Time", shiftDetails.yesterday_call_datetime,"","0","0"))
        items.add(ShiftDetailsAdapterModel("Wrap Time", shiftDetails.yesterday_wrap_datetime,"",yesterdayWrapTime ?: "","Yesterday Wrap Time" ))
        items.add(ShiftDetailsAdapterModel("Rule Set", shiftDetails.yesterday_ruleset,"","0","" ))
        return items
    }

    /**
     * Reopens the shift log with the five values this screen received, so the log shows the same
     * date, shift and module.
     */
    private fun returnToShiftLog() {
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("moduleName", moduleName)
        bundle.putString("displayDate", displayDate)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
        // The slide transition is applied after finish so it animates the switch back to the shift
        // log.
        applySlideInLeftTransition()
    }

    /**
     * Starts from the shared request params and adds the four shift identifiers, replacing any
     * keys already present with the same names.
     */
    private fun buildEditRequest(): HashMap<String, String> {
        val body = HashMap<String, String>()
        val map = buildRequestParams()
        map["call_datetime"] = callDateTime
        map["shift_type"] = shiftType
        map["module_name"] = moduleName
        map["calendar_date"] = calendarDate
        return map
    }

    /**
     * Fills the today section: header text, a vertical list, and a divider between rows using the
     * custom drawable.
     */
    private fun setupTodayList() {
        binding.todaysTitle.text = shiftDetails.today_header
        binding.todaysList.layoutManager = LinearLayoutManager(this)
        val itemAdapter = ShiftDetailsReadOnlyAdapter(buildTodayItems(),this,this)
        binding.todaysList.adapter = itemAdapter
        val divider = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        // The not-null assertion throws if the divider drawable can't be loaded.
        divider.setDrawable(ContextCompat.getDrawable(this,R.drawable.custom_divider1)!!)
        binding.todaysList.addItemDecoration(divider)
    }

    private fun setupYesterdayList() {
        binding.yesterdaysTitle.text = shiftDetails.yesterday_header
        binding.yesterdaysList.layoutManager = LinearLayoutManager(this)
        // Yesterday rows use the alternate adapter, whose click callback is onEditClick instead of
        // onActionClick.
        val itemAdapter = ShiftDetailsReadOnlyAltAdapter(buildYesterdayItems(),this,this)
        binding.yesterdaysList.adapter = itemAdapter
        val divider = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this,R.drawable.custom_divider1)!!)
        binding.yesterdaysList.addItemDecoration(divider)
    }

    /**
     * Rebuilds the yesterday rows to read the clicked row's data. For example, position 1 is the
     * wrap row; if the editYesterdayWrapTime extra was "1", the yesterday wrap edit request is
     * sent.
     */
    override fun onEditClick(position: Int) {
        models=buildYesterdayItems()
        val text=models[position].hideYesterdayCall
        // Both the label and the status must match; any other row or status leaves the click
        // without effect.
        if (text.contentEquals("Yesterday Wrap Time")) {
            val text=models[position].status
            if(text.contentEquals("1"))
            {
                observeEditYesterdayWrapTime()
            }
        }
    }

    /**
     * Rebuilds the today rows and sends a request based on the clicked row's label. Position 0
     * sends the call edit and position 1 sends the wrap edit, each only when its status is "1".
     */
    override fun onActionClick(position: Int) {
        models=buildTodayItems()
        val text=models[position].hideYesterdayCall
        if (text.contentEquals("Today Call Time")) {
            val text=models[position].status
            if(text.contentEquals("1"))
            {
                observeEditTodayCall()
            }
        }
        else if (text.contentEquals("Today Wrap Time")) {
            // Reached only for the wrap row; its status comes from the editTodayWrapTime extra.
            val text=models[position].status
            if(text.contentEquals("1"))
            {
                observeEditTodayWrapTime()
            }
        }
    }


}
