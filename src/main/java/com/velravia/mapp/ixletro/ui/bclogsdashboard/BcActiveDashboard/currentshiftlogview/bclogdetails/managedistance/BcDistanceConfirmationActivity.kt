/*
 * Every screen value comes from the launching Intent's string extras, read through text(). A
 * TextWatcher on the required inputs calls refresh() on each edit, keeping the computed total and
 * Save's enabled state current. Save, guarded against quick repeat taps, sends extras and inputs
 * through buildSaveParams() to the view model and hands each result to showDistanceSummary.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.api.ViewModelFactory
import app.production.ManageProductionViewModel
import app.ui.binding.DistanceConfirmationBinding
import com.velravia.mapp.activity.BaseActivity

/**
 * End of shift (BC): confirms one vehicle's starting and ending odometer readings. The total is
 * ending minus starting; when the shift ran over two days (day2 given) the driver also splits the
 * distance between the days. Save posts hos/b-c-log-view/save-distance and opens the summary.
 */
class BcDistanceConfirmationActivity : BaseActivity() {

    private lateinit var binding: DistanceConfirmationBinding
    private lateinit var viewModel: ManageProductionViewModel
    private var extras = Bundle()
    /**
     * True when the day2 extra is non-empty; set once in onCreate and decides which inputs are
     * required.
     */
    private var twoDays = false
    /**
     * elapsedRealtime of the last accepted Save tap, for the 500 ms repeat guard.
     */
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DistanceConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[ManageProductionViewModel::class.java]
        extras = intent.extras ?: Bundle()

        binding.toolbar.toolbarTitle.text = "Distance Confirmation"
        binding.toolbar.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.vehicleLicenceText.text = text("licencesNo")
        binding.unitText.text = text("odoMeterUnit")
        binding.dayOneText.text = text("day1")
        binding.day1StartingOdometerInput.setText(text("startingOdometer"))
        binding.day1EndingOdometerInput.setText(text("endingOdometer"))
        binding.totalDistanceText.text = text("totalDistance")
        // Must be set before requiredInputs() is first called below, since that list holds the
        // day-total inputs only when this is true.
        twoDays = text("day2").isNotEmpty()
        binding.day2TotalRow.visibility = if (twoDays) View.VISIBLE else View.GONE
        binding.day1TotalDistanceText.text = text("day1")
        binding.day2TotalDistanceText.text = text("day2")
        binding.day1TotalDistanceInput.setText(text("Day1TotalDistance"))
        binding.day2TotalDistanceInput.setText(text("Day2TotalDistance"))

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = refresh()
            override fun afterTextChanged(s: Editable?) {}
        }
        // One watcher on each required input, so an edit in any of them recomputes the total and
        // Save state.
        requiredInputs().forEach { it.addTextChangedListener(watcher) }
        // Runs once so the prefilled readings show a total and Save starts in the right state.
        refresh()

        binding.saveButton.setOnClickListener {
            // Ignores a tap less than 500 ms after the last accepted one; taps at 1000 and 1300 ms
            // send one request.
            if (SystemClock.elapsedRealtime() - lastTime < 500L) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            // Each accepted tap calls bcDistanceSummary again and adds another observer to what it
            // returns.
            viewModel.bcDistanceSummary(buildSaveParams()).observe(this) { showDistanceSummary(it) }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /**
     * A missing or null extra reads as empty text.
     */
    private fun text(key: String) = extras.getString(key) ?: ""

    private fun requiredInputs(): List<EditText> {
        val inputs = mutableListOf(binding.day1StartingOdometerInput, binding.day1EndingOdometerInput)
        if (twoDays) {
            inputs.add(binding.day1TotalDistanceInput)
            inputs.add(binding.day2TotalDistanceInput)
        }
        return inputs
    }

    /** Shows ending minus starting once both readings are numbers, and enables Save when all required fields hold text. */
    private fun refresh() {
        val start = binding.day1StartingOdometerInput.text.toString().trim().toDoubleOrNull()
        val end = binding.day1EndingOdometerInput.text.toString().trim().toDoubleOrNull()
        // If either reading is not a number the last shown total stays, at first the totalDistance
        // extra; start 1200 and end 1350.5 show 150.5.
        if (start != null && end != null) binding.totalDistanceText.text = formatDistance(end - start)
        // In two-day mode the day totals must be filled too; no field is checked as a number here.
        binding.saveButton.isEnabled = requiredInputs().all { it.text.toString().trim().isNotEmpty() }
    }

    /**
     * Whole values print without decimals, others with one: 150.0 gives 150, 150.46 gives 150.5.
     */
    private fun formatDistance(value: Double): String =
        if (value == Math.floor(value)) value.toLong().toString() else String.format(java.util.Locale.US, "%.1f", value)

    private fun buildSaveParams(): HashMap<String, String> {
        val params = buildRequestParams()
        params["call_datetime"] = text("callDateTime")
        params["shift_type"] = text("shiftType")
        params["module_name"] = text("moduleName")
        params["calendar_date"] = text("calendarDate")
        params["license_no"] = text("licencesNo")
        params["production_name"] = text("productionName")
        params["vehicle_call_datetime"] = text("vehicleCallDateTime")
        params["dvir_id"] = text("dvirId")
        params["shift_id"] = text("shiftId")
        params["process_type"] = text("processType")
        params["date"] = text("date")
        params["starting_odometer"] = binding.day1StartingOdometerInput.text.toString().trim()
        params["ending_odometer"] = binding.day1EndingOdometerInput.text.toString().trim()
        // Sends the total as displayed, so it is formatDistance's rounded text or the
        // totalDistance extra.
        params["total_distance"] = binding.totalDistanceText.text.toString()
        // Outside two-day mode both day splits are sent as empty strings, not omitted.
        params["day_1_distance"] = if (twoDays) binding.day1TotalDistanceInput.text.toString().trim() else ""
        params["day_2_distance"] = if (twoDays) binding.day2TotalDistanceInput.text.toString().trim() else ""
        return params
    }
}
