/*
 * Collects a previous shift's call and wrap date and time and its start and end locations, then
 * saves them or marks the day off duty. Dates and times start from the extras through
 * showDateTime, whose return seeds callTime and wrapTime. Pickers bounded by the
 * CallTimeValidation then update the display text and the server time separately. Each location is
 * either typed with suggestions or locked to an outside city chosen in a bottom sheet, and
 * startCity and endCity record which. Done is enabled only while all six fields hold text. Both
 * requests end in handleReply, which opens the step named by the reply's screen_type.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.previousshiftdetails

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.adapters.LocationSuggestionAdapter
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ui.binding.ShiftDetailsBinding
import app.outsidecity.SOSViewModel
import app.outsidecity.OutsideCityBottomSheetFragment
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.activity.logs.TimePickerSheet
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS
import com.velravia.mapp.ixletro.model.sos.CallTimeValidation
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.pickBoundedDate
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.showDateTime
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import com.velravia.mapp.utility.DelayAutoCompleteTextView

/**
 * BC start of a previous shift (the US PreviousShiftDetailsActivity's twin): call and wrap date
 * and time within the shift's call-time validation, start and end location (typed or outside
 * city). Done posts save-call-time-and-location; the off-duty row marks the day off duty instead.
 * The reply opens the next step of the shift (production or home terminal) as the start-of-shift
 * screen does.
 */
class BcPreviousShiftDetailsActivity : BaseActivity(), TimePickerSheet.TimeCallback,
    OutsideCityBottomSheetFragment.OutsideCityListener {

    private lateinit var binding: ShiftDetailsBinding
    private lateinit var viewModel: SOSViewModel
    /**
     * Kept whole so that text() can read any key later; it is an empty Bundle when the intent has
     * none.
     */
    private var extras = Bundle()
    /**
     * Null when the extra is missing or of another type; the date pickers then get "" bounds and
     * the time pickers get null bounds.
     */
    private var validation: CallTimeValidation? = null
    /**
     * The time part of the submitted call date-time. It is seeded by showDateTime and replaced by
     * onServerTimeSet, so the time field's display text itself is never sent.
     */
    private var callTime = ""
    private var wrapTime = ""
    /**
     * Tells the shared time callbacks which field was picked: true for call and false for wrap. It
     * is set by pickTime before the sheet opens.
     */
    private var pickingCall = true
    private var pickingStart = true
    private var startCity: StartingOutsideCity? = null
    private var endCity: StartingOutsideCity? = null
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShiftDetailsBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[SOSViewModel::class.java]
        extras = intent.extras ?: Bundle()
        // The as? cast yields null, rather than throwing, for a missing extra or one of another
        // type.
        @Suppress("DEPRECATION")
        validation = extras.getSerializable("callTimeValidation") as? CallTimeValidation
        binding.toolbarLayout.toolbarTitle.text = "Shift Details"
        binding.toolbarLayout.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        callTime = showDateTime(text("callDateTime"), binding.edtDate, binding.edtCallTime)
        wrapTime = showDateTime(text("wrapDateTime"), binding.edtWrapDate, binding.edtWrapTime)
        // Not focusable, so taps open the pickers instead of the keyboard.
        for (field in listOf(binding.edtDate, binding.edtCallTime, binding.edtWrapDate, binding.edtWrapTime)) {
            field.isFocusable = false
        }
        binding.edtDate.setOnClickListener {
            // The call date is bounded by start_time and start_end, and the wrap date below by
            // wrap_start and wrap_end.
            if (!tooSoon()) pickBoundedDate(binding.edtDate, validation?.start_time ?: "", validation?.start_end ?: "")
        }
        binding.edtWrapDate.setOnClickListener {
            if (!tooSoon()) pickBoundedDate(binding.edtWrapDate, validation?.wrap_start ?: "", validation?.wrap_end ?: "")
        }
        binding.edtCallTime.setOnClickListener { if (!tooSoon()) pickTime(true) }
        binding.edtWrapTime.setOnClickListener { if (!tooSoon()) pickTime(false) }

        val start = extras.getParcelable<StartingOutsideCity>("startOutsideCity")
        val end = extras.getParcelable<StartingOutsideCity>("endOutsideCity")
        // A city is shown only when it has a non-empty nearest_city; otherwise the typed location
        // from the extras fills the field.
        if (start != null && start.nearest_city.isNotEmpty()) showCity(true, start) else showTyped(true, text("location"))
        if (end != null && end.nearest_city.isNotEmpty()) showCity(false, end) else showTyped(false, text("endLocation"))
        binding.lnChangeCity.setOnClickListener { if (!tooSoon()) toggleCity(true) }
        binding.lnEndLocChangeCity.setOnClickListener { if (!tooSoon()) toggleCity(false) }

        // One watcher is shared by all six fields, so any change recomputes Done. Text that is
        // only spaces counts as empty.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnDone.isEnabled = requiredFields().all { it.text.toString().trim().isNotEmpty() }
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        requiredFields().forEach { it.addTextChangedListener(watcher) }
        // Set once here as well, because the watcher fires only on later changes.
        binding.btnDone.isEnabled = requiredFields().all { it.text.toString().trim().isNotEmpty() }
        binding.btnDone.setOnClickListener {
            // Each tap that passes tooSoon starts its own request and its own observer.
            if (!tooSoon()) viewModel.getSaveSOS(buildSaveParams()).observe(this) { handleReply(it) }
        }
        binding.trOffDutyDay.setOnClickListener {
            // Sends only the shift values, without dates or locations, and shares the same reply
            // handling.
            if (!tooSoon()) viewModel.bcPreviousShiftOffDutyDay(shiftParams()).observe(this) { handleReply(it) }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /**
     * A missing key reads as "".
     */
    private fun text(key: String) = extras.getString(key) ?: ""

    private fun requiredFields(): List<EditText> = listOf(binding.edtDate, binding.edtCallTime, binding.edtWrapDate,
        binding.edtWrapTime, binding.actLocationStartLocation, binding.actLocationEnd)

    /**
     * Rejects a tap that comes within 500 ms of the last accepted one; one guard covers every
     * control on this screen.
     */
    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    private fun pickTime(call: Boolean) {
        pickingCall = call
        // Same bounds as the matching date picker: start_time and start_end for call, wrap_start
        // and wrap_end for wrap.
        val sheet = if (call) TimePickerSheet(this, validation?.start_time, validation?.start_end)
        else TimePickerSheet(this, validation?.wrap_start, validation?.wrap_end)
        sheet.show(supportFragmentManager, "ModalBottomSheet")
    }

    /**
     * Only the visible text changes here; the value actually sent comes from onServerTimeSet.
     */
    override fun onDisplayTimeSet(displayTime: String) {
        (if (pickingCall) binding.edtCallTime else binding.edtWrapTime).setText(displayTime)
    }

    /**
     * The picker reports display and server time separately, and both go to the side chosen by
     * pickingCall.
     */
    override fun onServerTimeSet(serverTime: String) {
        if (pickingCall) callTime = serverTime else wrapTime = serverTime
    }

    private fun toggleCity(start: Boolean) {
        pickingStart = start
        // A side locked to a city goes back to an empty typed field; otherwise the sheet opens
        // with no preset city.
        if ((if (start) startCity else endCity) != null) showTyped(start, "")
        else OutsideCityBottomSheetFragment(this, null).show(supportFragmentManager, "OutsideCity")
    }

    override fun onLocationSelected(nearestCity: String, highwayNo: String, nearestMilepost: String,
                                    servicePlazaName: String, intersectingRoadway: String) {
        // pickingStart, set before the sheet opened, chooses the side. The constructor order is
        // highway, city, roadway, milepost, plaza.
        showCity(pickingStart, StartingOutsideCity(highwayNo, nearestCity, intersectingRoadway, nearestMilepost, servicePlazaName))
    }

    /**
     * Returns the input, label and toggle text for one side, so showCity and showTyped serve both
     * sides.
     */
    private fun views(start: Boolean): Triple<DelayAutoCompleteTextView, TextView, TextView> =
        if (start) Triple(binding.actLocationStartLocation, binding.txtLocationLabel, binding.txtChangeCity)
        else Triple(binding.actLocationEnd, binding.txtEndLocLocationLabel, binding.txtEndLocChangeCity)

    /** Locks the field to the outside city; tapping it reopens the sheet with that city. */
    private fun showCity(start: Boolean, city: StartingOutsideCity) {
        if (start) startCity = city else endCity = city
        val (input, label, toggle) = views(start)
        // Removing the adapter stops suggestions, and turning focus off lets the tap listener take
        // over.
        input.setAdapter(null)
        input.isFocusable = false
        input.setText(city.nearest_city)
        input.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            pickingStart = start
            OutsideCityBottomSheetFragment(this, city).show(supportFragmentManager, "OutsideCity")
        }
        label.text = if (start) "Start Outside City" else "End Outside City"
        toggle.text = "Search Location"
    }

    /**
     * Clears the side's city first, so buildSaveParams sends the typed text for it.
     */
    private fun showTyped(start: Boolean, location: String) {
        if (start) startCity = null else endCity = null
        val (input, label, toggle) = views(start)
        input.setOnClickListener(null)
        input.isFocusable = true
        input.isFocusableInTouchMode = true
        input.setText(location)
        input.setAdapter(LocationSuggestionAdapter(this))
        label.text = if (start) "Start Location" else "End Location"
        toggle.text = "Outside City"
    }

    /**
     * Base for both requests: the common request params plus four shift values from the extras.
     */
    private fun shiftParams(): HashMap<String, String> {
        val params = buildRequestParams()
        params["shift_type"] = text("shiftType")
        params["module_name"] = text("moduleName")
        params["calendar_date"] = text("calendarDate")
        params["shift_date"] = text("shiftDate")
        return params
    }

    /**
     * Writes only the five city keys, as "" when there is no city; the caller sets the plain
     * location key itself.
     */
    private fun putLocation(params: HashMap<String, String>, prefix: String, city: StartingOutsideCity?) {
        params[prefix + "nearest_city"] = city?.nearest_city ?: ""
        params[prefix + "highway_no"] = city?.highway_no ?: ""
        params[prefix + "nearest_milepost"] = city?.nearest_milepost ?: ""
        params[prefix + "service_plaza_name"] = city?.service_plaza_name ?: ""
        params[prefix + "nearest_intersecting_roadway"] = city?.nearest_intersecting_roadway ?: ""
    }

    private fun buildSaveParams(): HashMap<String, String> {
        val params = shiftParams()
        // Date text plus a space plus the stored time: date D and callTime T give "D T".
        params["call_datetime"] = binding.edtDate.text.toString().trim() + " " + callTime
        params["wrap_datetime"] = binding.edtWrapDate.text.toString().trim() + " " + wrapTime
        // Both passed through from the extras unchanged.
        params["hdn_call_datetime"] = text("hdn_call_datetime")
        params["hdn_production"] = text("productionName")
        putLocation(params, "start_", startCity)
        // Typed text is trimmed and sent only when no city is set; with a city the key is "".
        params["location"] = if (startCity == null) binding.actLocationStartLocation.text.toString().trim() else ""
        putLocation(params, "end_", endCity)
        params["end_location"] = if (endCity == null) binding.actLocationEnd.text.toString().trim() else ""
        return params
    }

    /**
     * Handles replies for both save and off-duty. Each result shows or dismisses the loading
     * dialog by its status.
     */
    private fun handleReply(result: Resource<SaveSOS>) {
        when (result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val res = result.data?.response
                // "0" shows the first error, or "" if there is none. "-2" shows the message and
                // goes to login, and "21" goes to maintenance. "1" with a null response, an
                // unlisted screen type or any other status only dismisses the dialog.
                when (result.data?.status) {
                    "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                    "-2" -> {
                        showToast2(res?.msg)
                        gotoLogin()
                    }
                    "21" -> gotoMaintenance(res?.msg)
                    "1" -> if (res != null) when (res.screen_type) {
                        "bc_add_production" -> {
                            // Each next step gets the reply's shift values plus its own extras,
                            // then this screen slides out and finishes.
                            val b = Bundle()
                            b.putString("callDateTime", res.call_datetime)
                            b.putString("shiftType", res.shift_type)
                            b.putString("calendarDate", res.calendar_date)
                            b.putString("moduleName", res.module_name)
                            // Note that the reply fields defaultProduction, last_added_production
                            // and enable_back go under differently named keys.
                            b.putString("defaultProduction", res.defaultProduction)
                            b.putString("lastAddProduction", res.last_added_production)
                            b.putString("screenType", res.screen_type)
                            b.putString("isGoBack", res.enable_back)
                            b.putString("addProcessType", res.add_process_type)
                            b.putString("skipProduction", res.skip_production)
                            b.putParcelableArrayList("productionList", res.productions)
                            b.putParcelable("manualProduction", res.manual_production)
                            startActivity(Intent(this, BcAddProductionActivity::class.java).putExtras(b))
                            applySlideInRightTransition()
                            finish()
                        }
                        "bc_home_terminal" -> {
                            val b = Bundle()
                            b.putString("callDateTime", res.call_datetime)
                            b.putString("shiftType", res.shift_type)
                            b.putString("calendarDate", res.calendar_date)
                            b.putString("moduleName", res.module_name)
                            b.putString("screenType", res.screen_type)
                            // Home terminals go in as a Serializable, while the terminal info goes
                            // in as a Parcelable.
                            b.putSerializable("homeTerminalList", res.home_terminals)
                            b.putParcelable("htInfo", res.ht_info)
                            b.putString("productionName", res.production_name)
                            startActivity(Intent(this, BcHomeTerminalActivity::class.java).putExtras(b))
                            applySlideInRightTransition()
                            finish()
                        }
                        "log_view_landing" -> {
                            // Shows the message and closes this screen, with no slide transition
                            // and no new screen.
                            showToast2(res.msg)
                            finish()
                        }
                    }
                }
            }
        }
    }
}
