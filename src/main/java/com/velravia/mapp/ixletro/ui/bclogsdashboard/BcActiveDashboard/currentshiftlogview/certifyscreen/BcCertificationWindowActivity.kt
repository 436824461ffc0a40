/*
 * Shows a certification screen that takes a signature, either drawn on a pad or reused from an
 * image URL, and sends it with shift details copied from the launching Intent to one of three
 * view-model certify calls. onCreate reads the extras into fields and sets up the views, onStart
 * wires the pad and the clear control, and the submit button picks a request from the fromOffDuty
 * and end-shift or in/out flags. Each request builder starts from buildRequestParams, adds the
 * shared fields, and then either sets existing_sign to "1" or attaches a Base64 PNG of the pad.
 * The observers switch a loading dialog on and off. On status "1" they look up a success alert in
 * the response and show a one-button dialog that moves on to the log view or the dashboard, while
 * "-2", "21" and "0" lead to login, maintenance or a toast.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.utility.MySignaturePad
import com.squareup.picasso.Picasso
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.certify.CertifyViewModel
import app.ui.binding.CertificationWindowBinding
import app.html.LinkClickHandler
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.io.ByteArrayOutputStream

/**
 * Holds the screen state in plain fields that are set once from the Intent. The only ones that
 * change later are existingSign, which the clear control sets to false, and
 * offDutySelectedDateList, which is stripped of brackets and spaces when the off-duty request is
 * built.
 */
class BcCertificationWindowActivity : BaseActivity() {

    /**
     * Set in onCreate before anything else reads it. onStart and the request builders depend on
     * this, so none of them may run before onCreate has finished.
     */
    private lateinit var binding: CertificationWindowBinding
    /**
     * Built through ViewModelFactory with getHelper(), so the certify calls run through whatever
     * helper that method provides.
     */
    private lateinit var viewModel: CertifyViewModel
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var productionName = ""
    private var vehicleCallDateTime = ""
    private var licenseNo = ""
    private var dvirId = ""
    /**
     * When true, the requests send existing_sign "1" and no image. A non-empty signImageUrl forces
     * it to true even if the extra said false, and the clear control resets it to false so that
     * the drawn pad is encoded instead.
     */
    private var existingSign = false
    private var signPlaceholder = ""
    private var signImageUrl = ""
    private var declarationText = ""
    private var header = ""
    private var shiftId = ""
    private var ptiType = ""
    /**
     * Arrives as a list-like string and is flattened in buildOffDutyParams. For example "[a, b]"
     * becomes "a,b".
     */
    private var offDutySelectedDateList = ""
    /**
     * Read from the extra keyed "0". When its value is "0", both the toolbar back arrow and the
     * system back gesture are disabled, so the user cannot leave without submitting.
     */
    private var certifyMode = ""
    /**
     * lateinit, so it is only safe to read after an observer has assigned it from a success
     * response. findAlert depends on that assignment happening first.
     */
    private lateinit var alerts: ArrayList<Alert>
    /**
     * These flags choose which endpoint submit uses. fromOffDuty is checked before the others, so
     * it wins when several flags are set.
     */
    private var fromEndShift = false
    private var fromEndOfShift = false
    private var fromInOutDetails = false
    private var fromOffDuty = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CertificationWindowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Passing this activity as the ViewModelProvider owner means that the same
        // CertifyViewModel comes back after a configuration change.
        val factory = ViewModelFactory(getHelper())
        viewModel = ViewModelProvider(this, factory).get(CertifyViewModel::class.java)

        // With no extras, every field keeps its empty default and every flag stays false. A submit
        // would then take the DVIR path with blank parameters.
        val extras = intent.extras
        if (extras != null) {
            val screenType = extras.getString("screenType")
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            productionName = extras.getString("productionName") ?: ""
            vehicleCallDateTime = extras.getString("vehicleCallDateTime") ?: ""
            licenseNo = extras.getString("licencesNo") ?: ""
            dvirId = extras.getString("dvirId") ?: ""
            shiftId = extras.getString("shiftId") ?: ""
            header = extras.getString("header") ?: ""
            declarationText = extras.getString("declarationText") ?: ""
            existingSign = extras.getBoolean("existingSign")
            signImageUrl = extras.getString("signImageUrl") ?: ""
            signPlaceholder = extras.getString("signPlaceholder") ?: ""
            val submitText = extras.getString("submitButton")
            val clearText = extras.getString("clearButton")
            val displayDate = extras.getString("displayDate")
            ptiType = extras.getString("ptiType") ?: ""
            fromEndShift = extras.getBoolean("isFromEndShift")
            fromEndOfShift = extras.getBoolean("isFromEndOfShift")
            fromInOutDetails = extras.getBoolean("isFromInOutDetails")
            offDutySelectedDateList = extras.getString("offDutySelectedDateList") ?: ""
            fromOffDuty = extras.getBoolean("isFromOffDuty")
            certifyMode = extras.getString("0") ?: ""
        }

        // These views are filled before the signature branch below, because that branch may later
        // hide txtSignHereText.
        binding.toolbar.toolbarTitle.setText(header)
        binding.tvDeclarationText.text = declarationText
        binding.txtSignHereText.text = signPlaceholder

        // On-click listeners
        binding.toolbar.chatAppbar.setOnClickListener { initSdk() }
        // Hiding the arrow with INVISIBLE rather than GONE keeps its space in the toolbar layout.
        if (certifyMode == "0") {
            binding.toolbar.navigateBack.visibility = View.INVISIBLE
        } else {
            binding.toolbar.navigateBack.setOnClickListener {
                // Taps within 2000 ms of the last handled tap are ignored. For example, if
                // lastTime is 1000 and a tap comes at 2500, the gap of 1500 is under 2000 and the
                // tap is dropped. The same lastTime is used by the submit button, so a back tap
                // right after a submit is also ignored.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
                lastTime = SystemClock.elapsedRealtime()
                onBackPressedDispatcher.onBackPressed()
            }
        }

        // A stored signature replaces the pad entirely. Submit is enabled at once because there is
        // nothing to draw, and clear is enabled so the user can switch back to drawing.
        if (signImageUrl.isNotEmpty()) {
            Picasso.get()
                .load(signImageUrl)
                .fit()
                .into(binding.imgSignPrePopulated)

            binding.txtSignHereText.visibility = View.GONE
            binding.signaturePad.visibility = View.GONE
            binding.btnSubmit.isEnabled = true
            // Forces the existing-sign path so the builders never encode the hidden, empty pad.
            existingSign = true
            binding.trClear.isEnabled = true
        } else {
            binding.imgSignPrePopulated.visibility = View.GONE
            binding.txtSignHereText.visibility = View.VISIBLE
            binding.signaturePad.visibility = View.VISIBLE
            // With no stored signature, submit stays in whatever enabled state the layout gives it
            // until the pad's onSigned callback turns it on.
            binding.trClear.isEnabled = false
        }

        // Uses the same 2000 ms guard as the back arrow. Each accepted tap starts a new LiveData
        // request and adds a new observer.
        binding.btnSubmit.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            // The order of these checks decides the endpoint. Off-duty is checked first, then any
            // of the three end-shift or in/out flags, and everything else goes to the DVIR
            // certification.
            if (fromOffDuty) {
                observeOffDutySubmit()
            } else if (fromEndShift || fromEndOfShift || fromInOutDetails) {
                // End Shift, End of Shift and In/Out details certify the log
                observeLogSubmit()
            } else {
                observeDvirSubmit()
            }
        }

        // This callback is registered for this activity and enabled, so it handles every back
        // press. When certifyMode is "0" it does nothing, which swallows the press. Otherwise it
        // closes the screen with the exit transition.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (certifyMode != "0") {
                    finish()
                    applyExitTransition()
                }
            }
        })

    }

    /**
     * The listeners are set in onStart rather than onCreate, so they are set again each time the
     * activity becomes visible. This replaces the earlier listener instead of adding another one.
     */
    override fun onStart() {
        super.onStart()
        // The pad's callbacks keep clear and submit in step with whether a signature exists.
        // Signing enables both, clearing disables both and shows the prompt again, and starting a
        // stroke hides the prompt.
        binding.signaturePad.setOnSignedListener(object : MySignaturePad.SignaturePadListener {
            override fun onSigned() {
                binding.trClear.isEnabled = true
                binding.btnSubmit.isEnabled = true
            }

            override fun onSignatureCleared() {
                binding.txtSignHereText.visibility = View.VISIBLE
                binding.trClear.isEnabled = false
                binding.btnSubmit.isEnabled = false
            }

            override fun onStartSigning() {
                binding.txtSignHereText.visibility = View.GONE
            }
        })

        // Clearing a stored signature brings the pad back and sets existingSign to false, so the
        // next submit sends a drawn image. Submit is not disabled here; the pad's
        // onSignatureCleared callback, if it fires on clear(), handles that.
        binding.trClear.setOnClickListener {
            binding.signaturePad.visibility = View.VISIBLE
            binding.signaturePad.clear()
            binding.imgSignPrePopulated.visibility = View.GONE
            existingSign = false
            binding.trClear.isEnabled = false
        }

    }

    // Certifies the DVIR
    private fun observeDvirSubmit() {
        // The form is built at tap time, so it captures the pad and the existingSign value as they
        // are at that moment.
        val form = buildDvirParams()
        viewModel.certifyDvir(form).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> this.showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = resource.data?.response
                    // Only status "1" with dvir_success_alert_flag "1" and a matching
                    // "dvir_success" alert leads anywhere. If any of those is missing, the loading
                    // dialog closes and the user stays on this screen.
                    when (resource.data?.status) {
                        "1" -> {
                            if (res != null && res.dvir_success_alert_flag == "1") {
                                alerts = res.alerts
                                val alert = findAlert("dvir_success")
                                if (alert != null) {
                                    showDvirAlertDialog(alert,res)
                                }
                            }
                        }


                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.msg)
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(res?.msg)
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.errors?.getOrNull(0) ?: "")
                        }
                    }

                }

                ResourceStatus.ERROR -> {
                    this.showLoadingDialogSized("DISMISS")
                    this.showToast2(resource.message)
                }

                else -> {}
            }
        }
    }

    // Certifies the log
    private fun observeLogSubmit() {
        val form = buildLogParams()
        viewModel.certifyLog(form).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> this.showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = resource.data?.response
                    when(resource.data?.status){
                        "1" -> {
                            // The log path also needs screen_type to be "log_view_landing" before
                            // it shows the alert. The alert it shows is the shared one that opens
                            // the log view with this response.
                            if (res != null && res.screen_type == "log_view_landing" && res.log_success_alert_flag == "1") {
                                alerts = res.alerts
                                val alert = findAlert("log_success")
                                if (alert != null) {
                                    showDvirAlertDialog(alert,res)
                                }
                            }
                        }


                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.msg)
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(res?.msg)
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.errors?.getOrNull(0) ?: "")
                        }
                    }

                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(resource.message)
                }

                else -> {}

            }
        }
    }

    /**
     * Used only when fromOffDuty is set. On success it goes back to the dashboard instead of the
     * log view, and it does not check any success-alert flag in the response.
     */
    private fun observeOffDutySubmit() {
        val form = buildOffDutyParams()
        viewModel.offDutyCertifyLog(form).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> this.showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = resource.data?.response
                    when (resource.data?.status) {
                        "1" -> {
                            // The alerts are read without the null and flag checks that the other
                            // two paths make, and the code then looks for the "log_success" alert.
                            alerts = res?.alerts as ArrayList<Alert>
                            val alert = findAlert("log_success")
                            if (alert != null) {
                                showLogAlertDialog(alert)
                            }
                        }


                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.msg)
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(res?.msg)
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.errors?.getOrNull(0) ?: "")
                        }
                    }

                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    showToast2(resource.message)
                }

                else -> {}

            }
        }
    }


    /**
     * Turns the pad bitmap into text that can be sent as a form value.
     */
    private fun encodeSignature(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. PNG also keeps the
        // transparent background from getTransparentSignatureBitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // NO_WRAP produces one unbroken line with no newline characters, so the value can be
        // placed in a single form field.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    // ---- Request param builders ----

    private fun buildLogParams(): HashMap<String, String> {
        // The first HashMap is thrown away because buildRequestParams supplies the base map. The
        // fields put afterwards overwrite any base entries that share a key.
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm.put("call_datetime", callDateTime)
        hm.put("shift_type", shiftType)
        hm.put("module_name", moduleName)
        hm.put("calendar_date", calendarDate)
        hm.put("license_no", licenseNo)
        hm.put("production_name", productionName)
        hm.put("vehicle_call_datetime", vehicleCallDateTime)
        hm.put("dvir_id", dvirId)
        // Sends either the existing-sign flag or an image, never both. This depends on
        // existingSign being accurate when submit is tapped.
        if (existingSign) {
            hm.put("existing_sign", "1")
        } else {
            hm.put("existing_sign", "0")
            // Read only when no stored signature is in use, which means the pad is visible and has
            // been drawn on, since submit was enabled.
            val bmp = binding.signaturePad.getTransparentSignatureBitmap()
            hm.put("base_64_img_data", encodeSignature(bmp))
        }
        Log.e("hm====", hm.keys.toString())
        return hm
    }

    /**
     * Has the same fields as the log request plus pti_type and shift_id, which only this DVIR
     * request sends.
     */
    private fun buildDvirParams(): HashMap<String, String> {
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm.put("call_datetime", callDateTime)
        hm.put("shift_type", shiftType)
        hm.put("module_name", moduleName)
        hm.put("calendar_date", calendarDate)
        hm.put("pti_type", ptiType)
        hm.put("license_no", licenseNo)
        hm.put("production_name", productionName)
        hm.put("vehicle_call_datetime", vehicleCallDateTime)
        hm.put("dvir_id", dvirId)
        hm.put("shift_id", shiftId)
        if (existingSign) {
            hm.put("existing_sign", "1")
        } else {
            hm.put("existing_sign", "0")
            val bmp = binding.signaturePad.getTransparentSignatureBitmap()
            hm.put("base_64_img_data", encodeSignature(bmp))
        }
        Log.e("hm====", hm.keys.toString())
        return hm
    }

    /**
     * Leaves out license, production, vehicle and DVIR identifiers, and adds the flattened list of
     * dates to certify.
     */
    private fun buildOffDutyParams(): HashMap<String, String> {
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm.put("call_datetime", callDateTime)
        hm.put("shift_type", shiftType)
        hm.put("module_name", moduleName)
        hm.put("calendar_date", calendarDate)
        if (existingSign) {
            hm.put("existing_sign", "1")
        } else {
            hm.put("existing_sign", "0")
            val bmp = binding.signaturePad.getTransparentSignatureBitmap()
            hm.put("base_64_img_data", encodeSignature(bmp))
        }
        // The field itself is overwritten, not a local copy, so a second off-duty submit sees a
        // string that has already been flattened. Running these replacements again on it changes
        // nothing.
        offDutySelectedDateList = offDutySelectedDateList.replace("[", "")
        offDutySelectedDateList = offDutySelectedDateList.replace("]", "")
        offDutySelectedDateList = offDutySelectedDateList.replace(" ", "")
        // Sent as a comma-separated value. For example "[a, b]" goes through the three
        // replacements and is sent as "a,b".
        hm.put("log_dates_to_certify", offDutySelectedDateList)
        Log.e("hm====", hm.keys.toString())
        return hm
    }


    // ---- Dialogs & navigation ----

    private fun findAlert(logic: String): Alert? =
        alerts.find { it.alert_logic.equals(logic, true) }



    /**
     * Builds a dialog with a single button. The first button and the spacer are hidden, and the
     * second button carries the alert's button_1 label. findAlert, which supplies the alert,
     * returns the first entry whose alert_logic matches the key while ignoring case, or null if
     * there is none.
     */
    private fun showDvirAlertDialog(alert: Alert,response: com.velravia.mapp.ixletro.model.logview.Response) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_dvir_log_custom_dialog)

        val btnYes = dialog.findViewById<Button>(R.id.btn1CustomDialog)
        val btnNo = dialog.findViewById<Button>(R.id.btn2CustomDialog)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMsg = dialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val verticalSpace = dialog.findViewById<Space>(R.id.spaceCustomDialog)

        btnYes.visibility = View.GONE
        verticalSpace.visibility = View.GONE

        if (alert.title.isNotEmpty()) {
            txtTitle.visibility = View.VISIBLE
            // Trims every character at or below a space, which includes control characters, not
            // only whitespace.
            txtTitle.text = alert.title.trim { it <= ' ' }
        } else {
            txtTitle.visibility = View.GONE
        }

        // The message is rendered as HTML, and links in it are handled by LinkClickHandler.
        txtMsg.setHtml(alert.alert_message, LinkClickHandler(this))
        btnNo.text = alert.button_1

        // The response is captured here so that the button can pass its date, shift and screen
        // details on to the log view.
        btnNo.setOnClickListener { onDvirAlertConfirm(dialog,this,response) }

        // The dialog cannot be closed by the back key or by touching outside it, so the button is
        // the only way forward.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        dialog.show()
    }

    /**
     * Dismisses the dialog before navigating so that it is not left attached to an activity that
     * is finishing.
     */
    private fun onDvirAlertConfirm(
        dialog: Dialog,
       activity: BcCertificationWindowActivity,
        passData: com.velravia.mapp.ixletro.model.logview.Response
    ) {
        dialog.dismiss()
        activity.navigateToLogView(passData)
    }


    /**
     * Rebuilds the log view's extras from the server response rather than from this screen's own
     * fields, so the next screen shows the state the server returned.
     */
    private fun navigateToLogView(response: com.velravia.mapp.ixletro.model.logview.Response) {
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        val b = Bundle()
        b.putString("callDateTime", response.call_datetime)
        b.putString("shiftType", response.shift_type)
        b.putString("calendarDate", response.calendar_date)
        b.putString("moduleName", response.module_name)
        b.putString("screenType", response.screen_type)
        b.putString("screenTitle", response.screen_title)
        b.putString("currentStatus", response.current_status)
        b.putString("displayDate", response.display_date)
        b.putParcelable("buttons", response.buttons)
        b.putParcelableArrayList("alerts", response.alerts)
        // The key keeps the spelling "hightLightPTI". The receiving screen must read it with the
        // same spelling.
        b.putString("hightLightPTI", response.missing_pti_form_and_manner_errors)
        b.putString("logCertifyStatus", response.certify_log_status)
        intent.putExtras(b)
        startActivity(intent)
        applySlideInRightActivityTransition()
        // finish() removes this screen from the back stack, so going back from the log view does
        // not return to certification.
        finish()
    }

    /**
     * Has the same layout as the DVIR dialog, but its button goes to the dashboard and needs no
     * response data.
     */
    private fun showLogAlertDialog(alert: Alert) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_dvir_log_custom_dialog)

        val btnYes = dialog.findViewById<Button>(R.id.btn1CustomDialog)
        val btnNo = dialog.findViewById<Button>(R.id.btn2CustomDialog)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMsg = dialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val verticalSpace = dialog.findViewById<Space>(R.id.spaceCustomDialog)

        btnYes.visibility = View.GONE
        verticalSpace.visibility = View.GONE

        if (alert.title.isNotEmpty()) {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = alert.title.trim { it <= ' ' }
        } else {
            txtTitle.visibility = View.GONE
        }

        txtMsg.setHtml(alert.alert_message, LinkClickHandler(this))
        btnNo.text = alert.button_1
        btnNo.setOnClickListener { onLogAlertConfirm(dialog,this) }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        dialog.show()
    }

    /**
     * Starts the dashboard with a plain Intent that has no flags or extras, and then closes this
     * screen.
     */
    private fun onLogAlertConfirm(
        dialog: Dialog,
        activity: BcCertificationWindowActivity){
        dialog.dismiss()
        activity.startActivity(Intent(activity, BcActiveDashboardActivity::class.java))
        activity.finish()
    }


}
