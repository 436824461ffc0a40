/*
 * Lets the user enter a trailer licence number to add a trailer or edit an existing one, or skip
 * the step. onCreate reads the call context from the intent extras. It also uses the flags to set
 * the title, the vehicle spinner and the Skip button. Done, Skip and the back arrow each send one
 * request through BcAddTrailerViewModel, built from the same stored context fields. Each request's
 * LiveData is handled the same way: a loading dialog, then a server status string that picks
 * navigation, an error toast, a return to login or maintenance. On success the response fields are
 * copied into extras for the next activity, and this one finishes.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.addtrailer

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.welbelor.addtrailer.BcAddTrailerViewModel
import welbelor.PrePopData
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist.BcManageVehicleAndTrailerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck.BcFourteenDayCheckActivity
import app.ui.binding.AddTrailerBinding
import parser.GsonParser

/**
 * The activity is its own spinner listener, so the chosen vehicle goes straight into
 * selectedVehicle.
 */
class BcAddTrailerActivity : BaseActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate with ViewModelFactory(helper); each request method returns a LiveData that
     * this activity observes.
     */
    lateinit var viewModel: BcAddTrailerViewModel
    private lateinit var binding: AddTrailerBinding

    /**
     * With forEditTrailer set, this decides whether the title and spinner are set up at all.
     * Without it, it decides whether the vehicle row is shown or hidden.
     */
    private var fromManageTrailer: Boolean = false
    /**
     * Makes Done call submitEditTrailer instead of submitAddTrailer, and hides Skip.
     */
    private var forEditTrailer: Boolean = false
    /**
     * Spinner options, taken from the vehicleList extra; read only when setupVehicleSpinner runs.
     */
    private var vehicleList: ArrayList<String> = ArrayList()
    /**
     * shiftType, moduleName, calendarDate and callDateTime are copied unchanged into every request
     * map below. screenType is sent only as current_screen in the previous-step request.
     */
    private var shiftType: String = ""
    private var moduleName: String = ""
    private var calendarDate: String = ""
    private var screenType: String = ""
    private var callDateTime: String = ""
    /**
     * "0" hides the back arrow, "1" asks the server for the previous screen, "2" runs the back
     * dispatcher. Any other value leaves the arrow visible but doing nothing.
     */
    private var enableBack: String = ""
    private var productionName: String = ""
    /**
     * Sent as add_process_type in the add request only.
     */
    private var addProcessType: String = ""
    /**
     * Prefills the licence field. It is also sent as the old trailer licence in both the add and
     * the edit request.
     */
    private var oldTrailerLicense: String = ""
    /**
     * Comes from the "licencesNo" extra. On add it is sent as vehicle_license_no, and on edit as
     * old_vehicle_license_no. It also preselects the spinner row.
     */
    private var licenseNo: String = ""
    /**
     * Written only by onItemSelected and sent as vehicle_license_no on edit. It stays empty if the
     * spinner is never set up.
     */
    private var selectedVehicle: String = ""
    /**
     * Only the value "1" makes setupVehicleSpinner run.
     */
    private var showVehicleDropdown: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddTrailerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModelProvider returns the same view model instance for this activity across
        // configuration changes.
        viewModel = ViewModelProvider(this, ViewModelFactory(helper)).get(
            BcAddTrailerViewModel::class.java)

        // Without extras every field keeps its empty default and both flags stay false.
        val extras = intent.extras
        if (extras != null) {
            screenType = extras.getString("screenType") ?: ""
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            val previousScreen = extras.getString("previous_screen")
            enableBack = extras.getString("isGoBack") ?: ""
            productionName = extras.getString("productionName") ?: ""
            addProcessType = extras.getString("addProcessType") ?: ""
            oldTrailerLicense = extras.getString("oldTrailerLicense") ?: ""
            // fetchPreviousStep writes this same "licencesNo" key when it opens
            // BcAddVehicleActivity, so both sides must use the same spelling.
            licenseNo = extras.getString("licencesNo") ?: ""
            vehicleList = extras.getStringArrayList("vehicleList") as ArrayList<String>
            // getBoolean returns false when the key is absent, which means add mode.
            fromManageTrailer = extras.getBoolean("isFromManageTrailer")
            forEditTrailer = extras.getBoolean("forEditTrailer")
            showVehicleDropdown = extras.getString("showVehicleDropdown") ?: ""
        }

        // This prefill runs before setupLicenseWatcher attaches its listener, so it does not
        // change btnDone's enabled state.
        if (oldTrailerLicense.isNotEmpty()) {
            binding.edtLicNo.setText(oldTrailerLicense)
        }

        // In edit mode the title and spinner change only when the screen was opened from the
        // manage screen. Other edit launches keep the layout's own title and vehicle row.
        if (forEditTrailer) {
            if (fromManageTrailer) {
                binding.toolbar.toolbarTitle.setText("Edit Trailer")
                if (showVehicleDropdown == "1") {
                    setupVehicleSpinner()
                }
            }
        } else {
            // In add mode the vehicle row is hidden unless the screen came from the manage screen.
            // Even then the row stays in its layout state unless showVehicleDropdown is "1".
            binding.toolbar.toolbarTitle.setText("Add Trailer")
            if (fromManageTrailer) {
                if (showVehicleDropdown == "1") {
                    setupVehicleSpinner()
                }
            } else {
                binding.llShowVehicleList.visibility = View.GONE
            }
        }

        binding.toolbar.chatAppbar.setOnClickListener { initSdk() }

        // A tap does nothing at all when enableBack is "0", and the arrow is also hidden below.
        binding.toolbar.navigateBack.setOnClickListener {
            when (enableBack) {
                "0" -> return@setOnClickListener
                "1" -> fetchPreviousStep()
                "2" -> onBackPressedDispatcher.onBackPressed()
            }
        }
        if (enableBack == "0") {
            binding.toolbar.navigateBack.visibility = View.INVISIBLE
        }

        // Skip is removed in edit mode, so an edit can only be submitted or left.
        if (forEditTrailer) {
            binding.rlSkip.visibility = View.GONE
        }
        // Skip and Done share the single lastTime value, so a tap on either blocks both. Example:
        // Done tapped at 10,000 ms, then Skip at 10,300 ms gives a gap of 300 < 500, so Skip is
        // ignored.
        binding.rlSkip.setOnClickListener {
            // Ignore repeated taps within 500 ms
            if ((SystemClock.elapsedRealtime() - lastTime) < 500) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            fetchFourteenDayCheck()
        }
        binding.btnDone.setOnClickListener {
            // Ignore repeated taps within 500 ms
            if ((SystemClock.elapsedRealtime() - lastTime) < 500) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            // The same button sends either the update or the add request, depending on the edit
            // flag read in onCreate.
            if (forEditTrailer) {
                submitEditTrailer()
            } else {
                submitAddTrailer()
            }
        }

        // From here on, every edit of the licence field toggles btnDone.
        setupLicenseWatcher()

        // The system back gesture always just finishes, whatever enableBack holds. So it leaves
        // even when the arrow is hidden for "0" and never asks for the previous step. Arrow value
        // "2" also ends up here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    private fun setupLicenseWatcher() {
        binding.edtLicNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, so clearing the field disables Done and typing one
            // character enables it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnDone.isEnabled = hasLicenseText()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Only an empty field counts as no text; whitespace alone enables Done.
     */
    private fun hasLicenseText(): Boolean = binding.edtLicNo.text.toString().isNotEmpty()

    /**
     * Sends the add request and routes on the reply. A status of "1" opens the screen named by
     * screen_type. "0" shows the first error, "-2" shows the message and goes to login, and "21"
     * opens maintenance.
     */
    private fun submitAddTrailer() {
        // Each accepted Done tap builds a new request and observes its own new LiveData.
        viewModel.bcAddTrailer(buildAddTrailerParams()).observe(this) { response ->
            when (response.status) {
                // LOADING shows the sized dialog. Every SUCCESS and ERROR branch dismisses it
                // again.
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val data = response.data?.response
                    // Any other status, including a null one, leaves the user on this screen with
                    // the dialog already dismissed.
                    when (response.data?.status) {
                        "1" -> {
                            // A screen_type not listed here leaves the user on this screen.
                            when (data?.screen_type) {
                                "bc_fourteen_day_check" -> {
                                    // The raw buttons value is turned back into a string and
                                    // parsed into the fourteen-day Buttons class, the type
                                    // openFourteenDayCheck passes on.
                                    val buttonsObj = GsonParser().parse(
                                        data.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons::class.java
                                    )
                                    openFourteenDayCheck(data, buttonsObj)
                                }

                                "bc_active_dashboard" -> {
                                    // The dashboard is opened with no extras.
                                    startActivity(
                                        Intent(
                                            this,
                                            BcActiveDashboardActivity::class.java
                                        )
                                    )
                                    applySlideInRightActivityTransition()
                                    finish()
                                }

                                "manage_vehicle_trailer" -> {
                                    // Only the add reply can lead to the manage screen; the skip
                                    // reply has no such branch.
                                    openManageVehicle(data)
                                }

                                "log_view_landing" -> {
                                    // The log view uses its own Buttons class, parsed from the
                                    // same buttons string.
                                    val buttonsObj = GsonParser().parse(
                                        data.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.logview.Buttons::class.java
                                    )
                                    openLogView(data, buttonsObj)
                                }
                            }
                        }

                        "0" -> {
                            // This repeats the dismiss done above. The text is the first entry of
                            // errors, or an empty string when the list is null or empty.
                            showLoadingDialogSized("DISMISS")
                            showToast2(data?.errors?.getOrNull(0) ?: "")
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            Toast.makeText(this, data?.msg, Toast.LENGTH_SHORT).show()
                            // The message toast is queued before gotoLogin runs.
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(data?.msg)
                        }
                    }
                }

                // A failed request shows the Resource message as a short toast.
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Sends the update request. Any status "1" reply opens the manage vehicle and trailer screen,
     * whatever screen_type says.
     */
    private fun submitEditTrailer() {
        viewModel.bcUpdateTrailer(buildEditTrailerParams()).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val data = response.data?.response
                    // A null status ends the callback here; the dialog was already dismissed.
                    when (response.data?.status ?: return@observe) {
                        "1" -> {
                            // Every extra comes from the server reply, not from the context fields
                            // held by this activity.
                            val intent = Intent(this, BcManageVehicleAndTrailerActivity::class.java)
                            val bundleFrag = Bundle()
                            bundleFrag.apply {
                                putString("callDateTime", data?.call_datetime)
                                putString("shiftType", data?.shift_type)
                                putString("calendarDate", data?.calendar_date)
                                putString("moduleName", data?.module_name)
                                putString("screenType", data?.screen_type)
                                putString("displayDate", data?.display_date)
                                putString("enableBackButton", data?.enable_back)
                                putParcelableArrayList(
                                    "productionList",
                                    data?.production_list
                                )
                                // enable_back is sent under both enableBackButton and isGoBack.
                                putString("isGoBack", data?.enable_back)
                                putParcelableArrayList(
                                    "odoMeterUnitList",
                                    data?.odometer_unit_arr
                                )
                            }
                            intent.putExtras(bundleFrag)
                            startActivity(intent)
                            finish()
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            // Only the first error is shown. A null or empty list shows an empty toast.
                            showToast2(data?.errors?.getOrNull(0) ?: "")
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(data?.msg)
                            gotoLogin()
                        }

                        "21" -> gotoMaintenance(data?.msg)
                    }
                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(response.message)
                }
            }
        }
    }

    /**
     * Runs for Skip. It sends only the base fields and the four context keys, with no licence,
     * through bcSkipTrailer. A reply can lead to the fourteen-day check, the log view or the
     * dashboard.
     */
    private fun fetchFourteenDayCheck() {
        viewModel.bcSkipTrailer(buildFourteenDayParams()).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val data = response.data?.response
                    when (response.data?.status) {
                        "1" -> {
                            when (data?.screen_type) {
                                "bc_fourteen_day_check" -> {
                                    val buttonsObj = GsonParser().parse(
                                        data.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons::class.java
                                    )
                                    openFourteenDayCheck(data, buttonsObj)
                                }

                                "log_view_landing" -> {
                                    val buttonsObj = GsonParser().parse(
                                        data.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.logview.Buttons::class.java
                                    )
                                    openLogView(data, buttonsObj)
                                }

                                "bc_active_dashboard" -> {
                                    startActivity(
                                        Intent(
                                            this,
                                            BcActiveDashboardActivity::class.java
                                        )
                                    )
                                    applySlideInRightActivityTransition()
                                    finish()
                                }
                            }
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(data?.errors?.getOrNull(0) ?: "")
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            Toast.makeText(this, data?.msg, Toast.LENGTH_SHORT).show()
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(data?.msg)
                        }
                    }
                }

                // Unlike the other three requests, a failed skip only dismisses the dialog and
                // shows no toast.
                ResourceStatus.ERROR -> showLoadingDialogSized("DISMISS")
            }
        }
    }

    /**
     * Runs for the back arrow when enableBack is "1". The server's reply decides which screen
     * counts as previous.
     */
    private fun fetchPreviousStep() {
        viewModel.bcGetPreviousStep(buildPreviousStepParams()).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val data = response.data?.response
                    when (response.data?.status ?: return@observe) {
                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(data?.msg)
                            gotoLogin()
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(data?.errors?.getOrNull(0) ?: "")
                        }

                        "1" -> {
                            if (data != null) {
                                // Only a reply naming bc_add_vehicle navigates. Any other
                                // screen_type leaves the user here with the dialog dismissed.
                                if (data.screen_type == "bc_add_vehicle") {
                                    val intent = Intent(this, BcAddVehicleActivity::class.java)
                                    val bundleFrag = Bundle()
                                    bundleFrag.putString("callDateTime", data.call_datetime)
                                    bundleFrag.putString("shiftType", data.shift_type)
                                    bundleFrag.putString("calendarDate", data.calendar_date)
                                    bundleFrag.putString("moduleName", data.module_name)
                                    bundleFrag.putString("screenType", data.screen_type)
                                    bundleFrag.putString("isGoBack", data.enable_back)
                                    bundleFrag.putString("productionName", data.production_name)
                                    // license_no goes back under "licencesNo", the key onCreate
                                    // here also reads. So the vehicle licence can travel back and
                                    // forth between the two screens.
                                    bundleFrag.putString("licencesNo", data.license_no)
                                    bundleFrag.putString(
                                        "selectedVehicleType",
                                        data.selected_vehicle_type
                                    )
                                    bundleFrag.putParcelableArrayList(
                                        "odoMeterUnitList",
                                        data.odometer_unit_arr
                                    )
                                    bundleFrag.putString("odoMeterUnit", data.odomter_unit)
                                    intent.putExtras(bundleFrag)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(data?.msg)
                        }
                    }
                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Copies the reply's header texts, logbook date, buttons and missing logs into extras. It
     * finishes without a slide transition, unlike openLogView.
     */
    private fun openFourteenDayCheck(
        data: com.velravia.mapp.ixletro.model.fourteendaycheck.Response,
        buttonsObj: com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons?
    ) {
        val intent = Intent(this, BcFourteenDayCheckActivity::class.java)
        val bundleFrag = Bundle()
        bundleFrag.putString("callDateTime", data.call_datetime)
        bundleFrag.putString("shiftType", data.shift_type)
        bundleFrag.putString("calendarDate", data.calendar_date)
        bundleFrag.putString("moduleName", data.module_name)
        bundleFrag.putString("screenType", data.screen_type)
        bundleFrag.putString("header", data.header)
        bundleFrag.putString("subHeader", data.sub_header)
        bundleFrag.putString("heading", data.heading)
        bundleFrag.putString("verbiage", data.verbiage)
        bundleFrag.putString("logBookDate", data.logbook_date)
        // buttonsObj may be null; putParcelable stores a null value without failing.
        bundleFrag.putParcelable("buttons", buttonsObj)
        // missing_logs is stored with putSerializable, unlike the parcelable lists.
        bundleFrag.putSerializable("missingLogs", data.missing_logs)
        intent.putExtras(bundleFrag)
        startActivity(intent)
        finish()
    }

    /**
     * The add and skip replies both produce the fourteen-day Response type, so it is used here for
     * the log view as well.
     */
    private fun openLogView(
        data: com.velravia.mapp.ixletro.model.fourteendaycheck.Response,
        buttonsObj: com.velravia.mapp.ixletro.model.logview.Buttons?
    ) {
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        val bundleFrag = Bundle()
        bundleFrag.putString("callDateTime", data.call_datetime)
        bundleFrag.putString("shiftType", data.shift_type)
        bundleFrag.putString("calendarDate", data.calendar_date)
        bundleFrag.putString("moduleName", data.module_name)
        bundleFrag.putString("screenType", data.screen_type)
        bundleFrag.putString("screenTitle", data.screen_title)
        bundleFrag.putString("currentStatus", data.current_status)
        bundleFrag.putString("displayDate", data.display_date)
        bundleFrag.putParcelable("buttons", buttonsObj)
        // The destination reads bundle values by exact key string, so these spellings must stay as
        // they are.
        bundleFrag.putString("hightLightPTI", data.missing_pti_form_and_manner_errors)
        bundleFrag.putParcelableArrayList("alerts", data.alerts)
        bundleFrag.putString("logCertifyStatus", data.certify_log_status)
        intent.putExtras(bundleFrag)
        startActivity(intent)
        // The slide-right transition is applied after startActivity and before finish.
        applySlideInRightActivityTransition()
        finish()
    }

    /**
     * Opens the manage screen from an add reply. It sends the same context and list extras as the
     * edit success branch, minus enableBackButton.
     */
    private fun openManageVehicle(data: com.velravia.mapp.ixletro.model.fourteendaycheck.Response) {
        val intent = Intent(this, BcManageVehicleAndTrailerActivity::class.java)
        val bundleFrag = Bundle()
        bundleFrag.putString("callDateTime", data.call_datetime)
        bundleFrag.putString("shiftType", data.shift_type)
        bundleFrag.putString("calendarDate", data.calendar_date)
        bundleFrag.putString("moduleName", data.module_name)
        bundleFrag.putString("screenType", data.screen_type)
        bundleFrag.putString("displayDate", data.display_date)
        bundleFrag.putString("isGoBack", data.enable_back)
        bundleFrag.putParcelableArrayList(
            "productionList",
            data.production_list
        )
        bundleFrag.putString("isGoBack", data.enable_back)
        bundleFrag.putParcelableArrayList(
            "odoMeterUnitList",
            data.odometer_unit_arr
        )
        intent.putExtras(bundleFrag)
        startActivity(intent)
        finish()
    }

    /**
     * Map for the add request. license_no is read from the field when the map is built, so it
     * matches what was on screen at the tap.
     */
    private fun buildAddTrailerParams(): HashMap<String, String> {
        // Every builder starts from buildRequestParams() and then adds the call context keys, so they all
        // share the same base fields.
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["production_name"] = productionName
        params["license_no"] = binding.edtLicNo.text.toString()
        // Both branches give the same string, so old_trailer_license_no is always present, and
        // empty when no old licence was passed.
        if (oldTrailerLicense.isNotEmpty()) {
            params["old_trailer_license_no"] = oldTrailerLicense
        } else {
            params["old_trailer_license_no"] = ""
        }
        params["vehicle_license_no"] = licenseNo
        // add_process_type is likewise always present, and empty when the extra was missing.
        if (addProcessType.isNotEmpty()) {
            params["add_process_type"] = addProcessType
        } else {
            params["add_process_type"] = ""
        }
        Log.e("hm--", params.toString())
        return params
    }

    /**
     * Map for the edit request. It pairs the old trailer and vehicle licences from the extras with
     * the new field text and the spinner choice.
     */
    private fun buildEditTrailerParams(): HashMap<String, String> {
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["license_no"] = binding.edtLicNo.text.toString()
        params["old_license_no"] = oldTrailerLicense
        params["old_vehicle_license_no"] = licenseNo
        // This is empty when the spinner was never set up or nothing was selected.
        params["vehicle_license_no"] = selectedVehicle
        return params
    }

    /**
     * Map for the skip request: the base fields plus the four context keys only.
     */
    private fun buildFourteenDayParams(): HashMap<String, String> {
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        return params
    }

    /**
     * Map for the previous-step request. It adds screenType as current_screen.
     */
    private fun buildPreviousStepParams(): HashMap<String, String> {
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["current_screen"] = screenType
        return params
    }

    /**
     * Shows the vehicle row and fills the spinner from vehicleList, wrapped in PrePopData.
     */
    private fun setupVehicleSpinner() {
        binding.llShowVehicleList.visibility = View.VISIBLE
        binding.spinner.onItemSelectedListener = this
        // setDropDownVerticalOffset takes pixels, so the gap is 110 px on every screen density.
        binding.spinner.setDropDownVerticalOffset(110)
        val spinnerArrayAdapter =
            ArrayAdapter(this, R.layout.spinner_default_value, vehicleList)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_default_value)
        binding.spinner.adapter = PrePopData(
            spinnerArrayAdapter, R.layout.spinner_default_value, this
        )
        // Example: with vehicleList ["A","B"] and licenseNo "B", indexOf gives 1, so position 2 is
        // selected. A licence not in the list gives -1 + 1 = 0.
        if (licenseNo.isNotEmpty())
            binding.spinner.setSelection(vehicleList.indexOf(licenseNo) + 1)
    }

    /**
     * Reads the spinner's current item rather than using the position argument. Any exception is
     * shown to the user as a toast instead of crashing.
     */
    override fun onItemSelected(
        parentView: AdapterView<*>?,
        selectedItemView: View?,
        position: Int,
        id: Long
    ) {
        try {
            selectedVehicle = binding.spinner.selectedItem.toString()
        } catch (ex: Exception) {
            showToast2(ex.toString())
        }
    }

    /**
     * When nothing is selected, selectedVehicle keeps its previous value.
     */
    override fun onNothingSelected(parentView: AdapterView<*>?) {

    }

}
