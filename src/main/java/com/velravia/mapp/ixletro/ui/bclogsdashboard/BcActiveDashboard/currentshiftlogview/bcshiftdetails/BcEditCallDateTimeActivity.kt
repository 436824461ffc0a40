/*
 * Sets up one edit form for three kinds of shift time, chosen by the "type" extra and prefilled
 * from prepopulateValues. The date and time pickers are bounded by the timeFrom and timeTo extras.
 * The location is either free text with suggestions or an outside city picked in a bottom sheet.
 * outsideCity records which mode is active and is set only by showOutsideCity and
 * showTypedLocation. Done is enabled only while date, time and location are filled. It sends the
 * shift fields, the location fields and the remark to the save call that matches the type, with
 * the picked time arriving in serverTime through the TimePickerSheet callbacks.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.adapters.LocationSuggestionAdapter
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.shiftdetails.BcShiftDetailsViewModel
import app.ui.binding.EditTimeBinding
import app.outsidecity.OutsideCityBottomSheetFragment
import com.google.gson.Gson
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.activity.logs.TimePickerSheet
import com.velravia.mapp.ixletro.model.edittodaycall.PrepopulatedValues
import com.velravia.mapp.ixletro.model.endofshift.Response
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner.openShiftStep
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * BC shift details: edits today's call time, today's wrap time or yesterday's wrap time ("type"),
 * each with its location (typed, or an outside city) and remark. The date and time stay within
 * timeFrom..timeTo. Done posts the matching save-*-time call and opens the step the reply names.
 */
class BcEditCallDateTimeActivity : BaseActivity(), TimePickerSheet.TimeCallback,
    OutsideCityBottomSheetFragment.OutsideCityListener {

    private lateinit var binding: EditTimeBinding
    private lateinit var viewModel: BcShiftDetailsViewModel
    private lateinit var locationAdapter: LocationSuggestionAdapter
    /**
     * Defaults to an empty bundle, so text() returns "" for every key when the activity starts
     * without extras.
     */
    private var extras = Bundle()
    /**
     * Picks the labels and the save call; any value other than "todayCallTime" is labelled as wrap
     * time.
     */
    private var type = ""
    /**
     * Time part of the chosen date-time in the form sent to the server. It is set from the
     * prefilled value, then by each time pick, and appended to the date in save.
     */
    private var serverTime = ""
    /**
     * Non-null exactly while the location field shows an outside city; save then sends its parts
     * and an empty location.
     */
    private var outsideCity: StartingOutsideCity? = null
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditTimeBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[BcShiftDetailsViewModel::class.java]
        extras = intent.extras ?: Bundle()
        type = text("type")
        val isCall = type == "todayCallTime"
        binding.toolbarLayout.toolbarTitle.text = if (isCall) "Edit Call Time" else "Edit Wrap Time"
        binding.toolbarLayout.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tvLabelDate.text = if (isCall) "Call Date" else "Wrap Date"
        binding.tvLabelTime.text = if (isCall) "Call Time" else "Wrap Time"

        locationAdapter = LocationSuggestionAdapter(this)
        // Everything below tolerates a missing prepopulateValues: date and time stay empty and the
        // location starts as empty free text.
        val prepopulated = extras.getParcelable<PrepopulatedValues>("prepopulateValues")
        // Position 0 holds the placeholder, so real remarks start at index 1 and save treats
        // position 0 as no remark.
        val remarks = arrayListOf(getString(R.string.select_dropdown))
        remarks.addAll(extras.getStringArrayList("remarksList") ?: arrayListOf())
        binding.spnRemarks.adapter = ArrayAdapter(this, R.layout.custom_simple_spinner_dropdown_item3, remarks)
        if (prepopulated != null) {
            serverTime = showDateTime(prepopulated.datetime, binding.edtDate, binding.edtCallTime)
            // The match ignores case and surrounding spaces, so a stored " Late " selects "late".
            // With no match the spinner stays on the placeholder.
            val remarkIndex = remarks.indexOfFirst { it.trim().equals(prepopulated.remarks.trim(), true) }
            if (remarkIndex >= 0) binding.spnRemarks.setSelection(remarkIndex)
        }
        // An outside city counts only when its nearest_city is non-empty; otherwise the stored
        // typed location, or "", is shown.
        val city = prepopulated?.outside_city
        if (city != null && city.nearest_city.isNotEmpty()) showOutsideCity(city)
        else showTypedLocation(prepopulated?.location ?: "")

        // Not focusable, so a tap runs the click listener instead of opening the keyboard, and
        // these fields change only through the pickers.
        binding.edtDate.isFocusable = false
        binding.edtCallTime.isFocusable = false
        binding.edtDate.setOnClickListener { if (!tooSoon()) pickBoundedDate(binding.edtDate, text("timeFrom"), text("timeTo")) }
        binding.edtCallTime.setOnClickListener {
            if (!tooSoon()) TimePickerSheet(this, text("timeFrom"), text("timeTo")).show(supportFragmentManager, "ModalBottomSheet")
        }
        binding.lnChangeCity.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            // Leaving outside-city mode clears the field, so Done stays disabled until a location
            // is typed. Entering that mode opens the sheet with no preset city.
            if (outsideCity != null) showTypedLocation("")
            else OutsideCityBottomSheetFragment(this, null).show(supportFragmentManager, "OutsideCity")
        }
        // setText also fires this watcher, so the pickers and both location modes keep Done's
        // enabled state current.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnDone.isEnabled = isComplete()
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        binding.edtDate.addTextChangedListener(watcher)
        binding.edtCallTime.addTextChangedListener(watcher)
        binding.actLocation.addTextChangedListener(watcher)
        // Set once by hand because the prefill ran before the watchers were attached.
        binding.btnDone.isEnabled = isComplete()
        binding.btnDone.setOnClickListener { if (!tooSoon()) save() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /**
     * Returns "" for a missing key, and the bound pickers and the save parameters take that value
     * as it is.
     */
    private fun text(key: String) = extras.getString(key) ?: ""

    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    /**
     * The location is trimmed, so spaces alone don't count. The time is checked by its shown text,
     * not by serverTime.
     */
    private fun isComplete() = binding.edtDate.text.toString().isNotEmpty() &&
            binding.edtCallTime.text.toString().isNotEmpty() && binding.actLocation.text.toString().trim().isNotEmpty()

    override fun onDisplayTimeSet(displayTime: String) {
        binding.edtCallTime.setText(displayTime)
    }

    /**
     * This value, not the displayed text, is what save sends.
     */
    override fun onServerTimeSet(serverTime: String) {
        this.serverTime = serverTime
    }

    override fun onLocationSelected(nearestCity: String, highwayNo: String, nearestMilepost: String,
                                    servicePlazaName: String, intersectingRoadway: String) {
        // The sheet's values are reordered into StartingOutsideCity's constructor order.
        showOutsideCity(StartingOutsideCity(highwayNo, nearestCity, intersectingRoadway, nearestMilepost, servicePlazaName))
    }

    /** Locks the field to the outside city; tapping it reopens the sheet with that city. */
    private fun showOutsideCity(city: StartingOutsideCity) {
        outsideCity = city
        // With the adapter removed, no suggestions are offered for the city name. With focus off,
        // a tap reaches the click listener instead of editing the text.
        binding.actLocation.setAdapter(null)
        binding.actLocation.isFocusable = false
        binding.actLocation.setOnClickListener {
            if (!tooSoon()) OutsideCityBottomSheetFragment(this, outsideCity).show(supportFragmentManager, "OutsideCity")
        }
        binding.actLocation.setText(city.nearest_city)
        binding.tvLocationTitle.text = "Outside City"
        binding.tvChangeCity.text = "Location"
    }

    private fun showTypedLocation(location: String) {
        outsideCity = null
        // Clears the outside-city tap handler and restores typing. The adapter is attached only
        // after setText, so the given text is set before suggestions are wired.
        binding.actLocation.setOnClickListener(null)
        binding.actLocation.isFocusable = true
        binding.actLocation.isFocusableInTouchMode = true
        binding.actLocation.setText(location)
        binding.actLocation.setAdapter(locationAdapter)
        binding.tvLocationTitle.text = if (type == "todayCallTime") "Start Location" else "Wrap Location"
        binding.tvChangeCity.text = "Outside City"
    }

    private fun save() {
        val params = buildRequestParams()
        params["call_datetime"] = text("callDateTime")
        params["shift_type"] = text("shiftType")
        params["module_name"] = text("moduleName")
        params["calendar_date"] = text("calendarDate")
        // The date text and serverTime are joined with one space. When serverTime came from
        // showDateTime, a 7:30 PM time makes the value end in " 19:30:00".
        val newDateTime = binding.edtDate.text.toString() + " " + serverTime
        val city = outsideCity
        // Typed and outside-city locations are exclusive. A typed location sends its trimmed text
        // with empty city fields; an outside city sends its parts with an empty location.
        params["location"] = if (city == null) binding.actLocation.text.toString().trim() else ""
        params["nearest_city"] = city?.nearest_city ?: ""
        params["highway_no"] = city?.highway_no ?: ""
        params["nearest_milepost"] = city?.nearest_milepost ?: ""
        params["service_plaza_name"] = city?.service_plaza_name ?: ""
        params["nearest_intersecting_roadway"] = city?.nearest_intersecting_roadway ?: ""
        // The placeholder at position 0, or no selection at -1, sends "".
        params["remarks"] = if (binding.spnRemarks.selectedItemPosition <= 0) "" else binding.spnRemarks.selectedItem.toString()
        val call = when (type) {
            "todayCallTime" -> {
                params["new_call_datetime"] = newDateTime
                viewModel.bcSaveTodayCallTime(params)
            }
            "yesterdaysWrapTime" -> {
                // Only the yesterday case also sends the existing wrap time, taken from the
                // yesterdayWrapDatetime extra, next to the new one.
                params["wrap_datetime"] = text("yesterdayWrapDatetime")
                params["new_wrap_datetime"] = newDateTime
                viewModel.bcSaveYesterdayWrapTime(params)
            }
            else -> {
                // Every other type, including an empty one, is saved as today's wrap time.
                params["new_wrap_datetime"] = newDateTime
                viewModel.bcSaveTodayWrapTime(params)
            }
        }
        call.observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(result.message)
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = result.data?.response
                    // Only statuses "0", "-2", "21" and "1" act; any other status just closes the
                    // dialog.
                    when (result.data?.status) {
                        "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                        "-2" -> {
                            showToast2(res?.msg)
                            gotoLogin()
                        }
                        "21" -> gotoMaintenance(res?.msg)
                        // The save reply carries the same end-of-shift fields as that reply's model.
                        "1" -> if (res != null) openShiftStep(Gson().fromJson(Gson().toJson(res), Response::class.java))
                    }
                }
            }
        }
    }
}

/**
 * Shows dateTime (a "date time" text, e.g. "03/05/2024 07:30 PM") as "MM/dd/yyyy" in date and
 * "hh:mm a" in time, and returns the time as the server's "HH:mm:ss" ("" when it cannot be read).
 */
internal fun showDateTime(dateTime: String?, date: EditText, time: EditText): String {
    // A null or unreadable value leaves both fields unchanged.
    val parsed = TimePickerSheet.parseBound(dateTime) ?: return ""
    // Locale.US keeps the digits and the AM/PM marker in English whatever the device locale is.
    date.setText(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(parsed))
    time.setText(SimpleDateFormat("hh:mm a", Locale.US).format(parsed))
    return SimpleDateFormat("HH:mm:ss", Locale.US).format(parsed)
}

/** Opens a date picker limited to the days of from and to and writes the pick into target as "MM/dd/yyyy". */
internal fun BaseActivity.pickBoundedDate(target: EditText, from: String, to: String) {
    val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    // The starting day is today, then the day of from if it parses, then the date already in
    // target if that parses, so reopening the picker shows the last pick.
    val shown = Calendar.getInstance()
    TimePickerSheet.parseBound(from)?.let { shown.time = it }
    // runCatching absorbs the ParseException that an empty or malformed field throws.
    runCatching { format.parse(target.text.toString()) }.getOrNull()?.let { shown.time = it }
    val dialog = DatePickerDialog(this, { _, year, month, day ->
        val picked = Calendar.getInstance()
        // DatePicker months are zero-based like Calendar's, so the values pass straight through.
        // The time of day stays at the current time, which the format drops.
        picked.set(year, month, day)
        target.setText(format.format(picked.time))
    }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH))
    // The bounds cover whole days. minDate is midnight of from's day and maxDate is 23:59:59 of
    // to's day, since 86,399,000 ms is 23 h 59 min 59 s; a to at 02:15 therefore still allows that
    // whole day. A bound that doesn't parse leaves that side open.
    TimePickerSheet.parseBound(from)?.let { dialog.datePicker.minDate = startOfDay(it.time) }
    TimePickerSheet.parseBound(to)?.let { dialog.datePicker.maxDate = startOfDay(it.time) + 86_399_000L }
    dialog.show()
}

/**
 * Truncates to local midnight in the device's default time zone, so 14:37:12.500 becomes
 * 00:00:00.000 of the same day.
 */
private fun startOfDay(millis: Long): Long {
    val c = Calendar.getInstance()
    c.timeInMillis = millis
    c.set(Calendar.HOUR_OF_DAY, 0)
    c.set(Calendar.MINUTE, 0)
    c.set(Calendar.SECOND, 0)
    c.set(Calendar.MILLISECOND, 0)
    return c.timeInMillis
}
