/*
 * Edits one duty-status entry of the BC log grid by driving a web page that holds the grid.
 * onCreate fills the form from the parcelled entry and then loads the page. When the page finishes
 * loading, the entry, the slider limits, the current times and the status are pushed into it with
 * evaluateJavascript. Status, time and outside-city choices update both the form and the page,
 * while the page's slider writes times back through JsBridge. Done builds a JSON form for the
 * page's saveGrid, and the page's reply is routed by handleGridResponse. startCity, endCity and
 * pickingStart are shared between the location toggles and the bottom-sheet callbacks.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.editgrid

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.LocationSuggestionAdapter
import app.hos.parse.HosResponseParser
import app.ui.binding.BcEditGridDetailsBinding
import app.outsidecity.OutsideCityBottomSheetFragment
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.activity.logs.TimePickerSheet
import com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import com.velravia.mapp.utility.DelayAutoCompleteTextView
import dashboard.DashboardAdapter
import org.json.JSONObject
import ui.status.BcDrivingDutyStatus

/**
 * BC edit grid: changes one duty-status entry of the log grid (status, start and end time, start
 * and end location or outside city, remark, notes). As on the US screen the grid page does the
 * work: the entry is drawn on it, the slider reports times back through the "Android" bridge, and
 * Done hands the form to the page's saveGrid, whose reply comes back through handleResponse.
 */
class BcEditGridDetailsActivity : BaseActivity(), DashboardAdapter.OnDashMenuClickListener,
    TimePickerSheet.TimeCallback, OutsideCityBottomSheetFragment.OutsideCityListener {

    private lateinit var binding: BcEditGridDetailsBinding
    private lateinit var entry: BcDrivingDutyStatus
    /**
     * The order of this list sets the positions that onMenuClicked receives: 0 is Off Duty, 1 is
     * Driving and 2 is On Duty.
     */
    private val statuses = arrayListOf(
        BcDriverStatus(R.drawable.ic_off_duty, "Off Duty", true),
        BcDriverStatus(R.drawable.ic_driving, "Driving", true),
        BcDriverStatus(R.drawable.ic_on_duty, "On Duty", true)
    )
    /**
     * Turns a status title into the duty-status key kept in selectedStatus; a title missing from
     * this map yields "".
     */
    private val statusKeys = mapOf("Off Duty" to "off_duty", "Driving" to "driving", "On Duty" to "on_duty")
    /**
     * Page function for each status key. A key with no entry here, such as "" or any other
     * duty_status value, sends no script at all.
     */
    private val statusScripts = mapOf("off_duty" to "offDuty();", "driving" to "driving();", "on_duty" to "onDuty();")
    /**
     * Starts from the entry's duty_status. It is sent to the page after the page loads, on every
     * status tap, and again just before saveGrid.
     */
    private var selectedStatus = ""
    /**
     * A non-null value means that side is locked to an outside city, and putLocation then ignores
     * the typed text; null means a typed location.
     */
    private var startCity: StartingOutsideCity? = null
    private var endCity: StartingOutsideCity? = null
    /**
     * Tells the time-picker and outside-city callbacks which side to write to. Those callbacks
     * carry no side, so this flag must be set before any sheet is shown.
     */
    private var pickingStart = true
    private var callDateTime = ""
    private var shiftType = ""
    private var calendarDate = ""
    private var moduleName = ""
    /**
     * Elapsed-realtime value of the last accepted tap, read and updated only by tooSoon.
     */
    private var lastTime = 0L

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BcEditGridDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extras bundle becomes empty, so each string below falls back to "".
        val extras = intent.extras ?: Bundle()
        callDateTime = extras.getString("callDateTime") ?: ""
        shiftType = extras.getString("shiftType") ?: ""
        calendarDate = extras.getString("calendarDate") ?: ""
        moduleName = extras.getString("moduleName") ?: ""
        entry = extras.getParcelable("drivingDutyStatusListObj")!!
        selectedStatus = entry.duty_status

        binding.toolbar.toolbarTitle.text = "Edit Grid"
        binding.toolbar.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.drivingStatusList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.drivingStatusList.adapter = DashboardAdapter(this, statuses, this)

        // The time fields are not focusable, so a tap runs the click listener and opens the picker
        // instead of the keyboard.
        binding.startTimeInput.isFocusable = false
        binding.endTimeInput.isFocusable = false
        binding.startTimeInput.setText(entry.startTimeDisplay)
        binding.endTimeInput.setText(entry.endTimeDisplay)
        binding.startTimeInput.setOnClickListener { if (!tooSoon()) pickTime(true) }
        binding.endTimeInput.setOnClickListener { if (!tooSoon()) pickTime(false) }

        binding.startLocationInput.setLoadingIndicator(binding.startLocationProgress)
        binding.endLocationInput.setLoadingIndicator(binding.endLocationProgress)
        // An entry whose outside location has a non-empty nearest_city opens in city mode;
        // otherwise the plain location text is shown for typing.
        if (entry.start_outside_location.nearest_city.isNotEmpty()) setStartCity(entry.start_outside_location)
        else setTyped(true, entry.start_location)
        if (entry.end_outside_location.nearest_city.isNotEmpty()) setEndCity(entry.end_outside_location)
        else setTyped(false, entry.end_location)
        // Each toggle works on its own side: true is start and false is end.
        binding.changeCityLayout.setOnClickListener { if (!tooSoon()) toggleCity(true) }
        binding.endLocChangeCityLayout.setOnClickListener { if (!tooSoon()) toggleCity(false) }

        binding.remarksSpinner.adapter = ArrayAdapter(this, R.layout.custom_simple_spinner_dropdown_item3, entry.travel_remarks)
        // The match ignores surrounding spaces and letter case, so " on break " selects "On
        // Break". With no match the spinner stays at position 0, which submit sends as "".
        val remarkIndex = entry.travel_remarks.indexOfFirst { it.trim().equals(entry.remarks.trim(), true) }
        if (remarkIndex >= 0) binding.remarksSpinner.setSelection(remarkIndex)

        // A missing or non-numeric limit gives 0. In that case no length filter is set and the
        // counter reads "n/0".
        val limit = entry.notes_char_limit.toIntOrNull() ?: 0
        binding.notesInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.counterText.text = "${s?.length ?: 0}/$limit"
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // The filter and the watcher are both set before setText. Existing notes are therefore cut
        // to the limit, and the counter shows their length from the start.
        if (limit > 0) binding.notesInput.filters = arrayOf<android.text.InputFilter>(android.text.InputFilter.LengthFilter(limit))
        binding.notesInput.setText(entry.notes)

        binding.doneButton.setOnClickListener { if (!tooSoon()) submit() }
        // Loaded only after the time fields are filled, because onPageFinished reads their text.
        loadGrid()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /**
     * Rejects a tap that comes within 500 ms of the last accepted one, and only accepted taps move
     * lastTime. For example, with an accept at 1000, a tap at 1300 is rejected and a tap at 1550
     * is accepted.
     */
    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadGrid() {
        val web = binding.gridDetailsWebView
        web.settings.javaScriptEnabled = true
        // The bridge is registered under "Android" before loadUrl, so the page's scripts can reach
        // updateTime and handleResponse.
        web.addJavascriptInterface(JsBridge(), "Android")
        web.webViewClient = object : WebViewClient() {
            // The order matters here: editGrid first, then the slider limits, then the slider
            // positions, then the status. This runs on every page finish, so a reload repeats it
            // with the current field values.
            override fun onPageFinished(view: WebView?, url: String?) {
                val grid = JSONObject()
                grid.put("from", binding.startTimeInput.text.toString().trim())
                grid.put("to", binding.endTimeInput.text.toString().trim())
                grid.put("co_driver", entry.co_driver)
                grid.put("has_cmv", entry.has_cmv)
                grid.put("selected_remarks", entry.remarks)
                // JSONObject.quote turns the JSON text into a JavaScript string literal, so
                // editGrid receives a string rather than an object.
                web.evaluateJavascript("editGrid(" + JSONObject.quote(grid.toString()) + ")", null)
                val limits = JSONObject().put("from", entry.start_time_limit).put("to", entry.end_time_limit)
                web.evaluateJavascript("setSliderLimit(" + JSONObject.quote(limits.toString()) + ")", null)
                updateSlider()
                statusScripts[selectedStatus]?.let { web.evaluateJavascript(it, null) }
            }
        }
        // Device id stored in shared preferences, or "" when none is stored.
        val uniqueId = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("app_unique_id", "") ?: ""
        // The grid is identified by the shift values from the extras, together with the token from
        // fetchAndStoreToken and the device id.
        web.loadUrl("https://d3.example/hos/b-c-log-view/log-grid?cid=1001&t=${fetchAndStoreToken()}" +
                "&call_datetime=$callDateTime&calendar_date=$calendarDate&shift_type=$shiftType" +
                "&module_name=$moduleName&imei=$uniqueId")
    }

    /**
     * Sends the current text of both time fields. It is called after the page loads and after each
     * picker choice.
     */
    private fun updateSlider() {
        val times = JSONObject().put("from", binding.startTimeInput.text.toString().trim())
            .put("to", binding.endTimeInput.text.toString().trim())
        binding.gridDetailsWebView.evaluateJavascript("setSliderFromTo(" + JSONObject.quote(times.toString()) + ")", null)
    }

    /**
     * Position goes to a title, then a key, then a script. For example, 1 gives "Driving", then
     * "driving", then driving(), and the script runs at once so the page shows the choice.
     */
    override fun onMenuClicked(position: Int) {
        selectedStatus = statusKeys[statuses[position].title] ?: ""
        statusScripts[selectedStatus]?.let { binding.gridDetailsWebView.evaluateJavascript(it, null) }
    }

    /**
     * Start and end times share the same picker bounds, both taken from the entry's limits.
     */
    private fun pickTime(start: Boolean) {
        pickingStart = start
        TimePickerSheet(this, entry.start_time_limit, entry.end_time_limit).show(supportFragmentManager, "ModalBottomSheet")
    }

    /**
     * Only the chosen side's display text changes, and updateSlider then moves the page slider to
     * match.
     */
    override fun onDisplayTimeSet(displayTime: String) {
        (if (pickingStart) binding.startTimeInput else binding.endTimeInput).setText(displayTime)
        updateSlider()
    }

    /**
     * The server-format time is not kept; times reach the page only as display text through the
     * slider.
     */
    override fun onServerTimeSet(serverTime: String) {}

    /**
     * If the side is already locked to a city, it goes back to an empty typed field. Otherwise the
     * sheet opens with no preset city, and its answer arrives in onLocationSelected.
     */
    private fun toggleCity(start: Boolean) {
        pickingStart = start
        val current = if (start) startCity else endCity
        if (current != null) setTyped(start, "")
        else OutsideCityBottomSheetFragment(this, null).show(supportFragmentManager, "OutsideCity")
    }

    override fun onLocationSelected(nearestCity: String, highwayNo: String, nearestMilepost: String,
                                    servicePlazaName: String, intersectingRoadway: String) {
        // The constructor takes highway, city, roadway, milepost and plaza, an order that differs
        // from the callback's parameters.
        val city = StartingOutsideCity(highwayNo, nearestCity, intersectingRoadway, nearestMilepost, servicePlazaName)
        if (pickingStart) setStartCity(city) else setEndCity(city)
    }

    private fun setStartCity(city: StartingOutsideCity) {
        startCity = city
        lockToCity(binding.startLocationInput, binding.locationLabel, binding.changeCityText, "Start Outside City", city, true)
    }

    private fun setEndCity(city: StartingOutsideCity) {
        endCity = city
        lockToCity(binding.endLocationInput, binding.endLocationLabel, binding.endLocChangeCityText, "End Outside City", city, false)
    }

    private fun lockToCity(input: DelayAutoCompleteTextView, label: TextView, toggle: TextView, title: String,
                           city: StartingOutsideCity, start: Boolean) {
        // Removing the adapter stops suggestions. Turning focus off makes a tap run the listener,
        // which reopens the sheet with this city filled in.
        input.setAdapter(null)
        input.isFocusable = false
        input.setText(city.nearest_city)
        input.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            pickingStart = start
            OutsideCityBottomSheetFragment(this, city).show(supportFragmentManager, "OutsideCity")
        }
        label.text = title
        toggle.text = "Search Location"
    }

    /**
     * The side's city is cleared first, so putLocation sends the typed text. The tap listener is
     * also removed, so a tap focuses the field for typing again.
     */
    private fun setTyped(start: Boolean, location: String) {
        val input = if (start) binding.startLocationInput else binding.endLocationInput
        if (start) startCity = null else endCity = null
        input.setOnClickListener(null)
        input.isFocusable = true
        input.isFocusableInTouchMode = true
        input.setText(location)
        input.setAdapter(LocationSuggestionAdapter(this))
        (if (start) binding.locationLabel else binding.endLocationLabel).text = if (start) "Start Location" else "End Location"
        (if (start) binding.changeCityText else binding.endLocChangeCityText).text = "Outside City"
    }

    /**
     * Both modes send all six keys under the prefix, for example "start_nearest_city". City mode
     * sends the city fields with an empty location, and typed mode sends empty city fields with
     * the untrimmed text.
     */
    private fun putLocation(json: JSONObject, prefix: String, city: StartingOutsideCity?, typed: EditText) {
        json.put(prefix + "nearest_city", city?.nearest_city ?: "")
        json.put(prefix + "highway_no", city?.highway_no ?: "")
        json.put(prefix + "nearest_milepost", city?.nearest_milepost ?: "")
        json.put(prefix + "service_plaza_name", city?.service_plaza_name ?: "")
        json.put(prefix + "nearest_intersecting_roadway", city?.nearest_intersecting_roadway ?: "")
        json.put(prefix + "location", if (city == null) typed.text.toString() else "")
    }

    /** Tells the page the chosen status, then hands it the form; the first item of the remarks is the prompt, sent as "". */
    private fun submit() {
        // Times are not part of this form; the page already holds them from the slider and from
        // updateSlider.
        val form = JSONObject()
        putLocation(form, "start_", startCity, binding.startLocationInput)
        putLocation(form, "end_", endCity, binding.endLocationInput)
        val remark = if (binding.remarksSpinner.selectedItemPosition <= 0) "" else binding.remarksSpinner.selectedItem.toString()
        form.put("remarks", remark)
        form.put("notes", binding.notesInput.text.toString().trim())
        // Always sent as "0" from this screen.
        form.put("confirm_invalid_location", "0")
        statusScripts[selectedStatus]?.let { binding.gridDetailsWebView.evaluateJavascript(it, null) }
        showLoadingDialogSized("SHOW")
        // The form goes in as a JSON object literal, not quoted as the editGrid argument is.
        binding.gridDetailsWebView.evaluateJavascript("saveGrid($form)", null)
    }

    /**
     * The loading dialog is dismissed first, so a reply that is not JSON ends silently with the
     * dialog closed.
     */
    private fun handleGridResponse(data: String) {
        showLoadingDialogSized("DISMISS")
        val json = runCatching { JSONObject(data) }.getOrNull() ?: return
        val parser = HosResponseParser(this)
        // Status "1" with screen type edit_grid_list opens the list with the reply's shift values
        // and closes this screen. Any other screen type on "1" opens the shift log view. "-2"
        // shows the message and goes to login, and "21" goes to maintenance. Any other status only
        // dismisses the dialog.
        when (json.optString("status")) {
            "1" -> if (parser.parseScreenType(json) == "edit_grid_list") {
                val b = Bundle()
                b.putString("callDateTime", parser.parseCallDatetime(json))
                b.putString("shiftType", parser.parseShiftType(json))
                b.putString("calendarDate", parser.parseCalendarDate(json))
                b.putString("moduleName", parser.parseModuleName(json))
                startActivity(Intent(this, BcEditGridListActivity::class.java).putExtras(b))
                finish()
            } else {
                openCurrentShiftLog(parser.parseCallDatetime(json), parser.parseCalendarDate(json),
                    parser.parseModuleName(json), parser.parseShiftType(json), parser.parseDisplayDate(json))
            }
            "0" -> showToast2(parser.parseFirstError(json))
            "-2" -> {
                showToast2(parser.parseMessage(json))
                gotoLogin()
            }
            "21" -> gotoMaintenance(parser.parseMessage(json))
        }
    }

    /**
     * The page calls these methods off the UI thread, so each one posts its work with
     * runOnUiThread before touching views.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun updateTime(startTime: String, endTime: String) {
            // Called when the slider moves. It writes both fields but does not call updateSlider,
            // so no update goes back to the page.
            runOnUiThread {
                binding.startTimeInput.setText(startTime)
                binding.endTimeInput.setText(endTime)
            }
        }

        @JavascriptInterface
        fun handleResponse(data: String) {
            runOnUiThread { handleGridResponse(data) }
        }
    }
}
