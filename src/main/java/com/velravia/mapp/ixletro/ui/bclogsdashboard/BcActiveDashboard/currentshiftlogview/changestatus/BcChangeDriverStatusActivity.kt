/*
 * Lets a driver record a duty status change for a shift and posts it to the server. The change is
 * made of one of three statuses, a start time, a remark, a location and notes, and the log view
 * opens on success. The location is either typed with suggestions or an outside-city description
 * from a bottom sheet. onCreate reads the shift context and prepopulated values from the Intent
 * extras, builds the status chips, remarks spinner and location field, and routes every listener
 * to static companion helpers that take the activity as a parameter. The Done button is re-enabled
 * or disabled by isFormValid after time, location, remark or chip changes. The time, back, city
 * and save taps share lastTime as a 500 ms guard against repeated taps.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus

import app.adapters.LocationSuggestionAdapter
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import dashboard.DashboardViewModel as ChangeDriverStatusViewModel
import dashboard.DashboardAdapter
import app.ui.binding.DriverStatusUpdateBinding
import network.SpacingDecoration
import app.outsidecity.OutsideCityBottomSheetFragment
import app.outsidecity.TimePickerDialogFragment
import timepicker.ShiftTimeListener

/**
 * The three listener interfaces let the outside-city sheet (onLocationSelected), the time picker
 * (onTimeSelected) and the status adapter (onMenuClicked) call back into this screen.
 */
class BcChangeDriverStatusActivity() : BaseActivity(), OutsideCityBottomSheetFragment.OutsideCityListener, ShiftTimeListener, DashboardAdapter.OnDashMenuClickListener {
    /**
     * These string fields default to "" and are overwritten from extras in onCreate, so a missing
     * extra is sent as an empty value.
     */
    private var shiftType : String = ""
    private var moduleName : String = ""
    /**
     * Parsed with toInt in the notes watcher to drive the remaining-characters counter.
     */
    private var notesCharLimit : String = ""
    private var calendarDate : String = ""
    /**
     * callDateTime, calendarDate, moduleName, shiftType and displayDate go into the request and
     * are also handed to openCurrentShiftLog on back press.
     */
    private var callDateTime : String = ""
    private var displayDate : String = ""
    private var dutyStatusCount : String = ""
    /**
     * Replaced in onCreate by the "remarksList" extra; buildRemarksList copies it with the prompt
     * in front.
     */
    private var remarksList = ArrayList<String>()
    /**
     * Set only by onTimeSelected through formatTime and sent as start_time; it stays "" until a
     * time is picked.
     */
    private var startTime : String = ""
    /**
     * Holds the text of the spinner item last selected, which can be the prompt itself.
     */
    private var remarks : String = ""
    private lateinit var binding : DriverStatusUpdateBinding
    private lateinit var viewModel : ChangeDriverStatusViewModel
    /**
     * Read from the "statusIcons" extra and turned into hmStatusIcon before the chips are built.
     */
    private lateinit var statusIcons : com.velravia.mapp.ixletro.model.changestatus.StatusIcons
    private lateinit var hmStatusName : java.util.HashMap<String, String>
    /**
     * The source of the selected status for both validation and the duty_status code.
     */
    private lateinit var bcDrivingStatusAdapter : DashboardAdapter
    /**
     * Supplies the initial typed location and the initial outside_city.
     */
    private lateinit var prepopulateValues : com.velravia.mapp.ixletro.model.edittodaycall.PrepopulatedValues
    /**
     * outsideCity is what isLocationValid and buildDutyStatusParams read.
     */
    private lateinit var outsideCity : com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
    /**
     * mOutsideCity is used to pick the initial location mode and is passed to the sheet opened
     * from the read-only city field.
     */
    private lateinit var mOutsideCity : com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
    /**
     * Maps each chip title to its flag string from statusIcons; a value of "1" marks that chip as
     * preselected.
     */
    private lateinit var hmStatusIcon : java.util.HashMap<String, String>
    /**
     * Each helper takes the activity and reads its private fields directly, which a companion
     * object of the same class is allowed to do.
     */
    companion object {
        // Builds the chips in a fixed order: Off Duty, Driving, On Duty. For example,
        // statusIcons.driving = "1" with the others "0" preselects only Driving. Any other value,
        // or a missing key, leaves a chip unselected. This needs hmStatusIcon to be set, which
        // onCreate does only when extras exist.
        private fun buildStatusList(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : java.util.ArrayList<com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus> {
            val list = ArrayList<com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus>()
            val offDutySelected = activity.hmStatusIcon.get("Off Duty") == "1"
            val offDutyItem = com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus(R.drawable.ic_off_duty, "Off Duty", offDutySelected)
            list.add(offDutyItem)
            val drivingSelected = activity.hmStatusIcon.get("Driving") == "1"
            val drivingItem = com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus(R.drawable.ic_driving, "Driving", drivingSelected)
            list.add(drivingItem)
            val onDutySelected = activity.hmStatusIcon.get("On Duty") == "1"
            val onDutyItem = com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus(R.drawable.ic_on_duty, "On Duty", onDutySelected)
            list.add(onDutyItem)
            return list
        }
        // The keys must match the chip titles in buildStatusList and getDutyStatusCode, or the
        // lookups there find nothing.
        private fun buildStatusIconMap(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : java.util.HashMap<String, String> {
            val hmStatusIcon = java.util.HashMap<String, String>()
            hmStatusIcon.put("Driving", activity.statusIcons.driving)
            hmStatusIcon.put("Off Duty", activity.statusIcons.off_duty)
            hmStatusIcon.put("On Duty", activity.statusIcons.on_duty)
            return hmStatusIcon
        }
        // Turns the selected chip's title into the API code, so "On Duty" becomes "on_duty". With
        // no selection or an unknown title it returns "".
        private fun getDutyStatusCode(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : String {
            val result = activity.bcDrivingStatusAdapter.getSelectedStatus()
            return when (result?.title) {
                "Driving" -> {
                    "driving"
                }
                "Off Duty" -> {
                    "off_duty"
                }
                "On Duty" -> {
                    "on_duty"
                }
                else -> {
                    ""
                }
            }
        }
        // Copies the remarks and puts the select_dropdown prompt at index 0, so the spinner opens
        // on the prompt. buildDutyStatusParams sends the prompt as an empty remark.
        private fun buildRemarksList(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : java.util.ArrayList<String> {
            val remarksAdapter = ArrayList<String>()
            ArrayList<String>()
            val remarksList = activity.remarksList
            try {
                for (name in remarksList) {
                    remarksAdapter.add(name)
                }
                // The prompt is inserted after the copy, so remark i from the extra sits at
                // spinner position i + 1.
                remarksAdapter.add(0, activity.getString(R.string.select_dropdown))
            }
            catch (e: Exception) {
                e.getLocalizedMessage()
            }
            return remarksAdapter
        }
        // Done is allowed only when the time field has text, a chip is selected and
        // isLocationValid passes. The remark and notes are not required. For example, a picked
        // time with Driving selected but an empty location and no outside city gives false.
        private fun isFormValid(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : Boolean {
            var result : Boolean
            if (activity.binding.timeInput.getText().isNullOrEmpty() == false) {
                if (activity.bcDrivingStatusAdapter.getSelectedStatus() != null && isLocationValid(activity)) {
                    result = true
                }
                else {
                    result = false
                }
            }
            else {
                result = false
            }
            return result
        }
        // It reads outsideCity rather than mOutsideCity, so clearing outsideCity.nearest_city
        // immediately changes the result.
        private fun isLocationValid(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : Boolean {
            var result : Boolean
            // Valid when either the typed location or outsideCity.nearest_city is non-empty. It
            // fails only when both are null or empty.
            if (activity.binding.locationInput.getText().isNullOrEmpty() != false && activity.outsideCity.nearest_city.isNullOrEmpty() != false) {
                result = false
            }
            else {
                result = true
            }
            return result
        }
        // Re-checks the form on every change to the time and location fields. setText calls in
        // onTimeSelected, showSearchLocation and initLocationField also fire these watchers, so
        // picking a time or a city updates Done without user typing.
        private fun addFieldWatchers(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) {
            activity.binding.timeInput.addTextChangedListener((object : TextWatcher {
                public override fun afterTextChanged(s : Editable?) {
                    return
                }
                public override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {
                    return
                }
                public override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
                    // onTextChanged runs after the text is replaced, so isFormValid sees the new
                    // value.
                    activity.binding.doneButton.setEnabled(isFormValid(activity))
                }
            }))
            activity.binding.locationInput.addTextChangedListener((object : TextWatcher {
                public override fun afterTextChanged(s : Editable?) {
                    return
                }
                public override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {
                    return
                }
                public override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
                    activity.binding.doneButton.setEnabled(isFormValid(activity))
                }
            }))
            return
        }
        // Starts from the common parameters returned by buildRequestParams and adds the shift
        // context, status, time, remark, location and notes. Every key is always present, with ""
        // where there is no value.
        private fun buildDutyStatusParams(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) : java.util.HashMap<String, String> {
            val rpms = activity.buildRequestParams()
            rpms.put("call_datetime", activity.callDateTime)
            rpms.put("shift_type", activity.shiftType)
            rpms.put("module_name", activity.moduleName)
            rpms.put("calendar_date", activity.calendarDate)
            rpms.put("start_time", activity.startTime)
            rpms.put("duty_status", getDutyStatusCode(activity))
            rpms.put("duty_status_cnt", activity.dutyStatusCount)
            // getSelectedItem is null only when the spinner has no items; in that case the remark
            // is sent empty.
            if (activity.binding.remarksSpinner.getSelectedItem() != null) {
                // Compares the stored text with the prompt string, so choosing the prompt position
                // sends "" instead of the prompt's wording.
                if (activity.remarks.contentEquals(activity.getString(R.string.select_dropdown)) == false) {
                    rpms.put("remarks", activity.remarks)
                }
                else {
                    rpms.put("remarks", "")
                }
            }
            else {
                rpms.put("remarks", "")
            }
            // Exactly one location form is filled: the outside-city fields with an empty location,
            // or the typed location with empty outside-city fields. This branches on outsideCity,
            // as isLocationValid does.
            if (activity.outsideCity.nearest_city.length > 0) {
                rpms.put("highway_no", activity.outsideCity.highway_no)
                rpms.put("nearest_city", activity.outsideCity.nearest_city)
                val kmMarker = activity.outsideCity.nearest_milepost
                // A null nearest_milepost is sent as an empty nearest_km_marker.
                rpms.put("nearest_km_marker", (if (kmMarker != null) kmMarker else ""))
                rpms.put("service_plaza_name", activity.outsideCity.service_plaza_name)
                rpms.put("nearest_intersecting_roadway", activity.outsideCity.nearest_intersecting_roadway)
                rpms.put("location", "")
            }
            else {
                rpms.put("highway_no", "")
                rpms.put("nearest_city", "")
                rpms.put("nearest_km_marker", "")
                rpms.put("service_plaza_name", "")
                rpms.put("nearest_intersecting_roadway", "")
                rpms.put("location", activity.binding.locationInput.getText().toString())
            }
            // Notes are sent as typed; notesCharLimit only feeds the counter label.
            rpms.put("notes", activity.binding.notesInput.getText().toString())
            Log.e("request", rpms.toString())
            return rpms
        }
        private fun submitStatusRequest(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) {
            // The result is observed with the activity as lifecycle owner, and each emitted
            // Resource goes to handleStatusResponse.
            activity.viewModel.updateDutyStatus(buildDutyStatusParams(activity)).observe(activity, { result ->
                handleStatusResponse(activity, result)
            })
            return
        }
        // LOADING shows the loader and returns. SUCCESS dismisses it and branches on the
        // response's status string, and ERROR dismisses it and keeps result.message. Only the "0"
        // branch and ERROR reach the final toast; every other path returns first.
        private fun handleStatusResponse(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, result : Resource<*>) {
            val message : String?
            when (result.status) {
                ResourceStatus.LOADING -> {
                    activity.showLoadingDialogSized("SHOW")
                    return
                }
                ResourceStatus.SUCCESS -> {
                    activity.showLoadingDialogSized("DISMISS")
                    // A null data gives null body and statusCode, which falls into the else branch
                    // and does nothing more.
                    val body = (result.data as com.velravia.mapp.ixletro.model.logview.LogViewResponse?)?.response
                    val statusCode = (result.data as com.velravia.mapp.ixletro.model.logview.LogViewResponse?)?.status
                    when (statusCode) {
                        "1" -> {
                            // Status "1" navigates only when screen_type is "log_view_landing";
                            // any other screen type leaves this screen open with no message.
                            if (body != null && body.screen_type == "log_view_landing") {
                                val logIntent = Intent(activity, BcCurrentShiftLogViewActivity::class.java)
                                // The extras for the log view come from the response body, not
                                // from this screen's fields.
                                val bundle = Bundle()
                                bundle.putString("callDateTime", body.call_datetime)
                                bundle.putString("shiftType", body.shift_type)
                                bundle.putString("calendarDate", body.calendar_date)
                                bundle.putString("moduleName", body.module_name)
                                bundle.putString("displayDate", body.display_date)
                                bundle.putParcelable("buttons", body.buttons)
                                bundle.putParcelableArrayList("alerts", body.alerts)
                                bundle.putString("screenTitle", body.screen_title)
                                bundle.putString("hightLightPTI", body.missing_pti_form_and_manner_errors)
                                bundle.putString("logCertifyStatus", body.certify_log_status)
                                logIntent.putExtras(bundle)
                                activity.startActivity(logIntent)
                                activity.applySlideInLeftTransition()
                                // Finishing removes this screen, so backing out of the log view
                                // does not return to the edit form.
                                activity.finish()
                            }
                            return
                        }
                        "-2" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Status "-2" shows the server message and then sends the user to
                            // login.
                            activity.showToast2(body?.msg)
                            activity.gotoLogin()
                            return
                        }
                        "21" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Status "21" opens the maintenance screen with the server message.
                            activity.gotoMaintenance(body?.msg)
                            return
                        }
                        "0" -> {
                            activity.showLoadingDialogSized("DISMISS")
                            // Only the first error is shown; null or empty errors give an empty toast.
                            message = body?.errors?.getOrNull(0) ?: ""
                        }
                        else -> {
                            return
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    activity.showLoadingDialogSized("DISMISS")
                    // For ERROR the toast shows the message carried on the Resource itself.
                    message = result.message
                }
                else -> {
                    return
                }
            }
            activity.showToast2(message)
        }
        // Chooses the starting location mode. A city in mOutsideCity shows outside-city mode.
        // Otherwise a non-empty prepopulated location is typed into the field and the labels are
        // set for typed mode.
        private fun initLocationField(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) {
            if (activity.mOutsideCity.nearest_city.isNullOrEmpty() == false) {
                showSearchLocation(activity)
            }
            else {
                val cityName = activity.prepopulateValues.location
                if (cityName.isNullOrEmpty() == false) {
                    activity.binding.locationInput.setText(cityName)
                    activity.binding.locationLabel.setText("Location")
                    activity.binding.changeCityLabel.setText("Outside City")
                }
            }
            return
        }
        private fun showSearchLocation(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) {
            // With focus off, taps reach the click listener instead of opening the keyboard.
            activity.binding.locationInput.setFocusable(false)
            activity.binding.changeCityLabel.setText("Search Location")
            activity.binding.locationLabel.setText("Outside City")
            // In this mode a tap on the field reopens the outside-city sheet.
            activity.binding.locationInput.setOnClickListener(View.OnClickListener {
                v -> onCityFieldClick(activity, v)
            })
            // Removing the adapter keeps the city text set below from being filtered against
            // location suggestions.
            activity.binding.locationInput.setAdapter(null as ArrayAdapter<String>?)
            // The field shows outsideCity.nearest_city, and that same value is what lets
            // isLocationValid pass.
            activity.binding.locationInput.setText(activity.outsideCity.nearest_city)
            return
        }
        private fun onCityFieldClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) {
                return
            }
            activity.lastTime = SystemClock.elapsedRealtime()
            // It passes mOutsideCity, so the sheet opens with the last chosen values even after
            // outsideCity.nearest_city was cleared.
            OutsideCityBottomSheetFragment(activity, activity.mOutsideCity).show(activity.getSupportFragmentManager(), "OutsideCity")
        }
        // Returns to typed-location mode: clears the text, restores suggestions and clears
        // outsideCity.nearest_city, so the request sends the typed location.
        private fun showLocationField(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity) {
            // A new suggestion adapter is attached each time typed mode is restored.
            val adapter = LocationSuggestionAdapter(activity)
            activity.binding.locationInput.setOnClickListener(null)
            activity.binding.locationInput.setFocusable(true)
            activity.binding.locationInput.setFocusableInTouchMode(true)
            // Clearing fires the location watcher. Coming from onOutsideCityClick, nearest_city is
            // already "", so isLocationValid fails and Done turns off.
            activity.binding.locationInput.getText().clear()
            activity.binding.locationLabel.setText("Location")
            activity.binding.changeCityLabel.setText("Outside City")
            activity.binding.locationInput.setAdapter(adapter)
            activity.outsideCity.nearest_city = ""
            return
        }
        private fun onConfirmClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            // The toolbar help button starts the chat SDK.
            activity.initSdk()
        }
        // The dispatcher runs the callback registered in onCreate, which opens the current shift
        // log.
        private fun onBackClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            // Ignore repeated taps within 500 ms
            if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) {
                return
            }
            activity.lastTime = SystemClock.elapsedRealtime()
            activity.getOnBackPressedDispatcher().onBackPressed()
        }
        private fun onTimeClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) {
                return
            }
            activity.lastTime = SystemClock.elapsedRealtime()
            // The picker reports its choice through onTimeSelected.
            TimePickerDialogFragment().show(activity.getSupportFragmentManager(), "TimePicker")
        }
        // Toggles between the two location modes from the change-city row.
        private fun onOutsideCityClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) {
                return
            }
            activity.lastTime = SystemClock.elapsedRealtime()
            // The city is cleared on both branches. isLocationValid then depends on the typed text
            // until onLocationSelected supplies a new city.
            activity.outsideCity.nearest_city = ""
            // Only a label reading exactly "Search Location" (set by showSearchLocation) switches to
            // typed mode. Any other text, including "Outside City", opens the sheet.
            if (activity.binding.changeCityLabel.getText().contentEquals("Search Location")) {
                showLocationField(activity)
            }
            else {
                // The sheet gets outsideCity, whose city was just emptied.
                OutsideCityBottomSheetFragment(activity, activity.outsideCity).show(activity.getSupportFragmentManager(), "OutsideCity")
            }
        }
        // Nothing is re-validated here; sending depends on Done having been enabled by
        // isFormValid.
        private fun onSaveClick(activity: com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity, view : View?) {
            if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) {
                return
            }
            activity.lastTime = SystemClock.elapsedRealtime()
            submitStatusRequest(activity)
            activity.hmStatusName = java.util.HashMap<String, String>()
            activity.hmStatusName.put("Driving", "driving")
            activity.hmStatusName.put("Off Duty", "off_duty")
            activity.hmStatusName.put("On Duty", "on_duty")
        }
    }
    /**
     * The adapter calls this after a chip tap. The position is not used because isFormValid reads
     * the selection from the adapter.
     */
    public override fun onMenuClicked(position : Int) {
        this.binding.doneButton.setEnabled(isFormValid(this))
        return
    }
    public override fun onTimeSelected(time : String?) {
        // setText fires the time watcher, which re-checks Done.
        this.binding.timeInput.setText(time)
        // The displayed text is the picker's string, while start_time gets the formatted value.
        this.startTime = BaseActivity.formatTime(time)
        return
    }
    /**
     * The two copies are separate instances, so clearing outsideCity.nearest_city later leaves
     * mOutsideCity intact.
     */
    public override fun onLocationSelected(nearestCity : String, highwayNo : String, nearestMilepost : String, servicePlazaName : String, intersectingRoadway : String) {
        // The constructor takes highway, city, roadway, milepost, then plaza, which is a different
        // order from this callback's parameters.
        this.outsideCity = com.velravia.mapp.ixletro.model.sos.StartingOutsideCity(highwayNo, nearestCity, intersectingRoadway, nearestMilepost, servicePlazaName)
        this.mOutsideCity = com.velravia.mapp.ixletro.model.sos.StartingOutsideCity(highwayNo, nearestCity, intersectingRoadway, nearestMilepost, servicePlazaName)
        // Switches to outside-city mode; its setText fires the location watcher, which re-checks
        // Done.
        showSearchLocation(this)
        return
    }
    /**
     * Order matters here. The extras must be read before buildStatusList, buildStatusIconMap and
     * buildRemarksList use them. Done's initial state is set before the watchers are added, and
     * initLocationField runs after them so its setText re-checks Done.
     */
    protected override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = DriverStatusUpdateBinding.inflate(this.getLayoutInflater())
        val layoutId = this.binding.root
        this.setContentView(layoutId)
        // The ViewModel is created through ViewModelFactory with getHelper, and updateDutyStatus
        // is later called on it.
        this.viewModel = ViewModelProvider(this, ViewModelFactory(this.getHelper())).get(ChangeDriverStatusViewModel::class.java)
        this.binding.toolbar.toolbarTitle.setText("Status Update")
        this.binding.toolbar.chatAppbar.setOnClickListener(View.OnClickListener {
            v -> onConfirmClick(this, v)
        })
        this.binding.toolbar.navigateBack.setOnClickListener(View.OnClickListener {
            v -> onBackClick(this, v)
        })
        // Every later step reads fields set only in this block. The screen therefore needs extras
        // that include statusIcons, remarksList and prepopulateValues.
        val extras = this.getIntent().getExtras()
        if (extras != null) {
            val callDateTime = extras.getString("callDateTime")
            this.callDateTime = (if (callDateTime != null) callDateTime else "")
            val shiftType = extras.getString("shiftType")
            this.shiftType = (if (shiftType != null) shiftType else "")
            val moduleName = extras.getString("moduleName")
            this.moduleName = (if (moduleName != null) moduleName else "")
            val calendarDate = extras.getString("calendarDate")
            this.calendarDate = (if (calendarDate != null) calendarDate else "")
            extras.getString("currentDutyStatus")
            val notesCharLimit = extras.getString("notesCharLimit")
            this.notesCharLimit = (if (notesCharLimit != null) notesCharLimit else "")
            extras.getString("isCoDriverRecorded")
            // The !! assertions on statusIcons, remarksList and prepopulateValues throw if these
            // extras are missing.
            this.statusIcons = extras.getParcelable<com.velravia.mapp.ixletro.model.changestatus.StatusIcons>("statusIcons")!!
            extras.getString("startTimeFrom")
            val dutyStatusCount = extras.getString("dutyStatusCnt")
            this.dutyStatusCount = (if (dutyStatusCount != null) dutyStatusCount else "")
            extras.getString("IS_FROM_ACTIVE_DASH")
            val displayDate = extras.getString("displayDate")
            this.displayDate = (if (displayDate != null) displayDate else "")
            this.remarksList = extras.getStringArrayList("remarksList")!!
            val prepopulateValues = extras.getParcelable<com.velravia.mapp.ixletro.model.edittodaycall.PrepopulatedValues>("prepopulateValues")!!
            this.prepopulateValues = prepopulateValues
            // Both fields start as the same outside_city object. Until onLocationSelected replaces
            // them, clearing outsideCity.nearest_city also clears it for mOutsideCity.
            this.mOutsideCity = prepopulateValues.outside_city
            this.outsideCity = this.prepopulateValues.outside_city
            this.hmStatusIcon = buildStatusIconMap(this)
        }
        // The status chips lay out in a row.
        this.binding.drivingStatusList.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        val status = buildStatusList(this)
        this.bcDrivingStatusAdapter = DashboardAdapter(this, status, this)
        this.binding.drivingStatusList.setAdapter(this.bcDrivingStatusAdapter)
        this.binding.drivingStatusList.addItemDecoration(SpacingDecoration(this, R.dimen.item_offset))
        // The spinner shows the list with the prompt at position 0.
        val adapter = ArrayAdapter<String>(this, R.layout.custom_simple_spinner_dropdown_item3, buildRemarksList(this))
        this.binding.remarksSpinner.setAdapter(adapter)
        this.binding.timeInput.setFocusable(false)
        this.binding.timeInput.setOnClickListener(View.OnClickListener {
            v -> onTimeClick(this, v)
        })
        val locationAdapter = LocationSuggestionAdapter(this)
        // The progress bar is handed to the location field as its loading indicator.
        this.binding.locationInput.setLoadingIndicator(findViewById<ProgressBar>(R.id.pb_loading_location))
        this.binding.locationInput.setAdapter(locationAdapter)
        this.binding.changeCityLayout.setOnClickListener(View.OnClickListener {
            v -> onOutsideCityClick(this, v)
        })
        this.binding.notesInput.addTextChangedListener((object : TextWatcher {
            public override fun afterTextChanged(s : Editable) {
                return
            }
            public override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {
                // This is the length after the pending edit. For example, replacing 2 of 10
                // characters with 5 gives 13.
                val length = s.length - count + after
                // notesCharLimit must parse as an integer, or toInt throws. The count uses the
                // text after the edit: a limit of 200 with 15 characters typed shows 185.
                val counter = (this@BcChangeDriverStatusActivity.notesCharLimit.toInt() - length).toString()
                this@BcChangeDriverStatusActivity.binding.counterLabel.setText(counter)
            }
            public override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {
                return
            }
        }))
        this.binding.remarksSpinner.setOnItemSelectedListener((object : AdapterView.OnItemSelectedListener {
            // Done is re-checked on each remark choice, although isFormValid does not read the
            // remark.
            public override fun onItemSelected(parent : AdapterView<*>, view : View?, position : Int, id : Long) {
                this@BcChangeDriverStatusActivity.binding.doneButton.setEnabled(isFormValid(this@BcChangeDriverStatusActivity))
                // The item text, including the prompt, is stored for buildDutyStatusParams to
                // compare.
                this@BcChangeDriverStatusActivity.remarks = parent.getItemAtPosition(position).toString()
            }
            public override fun onNothingSelected(parent : AdapterView<*>?) {
                return
            }
        }))
        // Sets the starting state; with no time picked it is disabled.
        this.binding.doneButton.setEnabled(isFormValid(this))
        addFieldWatchers(this)
        initLocationField(this)
        this.binding.doneButton.setOnClickListener(View.OnClickListener {
            v -> onSaveClick(this, v)
        })
        // This enabled callback replaces the default back action by opening the current shift log
        // with the shift context read from extras.
        this.getOnBackPressedDispatcher().addCallback(this, (object : OnBackPressedCallback(true) {
            public override fun handleOnBackPressed() {
                this@BcChangeDriverStatusActivity.openCurrentShiftLog(this@BcChangeDriverStatusActivity.callDateTime, this@BcChangeDriverStatusActivity.calendarDate, this@BcChangeDriverStatusActivity.moduleName, this@BcChangeDriverStatusActivity.shiftType, this@BcChangeDriverStatusActivity.displayDate)
            }
        }))
        return
    }
}
