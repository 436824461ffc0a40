/*
 * Builds a two-button form in code with both buttons hidden, then asks the server for the shift's
 * distance choices using the four shift fields read from the launching extras. The reply's labels
 * decide which buttons appear, and its process type is kept for the vehicle request. The vehicle
 * button posts the shift fields plus that process type and, on success, starts the end-of-shift
 * vehicle selection with the reply's values. The summary button posts the shift fields alone and
 * hands every result state to showDistanceSummary. A tap within 500 ms of the last accepted one is
 * dropped.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.production.ManageProductionViewModel
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.activity.logs.SheetForm
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity

/**
 * Log details (BC) → manage distance: asks the server which distance actions the shift offers
 * (hos/b-c-log-view/select-distance) and shows them as two buttons labelled by the reply: the
 * vehicle selection (per-vehicle distance confirmation) and the shift's distance summary.
 */
class BcManageDistanceActivity : BaseActivity() {

    private lateinit var viewModel: ManageProductionViewModel
    private lateinit var vehicleButton: Button
    private lateinit var summaryButton: Button
    /**
     * Shift identity taken from the extras. Each is "" when its extra or the whole bundle is
     * missing, and all four go into every request through shiftParams.
     */
    private var callDateTime = ""
    private var shiftType = ""
    private var calendarDate = ""
    private var moduleName = ""
    /**
     * Filled only by a successful choices reply and sent as process_type with the vehicle request;
     * it stays "" until then.
     */
    private var processType = ""
    /**
     * elapsedRealtime of the last accepted tap, shared by both buttons so one debounce window
     * covers them.
     */
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val form = SheetForm(this, "Manage Distance")
        vehicleButton = form.button("Vehicle Selection")
        summaryButton = form.button("Distance Summary")
        // Both buttons stay hidden until the choices reply supplies their labels, so neither can
        // be tapped before processType is set.
        vehicleButton.visibility = View.GONE
        summaryButton.visibility = View.GONE
        setContentView(form.root)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[ManageProductionViewModel::class.java]
        intent.extras?.let {
            callDateTime = it.getString("callDateTime") ?: ""
            shiftType = it.getString("shiftType") ?: ""
            calendarDate = it.getString("calendarDate") ?: ""
            moduleName = it.getString("moduleName") ?: ""
        }
        vehicleButton.setOnClickListener { if (!tooSoon()) openVehicleSelection() }
        summaryButton.setOnClickListener {
            // Every result state, loading included, goes to showDistanceSummary, which drives the
            // loading dialog and opens the summary screen on success.
            if (!tooSoon()) viewModel.bcGetDistanceSummary(shiftParams()).observe(this) { showDistanceSummary(it) }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
        loadChoices()
    }

    private fun tooSoon(): Boolean {
        // Example: a tap accepted at 10,000 ms sets lastTime. A tap at 10,300 ms gives 300 < 500,
        // so it returns true without moving lastTime. A tap at 10,600 ms gives 600 and is
        // accepted.
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    private fun shiftParams(): HashMap<String, String> {
        // The four shift keys are written over whatever buildRequestParams returns.
        val params = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        return params
    }

    private fun loadChoices() {
        viewModel.bcManageDistance(shiftParams()).observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(result.message)
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = result.data?.response
                    // A status other than "0", "-2", "21" or "1" only dismisses the dialog. A "0"
                    // with no errors shows an empty toast.
                    when (result.data?.status) {
                        "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                        "-2" -> {
                            showToast2(res?.msg)
                            gotoLogin()
                        }
                        "21" -> gotoMaintenance(res?.msg)
                        "1" -> if (res != null) {
                            processType = res.process_type
                            vehicleButton.text = res.buttons.vehicle_selection
                            summaryButton.text = res.buttons.distance_summary
                            // A button whose label is empty stays hidden. For example, a reply
                            // with only distance_summary filled shows just the summary button.
                            vehicleButton.visibility = if (res.buttons.vehicle_selection.isEmpty()) View.GONE else View.VISIBLE
                            summaryButton.visibility = if (res.buttons.distance_summary.isEmpty()) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun openVehicleSelection() {
        val params = shiftParams()
        params["process_type"] = processType
        viewModel.bcVehicleSelection(params).observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(result.message)
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = result.data?.response
                    when (result.data?.status) {
                        "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                        "-2" -> {
                            showToast2(res?.msg)
                            gotoLogin()
                        }
                        "21" -> gotoMaintenance(res?.msg)
                        "1" -> if (res != null) {
                            // The next screen gets the reply's shift values rather than this
                            // screen's fields, along with the production list and the finish and
                            // done-button flags.
                            val b = Bundle()
                            b.putString("callDateTime", res.call_datetime)
                            b.putString("shiftType", res.shift_type)
                            b.putString("calendarDate", res.calendar_date)
                            b.putString("moduleName", res.module_name)
                            b.putParcelableArrayList("productionList", res.production_list)
                            b.putString("processType", res.process_type)
                            b.putString("enableFinish", res.enable_finish)
                            // The reply's show_done_button is passed under the enableDoneButton
                            // key.
                            b.putString("enableDoneButton", res.show_done_button)
                            b.putString("displayDate", res.display_date)
                            startActivity(Intent(this, BcEndShiftVehicleSelectionActivity::class.java).putExtras(b))
                            // This screen is not finished, so back from the vehicle selection
                            // returns here.
                            applySlideInRightTransition()
                        }
                    }
                }
            }
        }
    }
}
