/*
 * Holds the screen logic shared by the odometer steps. A subclass inflates its layout and passes
 * its views to setUp, which reads the trip fields from the extras, prefills the reading and wires
 * Done, Skip and back. Done and Skip differ only in whether readingKey is added: both build
 * tripParams and hand the subclass's LiveData to observe. A successful reply either opens the PTI
 * options and finishes this screen, or returns to the current shift log with the reply's shift
 * values.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LiveData
import app.api.Resource
import app.api.ResourceStatus
import app.ui.binding.ToolbarBinding
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.ptioption.BcPTIOptionResponse
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.pti.BcPTIActivity

/**
 * Shared part of the BC starting and ending odometer steps of a DVIR. The vehicle and trip come
 * from the caller's extras; Done posts the reading, Skip (shown when enableSkip is "1") posts
 * without one. A "pti_options" reply opens the PTI options of the same DVIR; any other successful
 * reply returns to the shift's log view.
 */
abstract class BcOdometerActivity : BaseActivity() {

    /**
     * Trip fields read once in setUp and sent by every save and skip; each is "" when its extra is
     * missing.
     */
    protected var callDateTime = ""
    protected var shiftType = ""
    protected var calendarDate = ""
    protected var moduleName = ""
    protected var productionName = ""
    protected var licenseNo = ""
    protected var vehicleCallDateTime = ""
    protected var dvirId = ""
    protected var shiftId = ""
    protected var ptiType = ""
    protected var date = ""
    /**
     * elapsedRealtime of the last accepted tap, shared by Done and Skip so one 500 ms window
     * covers both.
     */
    private var lastTime = 0L

    /** Request key of the reading, "starting_odometer" or "ending_odometer". */
    protected abstract val readingKey: String

    /** Extra holding a reading recorded before, if any. */
    protected abstract val readingExtra: String

    /**
     * Receives params that already hold the trip fields plus the trimmed reading under readingKey.
     */
    protected abstract fun save(params: HashMap<String, String>): LiveData<Resource<BcPTIOptionResponse>>

    /**
     * Receives the trip fields only, without readingKey.
     */
    protected abstract fun skip(params: HashMap<String, String>): LiveData<Resource<BcPTIOptionResponse>>

    /**
     * Expects views from the layout the subclass set as its content, since it reads extras and
     * attaches listeners at once.
     */
    protected fun setUp(title: String, toolbar: ToolbarBinding, reading: EditText, unit: TextView,
                        licence: TextView, skipRow: View, done: Button) {
        val extras = intent.extras ?: Bundle()
        callDateTime = extras.getString("callDateTime") ?: ""
        shiftType = extras.getString("shiftType") ?: ""
        calendarDate = extras.getString("calendarDate") ?: ""
        moduleName = extras.getString("moduleName") ?: ""
        productionName = extras.getString("productionName") ?: ""
        // The extra is spelled licencesNo while the request key is license_no; openPtiOptions
        // writes the same extra spelling.
        licenseNo = extras.getString("licencesNo") ?: ""
        vehicleCallDateTime = extras.getString("vehicleCallDateTime") ?: ""
        dvirId = extras.getString("dvirId") ?: ""
        shiftId = extras.getString("shiftId") ?: ""
        ptiType = extras.getString("ptiType") ?: ""
        date = extras.getString("date") ?: ""

        toolbar.toolbarTitle.text = title
        toolbar.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
        licence.text = licenseNo
        unit.text = extras.getString("odoMeterUnit") ?: ""
        // The prefill happens before the watcher and the first Done check, so a stored reading
        // enables Done at once.
        reading.setText(extras.getString(readingExtra) ?: "")
        // Skip appears only for an exact "1"; a missing extra hides it.
        skipRow.visibility = if (extras.getString("enableSkip") == "1") View.VISIBLE else View.GONE

        // Whitespace-only input keeps Done disabled, and the posted reading is the trimmed text.
        done.isEnabled = reading.text.toString().trim().isNotEmpty()
        reading.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                done.isEnabled = reading.text.toString().trim().isNotEmpty()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        done.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            val params = tripParams()
            params[readingKey] = reading.text.toString().trim()
            observe(save(params))
        }
        skipRow.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            // Skip ignores whatever is typed in the reading field.
            observe(skip(tripParams()))
        }
    }

    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    private fun tripParams(): HashMap<String, String> {
        val params = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["production_name"] = productionName
        params["license_no"] = licenseNo
        params["vehicle_call_datetime"] = vehicleCallDateTime
        params["dvir_id"] = dvirId
        params["shift_id"] = shiftId
        params["pti_type"] = ptiType
        params["date"] = date
        return params
    }

    private fun observe(liveData: LiveData<Resource<BcPTIOptionResponse>>) {
        liveData.observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(result.message)
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    // Only "0", "-2", "21" and "1" act. Other statuses only close the dialog, and
                    // a "1" with no response does nothing.
                    val res = result.data?.response
                    when (result.data?.status) {
                        "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                        "-2" -> {
                            showToast2(res?.msg)
                            gotoLogin()
                        }
                        "21" -> gotoMaintenance(res?.msg)
                        "1" -> if (res != null) {
                            // Only the exact screen_type "pti_options" opens the PTI list; any
                            // other value, including null, returns to the shift log.
                            if (res.screen_type == "pti_options") openPtiOptions(res)
                            else openCurrentShiftLog(res.call_datetime, res.calendar_date, res.module_name,
                                res.shift_type, res.display_date)
                        }
                    }
                }
            }
        }
    }

    private fun openPtiOptions(res: com.velravia.mapp.ixletro.model.ptioption.Response) {
        // The reply's values go forward rather than this screen's fields, and the date extra is
        // not passed on.
        val bundle = Bundle()
        bundle.putString("screenType", res.screen_type)
        bundle.putString("calendarDate", res.calendar_date)
        bundle.putString("callDateTime", res.call_datetime)
        bundle.putString("moduleName", res.module_name)
        bundle.putString("productionName", res.production_name)
        bundle.putString("licencesNo", res.license_no)
        bundle.putString("vehicleCallDateTime", res.vehicle_call_datetime)
        bundle.putString("dvirId", res.dvir_id)
        bundle.putString("shiftType", res.shift_type)
        bundle.putString("ptiType", res.pti_type)
        bundle.putString("shiftId", res.shift_id)
        bundle.putParcelableArrayList("ptiOptions", res.pti_options)
        startActivity(Intent(this, BcPTIActivity::class.java).putExtras(bundle))
        applySlideInRightTransition()
        // Finishing after the PTI screen starts removes this step from the back stack, so back
        // from the PTI options skips it.
        finish()
    }
}
