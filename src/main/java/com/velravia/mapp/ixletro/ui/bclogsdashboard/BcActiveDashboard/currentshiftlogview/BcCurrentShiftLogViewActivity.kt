/*
 * Runs the current-shift log screen: a web view with the log grid, a three-column grid of nine
 * action tiles, a date field with a picker, and one button that acts as End Shift or Certify.
 * State is the four shift keys, the tile states and server-defined popups, taken from intent
 * extras or from a log-view fetch; each successful log-view response rebuilds the tiles, the web
 * view and the button together. Each tile or button request is observed and passed to one handler,
 * which maps the server status to a toast, login, maintenance or, on "1", the activity named by
 * screen_type. Back posts to a dashboard endpoint, and onResponse opens the matching dashboard.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.changestatus.BcChangeStatusResponse
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse
import com.velravia.mapp.ixletro.model.endshift.Alerts
import com.velravia.mapp.ixletro.model.endshift.BcEndShiftResponse
import com.velravia.mapp.ixletro.model.formandmannererror.BcFormAndMannerErrorResponse
import com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse
import com.velravia.mapp.ixletro.model.logview.LogViewResponse
import com.velravia.mapp.ixletro.model.shiftdetails.BcShiftDetailsResponse
import com.velravia.mapp.ixletro.model.sos.StartShift
import com.velravia.mapp.ixletro.model.sos.StartShiftResponse
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.BcVehicleSelectionForDVIRResponse
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.BcLogDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceConfirmationActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.BcEditCallDateTimeActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.BcShiftDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.BcVehicleSelectionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.editgrid.BcEditGridListActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner.BcFormAndMannerErrorActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.previousshiftdetails.BcPreviousShiftDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck.BcFourteenDayCheckActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.BcInactiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift.StartCurrentShiftActivity
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ixletro.currentshiftlogview.CurrentShiftLogViewViewModel
import app.ixletro.currentshiftlogview.DashboardAdapter
import app.hos.parse.HosResponseParser
import app.model2.Address
import app.model2.Badge
import app.ui.binding.CurrentShiftLogBinding
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.html.LinkClickHandler
import network.ApiRequest
import network.AppVersionInfo
import network.InternetDialog
import network.ResponseCallback as NetworkCallback
import network.SpacingDecoration

/**
 * Serves as its own listener three times: the tile adapter calls onItemClick with a position, the
 * date picker calls onDateSet, and ApiRequest calls onResponse when the dashboard request made by
 * fetchActiveDashboard completes.
 */
class BcCurrentShiftLogViewActivity : BaseActivity() ,
    DashboardAdapter.OnItemClickListener,
    DatePickerDialog.OnDateSetListener,
    NetworkCallback {

    /**
     * Inflated in onCreate before anything else runs. All view access goes through it, so no
     * handler or builder may run before onCreate has assigned it.
     */
    private lateinit var binding: CurrentShiftLogBinding
    /**
     * Obtained through ViewModelFactory in onCreate. Each bc* method takes a parameter map built
     * below, and its observed Resource emissions are passed to one handle*Result method of this
     * activity.
     */
    private lateinit var viewModel: CurrentShiftLogViewViewModel

    /**
     * Read only from the "screenTitle" extra. Once a log-view response arrives, the toolbar title
     * is set straight from screen_title and this field is not updated.
     */
    private var screenTitle: String = ""
    /**
     * shiftType, calendarDate, moduleName and callDateTime are the shift keys that every
     * view-model parameter builder adds and that most launched activities receive.
     * handleLogViewResult and the log_view_landing branch of handleShiftDateUpdateResult overwrite
     * them, so later requests use whatever shift the last response named.
     */
    private var shiftType: String = ""
    private var moduleName: String = ""
    private var calendarDate: String = ""
    private var callDateTime: String =""
    /**
     * Shown in edtDate and split on "/" by showDatePicker, which expects three numeric parts in
     * day/month/year order. It is set from extras or from a response's display_date.
     */
    private var displayDate: String = ""
    /**
     * Set only from log-view responses and parsed as dd/MM/yyyy to cap the picker's maxDate. While
     * it is still empty, for example when the screen started from extras, parseCalendarDate fails
     * and the cap falls back to the current moment.
     */
    private var currentDate: String = ""
    /**
     * Assigned once in onCreate and read only by fetchActiveDashboard, so back navigation before
     * onCreate finishes would find it uninitialised.
     */
    private lateinit var dashboardUrl :String

    /**
     * Replaced by a new adapter whenever the tiles are rebuilt, and never updated in place. Each
     * rebuild attaches the new instance to rvLogView.
     */
    private lateinit var dashAdapter: DashboardAdapter
    /**
     * The list the adapter shows. buildDashItems only appends to it, so every rebuild clears it
     * first or tiles would double. onItemClick indexes into it with the adapter position, so the
     * two must hold the same list.
     */
    private var dashItems = ArrayList<Badge>()
    /**
     * Maps tile titles, plus a few button names, to the server's "1"/"0"-style strings. A null
     * value means no state has loaded yet; onCreate uses that to choose between building tiles
     * right away and fetching the log view.
     */
    private var buttonStates: HashMap<String, String>?= null

    /**
     * These three flags are parsed from the buttons object, where exactly "1" means true, and only
     * updateCertifyButtons reads them. displayEndShiftButton picks End Shift mode over Certify
     * mode, and the other two flags decide whether the button in that mode is clickable.
     */
    private var endShiftEnabled:Boolean = false
    private var certifyButtonEnabled:Boolean = false
    private var displayEndShiftButton:Boolean = false

    /**
     * Read only when Certify mode is disabled. "2" shows the certified ribbon, and any other value
     * hides the icon and widens the padding.
     */
    private var certifyLogStatus: String = ""
    /**
     * True when the "hightLightPTI" extra or missing_pti_form_and_manner_errors is "1".
     * buildDashItems copies it into isHidden on the Pre Trip and Post Trip tiles.
     * handleShiftDateUpdateResult does not update it, so the previous value carries over there.
     */
    private var highlightPti:Boolean = false

    /**
     * Assigned from the "alerts" extra in onCreate or by each successful handleLogViewResult.
     * findCustomPopup reads it, so a Change Status or Delete Shift tap before either assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var customDialogPopups: ArrayList<Address>
    /**
     * Holds the wrap-confirmation dialog so that its two button handlers can dismiss it. Only
     * showWrapConfirmation assigns it, and only those handlers read it.
     */
    private lateinit var alertDialog: AlertDialog
    /**
     * Records which button started the current flow: true for End Shift, false for Certify.
     * onSubmitReason reads it to resend the reason through the same endpoint.
     */
    private var isEndShiftAction: Boolean = false

    /**
     * Popups are matched on alertLogicKey, ignoring case, and the first match wins. Null means the
     * server sent no popup of that type, and callers then skip the dialog.
     */
    private fun findCustomPopup(alertType: String): Address? {
        return customDialogPopups.firstOrNull { it.alertLogicKey.equals(alertType, ignoreCase = true) }
    }

    /**
     * Runs from the Shift Details tile. It sends only the four shift keys, and the result goes to
     * handleShiftDetailsResult with this activity as the lifecycle owner of the observation.
     */
    private fun fetchShiftDetails() {
        viewModel.bcGetShiftDetails(buildShiftDetailsParams()).observe(this) {
            handleShiftDetailsResult(it)
        }
    }

    /**
     * On status "1" this copies the response's shift fields, edit flags and shift_details
     * parcelable into BcShiftDetailsActivity and closes this screen. "0" toasts the first error,
     * "-2" toasts msg and goes to login, and "21" opens maintenance. Any other status only
     * dismisses the loader.
     */
    @SuppressLint("SetTextI18n")
    private fun handleShiftDetailsResult(result: Resource<BcShiftDetailsResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val bcShiftDetailsResponse = result.data?.response
                // If the body or the status is null, the handler returns with the loader already
                // dismissed and shows nothing. A status string outside the four listed also
                // matches no branch.
                when (result.data?.status ?: return) {
                    "1" -> {
                        val intent = Intent(this, BcShiftDetailsActivity::class.java).apply {
                            val b = Bundle()
                            b.putString("callDateTime", bcShiftDetailsResponse?.call_datetime)
                            b.putString("shiftType", bcShiftDetailsResponse?.shift_type)
                            b.putString("calendarDate", bcShiftDetailsResponse?.calendar_date)
                            b.putString("moduleName" ,bcShiftDetailsResponse?.module_name)
                            b.putString("displayDate", bcShiftDetailsResponse?.display_date)
                            b.putString("editTodayCallTime",bcShiftDetailsResponse?.edit_today_call_time)
                            b.putString("editTodayWrapTime",bcShiftDetailsResponse?.edit_today_wrap_time)
                            b.putString("editYesterdayWrapTime",bcShiftDetailsResponse?.edit_yesterday_wrap_time)
                            b.putString("dayNo",bcShiftDetailsResponse?.day_no)
                            b.putString("currentDate",bcShiftDetailsResponse?.current_date)
                            b.putParcelable("shiftDetails",bcShiftDetailsResponse?.shift_details)
                            putExtras(b)
                        }
                        startActivity(intent)
                        applySlideInRightTransition()
                        // Finishing means back from the shift-details screen does not come back to
                        // this instance.
                        finish()
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        // getOrNull(0) with the "" fallback keeps a missing or empty errors list
                        // from throwing; the user then sees an empty toast.
                        showToast2(bcShiftDetailsResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(bcShiftDetailsResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(bcShiftDetailsResponse?.msg)
                    }
                }
            }
            ResourceStatus.ERROR -> showLoadingDialogSized("DISMISS")
        }
    }

    /**
     * Runs from the Start Shift tile. buildShiftDateLogParams adds shift_date from the edtDate
     * text, so the request uses whatever date the field shows, including one picked but not yet
     * confirmed by a response.
     */
    private fun fetchStartShift() {
        viewModel.bcGetBcSOS(buildShiftDateLogParams()).observe(this) {
            handleStartShiftResult(it)
        }
    }

    /**
     * Status handling matches the other handlers. On "1" the response's screen_type chooses one of
     * three screens, and any other screen type leaves this screen as it is. A null response
     * returns early.
     */
    private fun handleStartShiftResult(response: Resource<StartShift>) {
        when(response.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val startShiftResponse = response.data?.response
                when (response.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(startShiftResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(startShiftResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(startShiftResponse?.msg)
                    }
                    "1" -> {
                        val screenType = startShiftResponse ?: return
                        when (screenType.screen_type) {
                            "bc_fourteen_day_check" -> {
                                // The buttons field is turned into its string form and parsed
                                // again with Gson as the Buttons model, which is then put into the
                                // bundle as a Parcelable for the fourteen-day check.
                                val buttons = Gson().fromJson(startShiftResponse.buttons.toString(), Buttons::class.java)
                                openFourteenDayCheck(startShiftResponse, buttons)
                            }

                            "bc_set_call_time" -> {
                                openStartCurrentShift(startShiftResponse)
                            }

                            "bc_prev_shift_set_call_time" -> openPreviousShiftDetails(startShiftResponse)
                        }

                    }
                }
            }
            ResourceStatus.ERROR -> showLoadingDialogSized("DISMISS")
        }
    }

    /**
     * Only devices on exactly API 24 get R.style.datepicker; every other level, higher or lower,
     * gets MySpinnerDateDialog.
     */
    private fun getDatePickerTheme(): Int {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            R.style.datepicker
        } else {
            R.style.MySpinnerDateDialog
        }
    }

    /**
     * Runs only from the second button of the wrap-confirmation dialog. The request carries
     * confirm_wrap set to "1" on top of the shift keys.
     */
    private fun confirmWrapTime() {
        viewModel.bcGetTodayWrapConfirm(buildConfirmWrapParams()).observe(this) {
            handleConfirmWrapResult(it)
        }
    }

    /**
     * On "1", a null response or screen_type returns early. bc_vehicle_selection and
     * log_certification launch and then finish this screen; form_manner_errors launches without
     * finishing, so this screen stays underneath. ERROR also toasts the Resource message.
     */
    @SuppressLint("SetTextI18n")
    private fun handleConfirmWrapResult(response: Resource<BcFormAndMannerErrorResponse>) {
        when(response.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val confirmWrapTimeResponse = response.data?.response
                when (response.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(confirmWrapTimeResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(confirmWrapTimeResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(confirmWrapTimeResponse?.msg)
                    }
                    "1" -> {
                        when (confirmWrapTimeResponse?.screen_type ?: return) {
                            "bc_vehicle_selection" -> {
                                val intent = Intent(this, BcEndShiftVehicleSelectionActivity::class.java)
                                        val b = Bundle()
                                        b.putString("callDateTime", confirmWrapTimeResponse.call_datetime)
                                        b.putString("shiftType", confirmWrapTimeResponse.shift_type)
                                        b.putString("calendarDate", confirmWrapTimeResponse.calendar_date)
                                        b.putString("moduleName", confirmWrapTimeResponse.module_name)
                                        b.putParcelableArrayList("productionList", confirmWrapTimeResponse.production_list)
                                        b.putString("processType", confirmWrapTimeResponse.process_type)
                                        b.putString("enableFinish", confirmWrapTimeResponse.enable_finish)
                                        b.putString("enableDoneButton", confirmWrapTimeResponse.show_done_button)
                                        b.putString("displayDate", confirmWrapTimeResponse.display_date)
                                intent.putExtras(b)
                                startActivity(intent)
                                finish()
                            }
                            "form_manner_errors" -> {
                                val intent = Intent(this, BcFormAndMannerErrorActivity::class.java)
                                        val b = Bundle()
                                        b.putString("callDateTime", confirmWrapTimeResponse.call_datetime)
                                        b.putString("shiftType", confirmWrapTimeResponse.shift_type)
                                        b.putString("calendarDate", confirmWrapTimeResponse.calendar_date)
                                        b.putString("moduleName", confirmWrapTimeResponse.module_name)
                                        b.putString("screenType", confirmWrapTimeResponse.screen_type)
                                        b.putString("displayDate", confirmWrapTimeResponse.display_date)
                                        // The three button flags become booleans by comparison
                                        // with "1", so "0", an empty string or null all give
                                        // false.
                                        b.putBoolean("closeButton", confirmWrapTimeResponse.close_button == "1")
                                        b.putBoolean("continueButton", confirmWrapTimeResponse.continue_button == "1")
                                        b.putBoolean("editLogButton", confirmWrapTimeResponse.edit_log_button == "1")
                                        b.putParcelable("today", confirmWrapTimeResponse.today)
                                        b.putParcelable("yesterday", confirmWrapTimeResponse.yesterday)
                                        intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }

                            "log_certification" -> {
                                val intent = Intent(this, BcCertificationWindowActivity::class.java)
                                        val b = Bundle()
                                        b.putString("callDateTime", confirmWrapTimeResponse.call_datetime)
                                        b.putString("shiftType", confirmWrapTimeResponse.shift_type)
                                        b.putString("calendarDate", confirmWrapTimeResponse.calendar_date)
                                        b.putString("moduleName", confirmWrapTimeResponse.module_name)
                                        b.putString("licencesNo", confirmWrapTimeResponse.license_no)
                                        b.putString("dvirId", confirmWrapTimeResponse.dvir_id)
                                        b.putString("clearButton", confirmWrapTimeResponse.button_1)
                                        b.putString("submitButton", confirmWrapTimeResponse.button_2)
                                        b.putString("signPlaceholder", confirmWrapTimeResponse.sign_placeholder)
                                        b.putString("signImageUrl", confirmWrapTimeResponse.sign_image)
                                        // contentEquals("1") gives true only for exactly "1"; a
                                        // null existing_sign gives false.
                                        b.putBoolean("existingSign", confirmWrapTimeResponse.existing_sign.contentEquals("1"))
                                        b.putString("declarationText", confirmWrapTimeResponse.declaration_text)
                                        b.putString("header", confirmWrapTimeResponse.header)
                                        b.putString("shiftId", confirmWrapTimeResponse.shift_id)
                                        b.putString("displayDate", confirmWrapTimeResponse.display_date)
                                        // The certification screen gets isFromEndOfShift as true
                                        // on this path, the same as on the path from
                                        // handleEndOfShiftResult.
                                        b.putBoolean("isFromEndOfShift",true)
                                        intent.putExtras(b)
                                startActivity(intent)
                                finish()
                                applySlideInRightTransition()

                            }
                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(response.message)
            }
        }
    }

    /**
     * Shows a two-stage dialog in one window: llError holds the HTML label with btn1 on Edit Log
     * and btn2 on Continue, and Continue swaps in llEnterReason, pre-filled with defaultReason.
     * Edit Log and a touch outside only dismiss. Submit sends the typed reason with confirm flag
     * "1". Flow: Certify sends ("", "0"), the server answers no_driving_time_alert, the user taps
     * Continue, types a reason and taps Submit, and submitConfirm(reason, "1") follows.
     */
    @SuppressLint("SetTextI18n")
    private fun showCertifyErrorDialog(
        label: String,
        btn1: String,
        btn2: String,
        defaultReason: String
    ) {
        val customDialog = Dialog(this,R.style.WideDialog)
        val dialogView = layoutInflater.inflate(R.layout.custom_dialog_layout_for_log_certify_error, null)
        customDialog.setContentView(dialogView)
        val rootLayout: LinearLayout = customDialog.findViewById(R.id.rootLayout)
        val llError: LinearLayout = customDialog.findViewById(R.id.llError)
        val llEnterReason: LinearLayout = customDialog.findViewById(R.id.llEnterReason)
        val tvDialogTitle: HtmlTextView = customDialog.findViewById(R.id.tvDialogTitle)
        val etReason: EditText = customDialog.findViewById(R.id.etReason)
        val btnContinue: Button = customDialog.findViewById(R.id.btnContinue)
        val btnEditLog: Button = customDialog.findViewById(R.id.btnEditLog)
        val btnSubmit: Button = customDialog.findViewById(R.id.btnSubmit)
        // Submit's label is set here and is not taken from the server, unlike btn1 and btn2.
        btnSubmit.text = "Continue"
        tvDialogTitle.setHtml(label)
        btnContinue.text = btn2
        btnEditLog.text = btn1
        etReason.setText(defaultReason)

        //action listeners
        btnContinue.setOnClickListener {it: View  -> showReasonEntry(llError,llEnterReason,it) }
        btnEditLog.setOnClickListener {it: View  -> dismissDialog(customDialog,it) }
        btnSubmit.setOnClickListener {it: View  -> onSubmitReason(customDialog,etReason,it) }
        customDialog.setCanceledOnTouchOutside(true)
        customDialog.show()
    }

    /**
     * Hides the error section and shows the reason section. The dialog stays open, so Submit is
     * reachable only after this swap.
     */
    private fun showReasonEntry(llError: LinearLayout,llEnterReason: LinearLayout, it: View) {
        llError.visibility = View.GONE
        llEnterReason.visibility = View.VISIBLE
    }
    /**
     * Closes the certify-error dialog and sends nothing, so the shift keeps its state until the
     * user acts again.
     */
    private fun dismissDialog(customDialog: Dialog, it: View) {
        customDialog.dismiss()
    }
    /**
     * Dismisses the dialog first, then routes by isEndShiftAction: true resends through
     * bcEndShift, false through bcEndOfShift, each with the trimmed-free text of etReason and "1"
     * as the confirm flag.
     */
    private fun onSubmitReason(customDialog: Dialog,etReason: EditText, it: View) {
        customDialog.dismiss()
        if (isEndShiftAction) {
            submitEndShift(etReason.text.toString(), "1")
        } else {
            submitConfirm(etReason.text.toString(), "1")
        }
    }




    /**
     * Forwards the toolbar's chatAppbar tap to initSdk and does nothing else on this screen.
     */
    private fun onHomeClicked(view: View) {
        initSdk()
    }

    /**
     * Ignores taps within 2000 ms of lastTime, the same timestamp the Certify and End Shift
     * handlers stamp, so a back tap right after either is dropped. Otherwise it dispatches back,
     * which reaches the callback registered in onCreate and so fetchActiveDashboard.
     */
    private fun onBackClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000){
        }else{
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Opens the date picker from the date row; the picker reports back through onDateSet.
     */
    private fun onDisplayDateClicked(view: View) {
        showDatePicker()
    }

    /**
     * Passes this screen's current fields, not any response, to the edit-grid list, then finishes,
     * so edit grid must return by its own navigation.
     */
    private fun openEditGrid() {
        val intent = Intent(this , BcEditGridListActivity::class.java).apply {
            val b = Bundle()
            b.putString("callDateTime", callDateTime)
            b.putString("shiftType",shiftType)
            b.putString("calendarDate", calendarDate)
            b.putString("moduleName",moduleName)
            b.putString("displayDate",displayDate)
            putExtras(b)
        }
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Launches the fourteen-day check with the header texts, the re-parsed buttons and
     * missing_logs as a Serializable, then finishes without a slide transition.
     */
    private fun openFourteenDayCheck(
        startShiftResponse: StartShiftResponse,
        buttons: Buttons
    ) {

        val intent = Intent(this, BcFourteenDayCheckActivity::class.java).apply {

            val b = Bundle()
            b.putString("callDateTime", startShiftResponse.call_datetime)
            b.putString("shiftType", startShiftResponse.shift_type)
            b.putString("calendarDate", startShiftResponse.calendar_date)
            b.putString("moduleName", startShiftResponse.module_name)
            b.putString("screenType", startShiftResponse.screen_type)
            b.putString("header", startShiftResponse.header)
            b.putString("subHeader", startShiftResponse.sub_header)
            b.putString("heading", startShiftResponse.heading)
            b.putString("verbiage", startShiftResponse.verbiage)
            b.putString("logBookDate", startShiftResponse.logbook_date)
            b.putParcelable("buttons", buttons)
            b.putSerializable("missingLogs", startShiftResponse.missing_logs)
            putExtras(b)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Forwards the log-details response fields, including production_list and buttons as
     * parcelables, to BcLogDetailsActivity, then finishes this screen.
     */
    private fun openLogDetails(logViewResponse: com.velravia.mapp.ixletro.model.logdetails.Response) {
        val intent = Intent(this, BcLogDetailsActivity::class.java).apply {
            val b = Bundle()
            b.putString("callDateTime", logViewResponse.call_datetime)
            b.putString("shiftType", logViewResponse.shift_type)
            b.putString("calendarDate", logViewResponse.calendar_date)
            b.putString("moduleName" , logViewResponse.module_name)
            b.putString("displayDate", logViewResponse.display_date)
            b.putString("driverName",logViewResponse.driver_name)
            b.putString("ruleSet",logViewResponse.ruleset)
            b.putString("mileage",logViewResponse.mileage)
            b.putString("distanceTravelled",logViewResponse.distance_travelled)
            b.putParcelableArrayList("productionList",logViewResponse.production_list)
            b.putParcelable("buttons",logViewResponse.buttons)
            putExtras(b)
        }
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }
    /**
     * Hands over call-time validation, both outside-city parcelables and the wrap and location
     * fields. This screen is not finished, so back returns to it.
     */
    private fun openPreviousShiftDetails(startShiftResponse: StartShiftResponse) {
        val intent = Intent(this, BcPreviousShiftDetailsActivity::class.java).apply {
            val b = Bundle()
            b.putString("callDateTime", startShiftResponse.call_datetime)
            b.putString("productionName", startShiftResponse.production_name)
            b.putSerializable("callTimeValidation",startShiftResponse.call_time_validation)
            b.putParcelable("startOutsideCity", startShiftResponse.starting_outside_city)
            b.putParcelable("endOutsideCity", startShiftResponse.ending_outside_city)
            b.putString("wrapDateTime",startShiftResponse.wrap_datetime)
            b.putString("endLocation", startShiftResponse.end_location)
            b.putString("screenType", startShiftResponse.screen_type)
            b.putString("shiftDate", startShiftResponse.shift_date)
            b.putString("location", startShiftResponse.location)
            b.putString("hdn_call_datetime", startShiftResponse.hdn_call_datetime)
            b.putString("shiftType", startShiftResponse.shift_type)
            b.putString("calendarDate", startShiftResponse.calendar_date)
            b.putString("moduleName", startShiftResponse.module_name)
            putExtras(b)
        }
        startActivity(intent)
        applySlideInRightTransition()
    }

    /**
     * startDate and endDate come from call_time_validation.start_time and start_end, and
     * outsideCity is taken from ending_outside_city.
     */
    private fun openStartCurrentShift(startShiftResponse: StartShiftResponse) {
        val intent = Intent(this, StartCurrentShiftActivity::class.java).apply {
            val b = Bundle()
            b.putString("callDateTime", startShiftResponse.call_datetime)
            b.putString("productionName", startShiftResponse.production_name)
            b.putString("startDate", startShiftResponse.call_time_validation.start_time)
            b.putString("endDate", startShiftResponse.call_time_validation.start_end)
            b.putString("location", startShiftResponse.location)
            b.putString("hdn_call_datetime", startShiftResponse.hdn_call_datetime)
            b.putString("shiftType", startShiftResponse.shift_type)
            b.putString("calendarDate", startShiftResponse.calendar_date)
            b.putString("moduleName", startShiftResponse.module_name)
            b.putParcelable("outsideCity", startShiftResponse.ending_outside_city)
            putExtras(b)
        }
        // This screen is finished after the start-shift screen opens, unlike the previous-shift
        // path.
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }


    // ================= PARAM BUILDERS =================
    // Each builder extends the shared header params with the current shift's keys.


    private fun buildShiftDateParams(): HashMap<String, String>{
        // Starts from buildRequestParams' map and adds the shift keys plus shift_date read from
        // edtDate. HashMap assignment overwrites any header key of the same name. updateShiftDate
        // sends it.
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["shift_date"] = binding.edtDate.text.toString()
        return hm
    }

    /**
     * Used by submitConfirm for the Certify flow. The first send has reason "" and
     * confirm_no_driving "0"; the resend from the reason dialog has the typed reason and "1".
     */
    private fun buildConfirmParams(reason : String, confirmNoDriving : String): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["confirm_no_driving"] = confirmNoDriving
        hm["reason"] = reason
        Log.e("hm", hm.toString())
        return hm
    }

    /**
     * Builds the same keys as buildConfirmParams but feeds submitEndShift and so bcEndShift, again
     * with "0" on the first try and "1" after the reason dialog.
     */
    private fun buildNoDrivingParams(reason : String, confirmNoDriving : String): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["confirm_no_driving"] = confirmNoDriving
        hm["reason"] = reason
        Log.e("hm", hm.toString())
        return hm
    }

    /**
     * Shift keys only; fetchFormAndMannerErrors sends it for the F&M Errors tile.
     */
    private fun buildLogParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        Log.e("hm", hm.toString())
        return hm
    }

    /**
     * Same keys as the basic builder, logged as JSON through Gson; fetchLogDetails sends it.
     */
    private fun buildLogDetailsParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        Log.e("hm", Gson().toJson(hm))
        return hm
    }

    /**
     * The displayDate parameter shadows the field of that name, so the request carries the date
     * passed in, such as the one picked in onDateSet, while the field keeps its old value until
     * the response sets it.
     */
    private fun buildDisplayDateParams(displayDate : String): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["display_date"] = displayDate
        return hm
    }

    /**
     * Shift keys only, used by fetchShiftDetails.
     */
    private fun buildShiftDetailsParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        return hm
    }

    /**
     * processType is "1" for the Pre Trip tile and "2" for Post Trip, as passed by onItemClick
     * through requestVehicleSelection.
     */
    private fun buildProcessTypeParams(processType :String): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["process_type"] = processType
        Log.e("hm", hm.toString())
        return hm
    }


    /**
     * Shift keys only, used by submitContinueSameShift for the change-status request.
     */
    private fun buildBasicParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        return hm
    }

    /**
     * Adds shift_date from edtDate like buildShiftDateParams; fetchStartShift sends it.
     */
    private fun buildShiftDateLogParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["shift_date"] = binding.edtDate.text.toString()
        Log.e("hm---", hm.toString())
        return hm
    }

    /**
     * Adds confirm_wrap "1", which only confirmWrapTime sends after the user accepts the
     * wrap-confirmation dialog.
     */
    private fun buildConfirmWrapParams(): HashMap<String, String>{
        var hm = HashMap<String, String>()
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["confirm_wrap"] = "1"
        Log.e("hm", hm.toString())
        return hm
    }
    // ================= WEBVIEW =================

    private fun loadLogViewWebPage() {
        // The query string is built from the current shift keys, a token from fetchAndStoreToken,
        // the app_unique_id in the lifetime preferences ("" when absent) and the app version code.
        // So this must run after the keys are set; onCreate and both log-view handlers call it
        // only after that.
        val appIdPrefs = getLifeTimePrefs()
        val appUniqueId = appIdPrefs.getString("app_unique_id", null) ?: ""
        val appVersion = AppVersionInfo(this).versionCode.toString()
            val logViewURL =
            "https://hos.logbook.example/hos/b-c-log-view/log-grid?" +
                    "cid=1001&t=${fetchAndStoreToken()}" +
                    "&call_datetime=${callDateTime}" +
                    "&calendar_date=${calendarDate}" +
                    "&shift_type=${shiftType}" +
                    "&module_name=${moduleName}" +
                    "&onlygrid=1" +
                    "&t=${fetchAndStoreToken()}" +
                    "&imei=${appUniqueId}" +
                    "&ver=${appVersion}"

        // Only the path is logged; the query carries the token.
        Log.e("URL", logViewURL.substringBefore("?"))
            binding.webLogView.loadUrl(logViewURL)
            binding.webLogView.settings.javaScriptEnabled = true
    }
    // ================= ACTIVE DASHBOARD CALLER =================
    private fun fetchActiveDashboard() {
        // statusText is set before the request so onResponse can tell this dashboard call apart;
        // only the "ActiveDash" value reaches the dashboard-opening branch. The body is just the
        // token, with no shift keys.
        this.statusText = "ActiveDash"
        showLoadingDialogSized("SHOW")
        val paramHashMap = HashMap<String, String>()
        paramHashMap["t"] = fetchAndStoreToken()
        ApiRequest(dashboardUrl,paramHashMap,"POST", this).execute()
    }

    // ================= ALERT DIALOG =================

    private fun showWrapConfirmation(alertData: Alerts) {
        // Builds a non-cancellable AlertDialog from the server's Alerts: the title is hidden when
        // empty, the message is HTML with link handling, and button_1 and button_2 label the
        // buttons. Only the second button carries on to confirmWrapTime.
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView =
            inflater.inflate(
                R.layout.layout_custom_dialog_wrap_confirmation,
                null
            )

        dialogBuilder.setView(dialogView)

        val btnOne = dialogView.findViewById<Button>(R.id.btn1CustomDialog)
        val btnTwo = dialogView.findViewById<Button>(R.id.btn2CustomDialog)
        val txtTitle = dialogView.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMessage =
            dialogView.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val space = dialogView.findViewById<Space>(R.id.spaceCustomDialog)

        if (alertData.title.isEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = alertData.title
        }

        txtMessage.setHtml(
            alertData.alert_message,
            LinkClickHandler(this)
        )

        btnOne.text = alertData.button_1
        btnTwo.text = alertData.button_2

        btnOne.setOnClickListener {it:View  -> onWrapDismissed(it)}

        btnTwo.setOnClickListener {it: View  -> onWrapConfirmed(it)  }

        alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Closes the wrap dialog through the alertDialog field and sends nothing.
     */
    private fun onWrapDismissed(it: View) {
        alertDialog.dismiss()
    }

    /**
     * Dismisses before sending, so the loading dialog that the confirm-wrap handler shows is not
     * stacked under the wrap dialog.
     */
    private fun onWrapConfirmed(it: View) {
        alertDialog.dismiss()
        confirmWrapTime()
    }

    /**
     * Despite its name, this sends bcDeleteShift with the shift-date parameters; the delete-shift
     * popup's second button is its only caller.
     */
    private fun updateShiftDate() {
        viewModel.bcDeleteShift(buildShiftDateParams()).observe(this) {
            handleShiftDateUpdateResult(it)
        }
    }

    /**
     * Only status "1" with screen_type log_view_landing refreshes the screen, updating the keys,
     * dates, button flags, tiles, web view and certify button much like handleLogViewResult. It
     * leaves highlightPti and customDialogPopups unchanged. Other screen types are ignored.
     */
    @SuppressLint("SetTextI18n")
    private fun handleShiftDateUpdateResult(result: Resource<LogViewResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val logViewResponse = result.data?.response
                when (result.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(logViewResponse?.msg)
                    }
                    "1" -> {
                        val logViewResponse = logViewResponse ?: return
                        when (logViewResponse.screen_type ?: return) {
                            "log_view_landing" -> {
                                    binding.toolbar.toolbarTitle.text = logViewResponse.screen_title
                                    callDateTime = logViewResponse.call_datetime
                                    calendarDate = logViewResponse.calendar_date
                                    moduleName = logViewResponse.module_name
                                    shiftType = logViewResponse.shift_type

                                    currentDate = logViewResponse.current_date
                                    displayDate = logViewResponse.display_date

                                    binding.edtDate.setText(displayDate)
                                    certifyLogStatus = logViewResponse.certify_log_status

                                    buttonStates = buildButtonStates(logViewResponse.buttons)

                                    displayEndShiftButton = logViewResponse.buttons.display_end_shift_button.contentEquals("1")
                                    certifyButtonEnabled = logViewResponse.buttons.certify_button.contentEquals("1")
                                    endShiftEnabled = logViewResponse.buttons.end_shift_button.contentEquals("1")

                                    dashItems.clear()
                                    buildDashItems()
                                    dashAdapter = DashboardAdapter(this, dashItems, this)
                                    binding.rvLogView.adapter = dashAdapter
                                    dashAdapter.notifyDataSetChanged()

                                    loadLogViewWebPage()
                                    updateCertifyButtons()
                            }

                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
        }
    }

    // ================= CERTIFY UI =================

    private fun updateCertifyButtons() {
        // Both modes show the same container with the uncertify ribbon. End Shift mode is
        // clickable when endShiftEnabled, and Certify mode when certifyButtonEnabled. A disabled
        // Certify swaps the ribbon for a certified one when certifyLogStatus is "2", or hides the
        // icon and pads 90 on both sides. Disabled states use grey text and no elevation.
        if (displayEndShiftButton) {
            binding.llEndShiftCertify.visibility = View.VISIBLE
            binding.tvEndShift.text = "End Shift"
            binding.certificationIcon.visibility = View.VISIBLE
            binding.tvEndShift.setPadding(0, 40, 90, 40)
            binding.certificationIcon.setImageResource(R.drawable.ic_uncertify_ribbon)
            if (endShiftEnabled) {
                binding.llEndShiftCertify.elevation = 5f
                binding.llEndShiftCertify.isEnabled = true
                binding.tvEndShift.setTextColor(Color.BLACK)
                binding.llEndShiftCertify.setOnClickListener { it:View -> onEndShiftClicked(it) }
            } else {
                binding.llEndShiftCertify.visibility = View.VISIBLE
                binding.llEndShiftCertify.isEnabled = false
                binding.tvEndShift.setTextColor(Color.LTGRAY)
                binding.llEndShiftCertify.elevation = 0f
            }
        } else {
            binding.llEndShiftCertify.visibility = View.VISIBLE
            binding.tvEndShift.text = "Certify"
            binding.certificationIcon.visibility = View.VISIBLE
            binding.tvEndShift.setPadding(0, 40, 90, 40)
            binding.certificationIcon.setImageResource(R.drawable.ic_uncertify_ribbon)
            if (certifyButtonEnabled) {
                binding.llEndShiftCertify.elevation = 5f
                binding.llEndShiftCertify.setOnClickListener {it: View -> onCertifyClicked(it) }
                binding.llEndShiftCertify.isEnabled = true
                binding.tvEndShift.setTextColor(Color.BLACK)
            } else {
                if (certifyLogStatus == "2") {
                    binding.certificationIcon.visibility = View.VISIBLE
                    binding.tvEndShift.setPadding(0, 40, 90, 40)
                    binding.certificationIcon.setImageResource(R.drawable.ic_certified)
                } else {
                    binding.certificationIcon.visibility = View.GONE
                    binding.tvEndShift.setPadding(90, 35, 90, 35)
                }
                binding.llEndShiftCertify.elevation = 0f
                binding.llEndShiftCertify.visibility = View.VISIBLE
                binding.llEndShiftCertify.isEnabled = false
                binding.tvEndShift.setTextColor(Color.LTGRAY)
            }
        }
    }

    // ================= SHOW ALERT MESSAGE =================

    @SuppressLint("SetTextI18n")
    private fun showDeleteShiftDialog(model: Address) {
        // Delete-shift popup. alertTitle is the title (hidden when empty), alertMessage is the HTML message,
        // alertButton1 labels the first button and alertButton2 the second. Only the second button sends the
        // delete request, and the dialog cannot be cancelled any other way.
        val customDialog = Dialog(this)
        customDialog.setContentView(R.layout.layout_custom_dialog)
        val btnOne = customDialog.findViewById<Button>(R.id.btn1CustomDialog)
        val btnTwo = customDialog.findViewById<Button>(R.id.btn2CustomDialog)
        val txtTitle = customDialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMessage =
            customDialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)

        if (model.alertTitle.isEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = model.alertTitle.trim { it <= ' ' }.toString()
        }

        txtMessage.setHtml(
            model.alertMessage,
            LinkClickHandler(this)
        )
        btnOne.text = model.alertButton1
        btnTwo.text = model.alertButton2
        btnOne.setOnClickListener {it: View  -> dismissAlertDialog(customDialog,it)  }

        btnTwo.setOnClickListener {it:View -> onRefreshClicked(customDialog,it) }

        customDialog.setCancelable(false)
        customDialog.setCanceledOnTouchOutside(false)
        val window = customDialog.window
        window!!.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        customDialog.show()
    }

    /**
     * Shares lastTime with back and End Shift, so any of the three within 2000 ms of another is
     * dropped. It sends the first certify request with no reason and flag "0", then marks the flow
     * as Certify for onSubmitReason.
     */
    private fun onCertifyClicked(it: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        } else {
            lastTime = SystemClock.elapsedRealtime()
            submitConfirm("","0")
            isEndShiftAction = false
        }
    }

    /**
     * Same debounce as Certify. It sends the first end-shift request with flag "0" and marks the
     * flow as End Shift, so a later reason submit goes back to bcEndShift.
     */
    private fun onEndShiftClicked(it: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        } else {
            lastTime = SystemClock.elapsedRealtime()
            submitEndShift("", "0")
            isEndShiftAction = true
        }

    }

    /**
     * The delete popup's second button: it dismisses, then sends the bcDeleteShift request, whose
     * landing response refreshes this screen.
     */
    private fun onRefreshClicked(customDialog: Dialog, it: View) {
        customDialog.dismiss()
        updateShiftDate()
    }

    /**
     * The delete popup's first button only dismisses; no request is sent.
     */
    private fun dismissAlertDialog(customDialog: Dialog, it: View) {
        customDialog.dismiss()
    }

    // ================= SHOW ALERT MESSAGE =================

    @SuppressLint("SetTextI18n")
    private fun showBeginNewShiftDialog(model: Address) {
        // One-button popup for begin_new_shift, shown only after the first button of the
        // continue-same-shift popup. Its only button dismisses; it starts no request.
        val customDialog = Dialog(this)
        customDialog.setContentView(R.layout.layout_custom_dialog1)
        val btnOne = customDialog.findViewById<Button>(R.id.btn1CustomDialog)
        val txtTitle = customDialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMessage =
            customDialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val space = customDialog.findViewById<Space>(R.id.spaceCustomDialog)


        if (model.alertTitle.isEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = model.alertTitle.trim { it <= ' ' }.toString()
        }

        txtMessage.setHtml(
            model.alertMessage,
            LinkClickHandler(this)
        )

        btnOne.text = model.alertButton1
        btnOne.setOnClickListener {it: View  -> dismissSimpleDialog(customDialog,it)  }
        customDialog.setCancelable(false)
        customDialog.setCanceledOnTouchOutside(false)
        val window = customDialog.window
        window!!.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        customDialog.show()
    }

    /**
     * The only way out of the begin-new-shift popup, since cancel and outside touches are turned
     * off.
     */
    private fun dismissSimpleDialog(customDialog: Dialog, it: View) {
        customDialog.dismiss()
    }

    /**
     * Dialog for the continue_same_shift popup. The first button (alertButton1) leads to the
     * begin_new_shift popup; the second (alertButton2) continues the same shift through the change-status
     * request.
     */
    private fun showChangeStatusDialog(model: Address) {
        val customDialog = Dialog(this)
        customDialog.setContentView(R.layout.layout_custom_dialog)
        val btnOne = customDialog.findViewById<Button>(R.id.btn1CustomDialog)
        val btnTwo = customDialog.findViewById<Button>(R.id.btn2CustomDialog)
        val txtTitle = customDialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val txtMessage =
            customDialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val space = customDialog.findViewById<Space>(R.id.spaceCustomDialog)

        if (model.alertTitle.isEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = model.alertTitle.trim { it <= ' ' }.toString()
        }

        txtMessage.setHtml(
            model.alertMessage,
            LinkClickHandler(this)
        )

        btnOne.text = model.alertButton1
        btnTwo.text = model.alertButton2

        btnOne.setOnClickListener {it: View  -> onBeginNewShiftClicked(customDialog,it) }

        btnTwo.setOnClickListener {it: View  -> onContinueSameShiftClicked(customDialog,it) }

        customDialog.setCancelable(false)
        customDialog.setCanceledOnTouchOutside(false)
        val window = customDialog.window
        window!!.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        customDialog.show()
    }

    /**
     * Dismisses, then sends the change-status request, the same request the Change Status tile
     * sends when the server supplied no continue_same_shift popup.
     */
    private fun onContinueSameShiftClicked(customDialog: Dialog, it: View) {
        customDialog.dismiss()
        submitContinueSameShift()
    }

    /**
     * Nothing further appears if the server sent no begin_new_shift popup; the tap then only
     * closes the first dialog.
     */
    private fun onBeginNewShiftClicked(customDialog: Dialog, it: View) {
        customDialog.dismiss()
        findCustomPopup("begin_new_shift")?.let {
            showBeginNewShiftDialog(it)
        }
    }

    // ================= HELPERS =================

    private fun parseCalendarDate(date: String): Calendar {
        // Parses strictly dd/MM/yyyy. On a ParseException, such as for an empty string, the
        // calendar keeps the current moment, so the picker's maxDate becomes now.
        val cal = Calendar.getInstance()
        try {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val parsed = sdf.parse(date)
            parsed?.let { cal.time = it }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return cal
    }

    // ================= DASHBOARD CLICK =================

    override fun onItemClick(position: Int) {
        // Dispatch is by tile title, so each title here must match the one buildDashItems sets,
        // character for character. A tile's checked state is not consulted in this method.
        Log.e("name", dashItems[position].title)
        // Change Status shows the continue_same_shift popup if the server sent one and otherwise
        // calls submitContinueSameShift at once. Delete Shift does nothing when no delete_shift
        // popup exists. Pre Trip and Post Trip differ only in the process type, "1" or "2".
        when (dashItems[position].title) {

            "Start Shift" -> fetchStartShift()
            "Shift Details" -> fetchShiftDetails()
            "Log Details" -> fetchLogDetails()

            "Change Status" ->
                findCustomPopup("continue_same_shift")?.let {
                    showChangeStatusDialog(it)
                } ?: submitContinueSameShift()

            "Edit Grid" -> openEditGrid()

            "Delete Shift" ->
                findCustomPopup("delete_shift")?.let {
                    showDeleteShiftDialog(it)
                }

            "Pre Trip" -> requestVehicleSelection("1")
            "Post Trip" -> requestVehicleSelection("2")
            "F&M Errors" -> fetchFormAndMannerErrors()
        }
    }

    /**
     * Sends only the shift keys; handleFormAndMannerResult opens the error list.
     */
    private fun fetchFormAndMannerErrors() {
        viewModel.bcGetFormAndMannerErrorDetails(buildLogParams()).observe(this) {
            handleFormAndMannerResult(it)
        }
    }

    /**
     * Only screen_type form_manner_errors opens the F&M screen, and without finishing, so back
     * returns here. A null response or screen type returns early.
     */
    @SuppressLint("SetTextI18n")
    private fun handleFormAndMannerResult(it: Resource<BcFormAndMannerErrorResponse>) {
        when (it.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val BcFormAndMannerErrorResponse = it.data?.response
                when (it.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(BcFormAndMannerErrorResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(BcFormAndMannerErrorResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(BcFormAndMannerErrorResponse?.msg)
                    }
                    "1" -> {
                        val model = BcFormAndMannerErrorResponse ?: return
                        when (model.screen_type ?: return) {
                            "form_manner_errors" -> {
                                        val intent = Intent(this, BcFormAndMannerErrorActivity::class.java)
                                        val b = Bundle()
                                        b.putString("callDateTime", model.call_datetime)
                                        b.putString("shiftType", model.shift_type)
                                        b.putString("calendarDate", model.calendar_date)
                                        b.putString("moduleName", model.module_name)
                                        b.putString("screenType", model.screen_type)
                                        b.putString("displayDate", model.display_date)
                                        b.putBoolean("closeButton", model.close_button=="1")
                                        b.putBoolean("continueButton", model.continue_button=="1")
                                        b.putBoolean("editLogButton", model.edit_log_button=="1")
                                        b.putParcelable("today", model.today)
                                        b.putParcelable("yesterday", model.yesterday)
                                        intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }
                        }
                    }
                }
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(it.message)
            }
        }
    }

    /**
     * The Certify flow. Both the first request and the resend after the reason dialog go to
     * bcEndOfShift and are handled by handleEndOfShiftResult.
     */
    private fun submitConfirm(reason: String, confirmNoDriving:String) {
        viewModel.bcEndOfShift(buildConfirmParams(reason,confirmNoDriving)).observe(this) {
            handleEndOfShiftResult(it)
        }
    }

    /**
     * The End Shift flow. Both tries go to bcEndShift, with results in handleEndShiftResult.
     */
    private fun submitEndShift(reason: String, confirmNoDriving: String) {
        viewModel.bcEndShift(buildNoDrivingParams(reason,confirmNoDriving)).observe(this) {
            handleEndShiftResult(it)
        }
    }


    /**
     * On "1", confirm_wraptime shows the wrap dialog, whose accept button leads to
     * confirmWrapTime. no_driving_time_alert opens the reason dialog with the server's default
     * reason. edit_wrap_time opens the edit screen with type "todayWrapTime" and finishes. Other
     * screen types are ignored.
     */
    @SuppressLint("SetTextI18n")
    private fun handleEndShiftResult(it: Resource<BcEndShiftResponse>) {
        when (it.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val endShiftResponse = it.data?.response

                when (it.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(endShiftResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(endShiftResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(endShiftResponse?.msg)
                    }
                    "1" -> {
                        when (endShiftResponse?.screen_type ?: return) {

                            "confirm_wraptime" -> showWrapConfirmation(endShiftResponse.alerts)

                            "no_driving_time_alert" ->
                                showCertifyErrorDialog(
                                    endShiftResponse.alert.alert_message,
                                    endShiftResponse.alert.button_1,
                                    endShiftResponse.alert.button_2,
                                    endShiftResponse.reason
                                )

                            "edit_wrap_time" -> {
                                val intent = Intent(this, BcEditCallDateTimeActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endShiftResponse.call_datetime)
                                b.putString("shiftType", endShiftResponse.shift_type)
                                b.putString("calendarDate", endShiftResponse.calendar_date)
                                b.putString("moduleName", endShiftResponse.module_name)
                                b.putString("timeFrom", endShiftResponse.wraptime_from)
                                b.putString("timeTo", endShiftResponse.wraptime_to)
                                b.putParcelable("prepopulateValues", endShiftResponse.prepopulated_values)
                                b.putStringArrayList("remarksList", endShiftResponse.travel_remarks)
                                b.putString("displayDate",endShiftResponse.display_date)
                                b.putBoolean("isFromEndShift",true)
                                b.putString("type","todayWrapTime")
                                intent.putExtras(b)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(it.message)
            }
        }
    }


    /**
     * The Certify result routes on screen_type to six outcomes. The reason dialog uses "" for
     * missing button labels; certification and vehicle selection finish this screen; distance
     * confirmation, in/out details and F&M errors leave it underneath. An unknown screen type
     * changes nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun handleEndOfShiftResult(result: Resource<BcEndOfShiftResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val endOfShiftResponse = result.data?.response

                when (result.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(endOfShiftResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(endOfShiftResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(endOfShiftResponse?.msg)
                    }
                    "1" -> {
                        when (endOfShiftResponse?.screen_type ?: return) {
                            "no_driving_time_alert" -> {
                                showCertifyErrorDialog(
                                    endOfShiftResponse.alert.alert_message,
                                    endOfShiftResponse.alert.button_1 ?: "",
                                    endOfShiftResponse.alert.button_2 ?: "",
                                    endOfShiftResponse.reason
                                )
                            }

                            "log_certification" -> {
                                val intent = Intent(this, BcCertificationWindowActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endOfShiftResponse.call_datetime)
                                b.putString("shiftType", endOfShiftResponse.shift_type)
                                b.putString("calendarDate", endOfShiftResponse.calendar_date)
                                b.putString("moduleName", endOfShiftResponse.module_name)
                                b.putString("licencesNo", endOfShiftResponse.license_no)
                                b.putString("dvirId", endOfShiftResponse.dvir_id)
                                b.putString("clearButton", endOfShiftResponse.button_1)
                                b.putString("submitButton", endOfShiftResponse.button_2)
                                b.putString("signPlaceholder", endOfShiftResponse.sign_placeholder)
                                b.putString("signImageUrl", endOfShiftResponse.sign_image)
                                b.putBoolean("existingSign", endOfShiftResponse.existing_sign == "1")
                                b.putString("declarationText", endOfShiftResponse.declaration_text)
                                b.putString("header", endOfShiftResponse.header)
                                b.putString("shiftId", endOfShiftResponse.shift_id)
                                b.putString("displayDate", endOfShiftResponse.display_date)
                                b.putBoolean("isFromEndOfShift",true)
                                intent.putExtras(b)
                                startActivity(intent)
                                finish()
                            }

                            "bc_vehicle_selection" -> {
                                val intent = Intent(this, BcEndShiftVehicleSelectionActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endOfShiftResponse.call_datetime)
                                b.putString("shiftType", endOfShiftResponse.shift_type)
                                b.putString("calendarDate", endOfShiftResponse.calendar_date)
                                b.putString("moduleName", endOfShiftResponse.module_name)
                                b.putParcelableArrayList("productionList", endOfShiftResponse.production_list)
                                b.putString("processType", endOfShiftResponse.process_type)
                                b.putString("enableFinish", endOfShiftResponse.enable_finish)
                                b.putString("enableDoneButton", endOfShiftResponse.show_done_button)
                                b.putString("displayDate", endOfShiftResponse.display_date)
                                intent.putExtras(b)
                                startActivity(intent)
                                finish()
                            }

                            "distance_confirmation" -> {
                                val intent = Intent(this, BcDistanceConfirmationActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endOfShiftResponse.call_datetime)
                                b.putString("shiftType", endOfShiftResponse.shift_type)
                                b.putString("calendarDate", endOfShiftResponse.calendar_date)
                                b.putString("moduleName", endOfShiftResponse.module_name)
                                b.putString("screenType", endOfShiftResponse.screen_type)
                                b.putString("displayDate", endOfShiftResponse.display_date)
                                b.putString("licencesNo", endOfShiftResponse.license_no)
                                b.putString("dvirId", endOfShiftResponse.dvir_id)
                                b.putString("shiftId", endOfShiftResponse.shift_id)
                                b.putString("startingOdometer", endOfShiftResponse.starting_odometer)
                                b.putString("endingOdometer", endOfShiftResponse.ending_odometer)
                                b.putString("totalDistance", endOfShiftResponse.total_distance)
                                b.putString("day1", endOfShiftResponse.day_1)
                                b.putString("day2", endOfShiftResponse.day_2)
                                b.putString("productionName", endOfShiftResponse.production_name)
                                b.putString("vehicleCallDateTime", endOfShiftResponse.vehicle_call_datetime)
                                b.putString("date", endOfShiftResponse.date)
                                b.putString("Day1TotalDistance", endOfShiftResponse.day_1_distance)
                                b.putString("Day2TotalDistance", endOfShiftResponse.day_2_distance)
                                b.putString("processType", endOfShiftResponse.process_type)
                                b.putString("odoMeterUnit", endOfShiftResponse.odometer_unit)
                                intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }

                            "in_out_details" -> {
                                val intent = Intent(this, BcInOutDetailsActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endOfShiftResponse.call_datetime)
                                b.putString("shiftType", endOfShiftResponse.shift_type)
                                b.putString("calendarDate", endOfShiftResponse.calendar_date)
                                b.putString("moduleName", endOfShiftResponse.module_name)
                                b.putString("screenType", endOfShiftResponse.screen_type)
                                b.putParcelableArrayList("dotcoList", endOfShiftResponse.dotco_list)
                                intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }

                            "form_manner_errors" -> {
                                val intent = Intent(this, BcFormAndMannerErrorActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime", endOfShiftResponse.call_datetime)
                                b.putString("shiftType", endOfShiftResponse.shift_type)
                                b.putString("calendarDate", endOfShiftResponse.calendar_date)
                                b.putString("moduleName", endOfShiftResponse.module_name)
                                b.putString("screenType", endOfShiftResponse.screen_type)
                                b.putString("displayDate", endOfShiftResponse.display_date)
                                b.putBoolean("closeButton", endOfShiftResponse.close_button == "1")
                                b.putBoolean("continueButton", endOfShiftResponse.continue_button == "1")
                                b.putBoolean("editLogButton", endOfShiftResponse.edit_log_button == "1")
                                b.putParcelable("today", endOfShiftResponse.today)
                                b.putParcelable("yesterday", endOfShiftResponse.yesterday)
                                intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }

                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
        }
    }

    /**
     * Needs no popup answer of its own; both the continue-same-shift popup and the Change Status
     * tile without a popup end here.
     */
    private fun submitContinueSameShift() {
        viewModel.bcChangeStatus(buildBasicParams()).observe(this) {
            handleChangeStatusResult(it)
        }
    }

    /**
     * type is passed as process_type: "1" from the Pre Trip tile and "2" from Post Trip.
     */
    private fun requestVehicleSelection(type: String) {
        viewModel.bcStartDVIRPreTrip(buildProcessTypeParams(type)).observe(this) {
            handleVehicleSelectionResult(it)
        }
    }

    /**
     * On "1" it opens the change-status screen with duty-status data without checking screen_type,
     * then finishes. Each field read uses ?. on the response, so a null response still opens the
     * screen with null extras.
     */
    @SuppressLint("SetTextI18n")
    private fun handleChangeStatusResult(result: Resource<BcChangeStatusResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val changeStatusResponse = result.data?.response
                when (result.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(changeStatusResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(changeStatusResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(changeStatusResponse?.msg)
                    }
                    "1" -> {
                                val intent = Intent(this , BcChangeDriverStatusActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime" , changeStatusResponse?.call_datetime)
                                b.putString("shiftType" , changeStatusResponse?.shift_type)
                                b.putString("calendarDate" , changeStatusResponse?.calendar_date)
                                b.putString("moduleName" , changeStatusResponse?.module_name)
                                b.putString("currentDutyStatus" , changeStatusResponse?.current_duty_status)
                                b.putString("notesCharLimit" , changeStatusResponse?.notes_char_limit)
                                b.putString("isCoDriverRecorded" , changeStatusResponse?.is_co_driver_recorded)
                                b.putParcelable("statusIcons" , changeStatusResponse?.status_icons)
                                b.putStringArrayList("remarksList" , changeStatusResponse?.travel_remarks)
                                b.putString("startTimeFrom" , changeStatusResponse?.start_time_from)
                                b.putString("dutyStatusCnt" , changeStatusResponse?.duty_status_cnt)
                                b.putParcelable("prepopulateValues" , changeStatusResponse?.prepopulated_values)
                                b.putString("displayDate" , changeStatusResponse?.display_date)
                                intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                                finish()
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
        }
    }

    /**
     * Only screen_type bc_vehicle_selection opens the DVIR vehicle selection. displayDate comes
     * from this screen's field, not the response, and the screen is not finished.
     */
    @SuppressLint("SetTextI18n")
    private fun handleVehicleSelectionResult(result: Resource<BcVehicleSelectionForDVIRResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val bcVehicleSelectionForDVIRResponse = result.data?.response
                when (result.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(bcVehicleSelectionForDVIRResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(bcVehicleSelectionForDVIRResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(bcVehicleSelectionForDVIRResponse?.msg)
                    }
                    "1" -> {
                        when (bcVehicleSelectionForDVIRResponse?.screen_type ?: return) {
                            "bc_vehicle_selection" -> {
                                val intent = Intent(this, BcVehicleSelectionActivity::class.java)
                                val b = Bundle()
                                b.putString("callDateTime" , bcVehicleSelectionForDVIRResponse.call_datetime)
                                b.putString("shiftType" , bcVehicleSelectionForDVIRResponse.shift_type)
                                b.putString("calendarDate", bcVehicleSelectionForDVIRResponse.calendar_date)
                                b.putString("moduleName", bcVehicleSelectionForDVIRResponse.module_name)
                                b.putString("displayDate",displayDate)
                                b.putParcelableArrayList("productionList", bcVehicleSelectionForDVIRResponse.production_list)
                                b.putString("processType", bcVehicleSelectionForDVIRResponse.process_type)
                                b.putString("enableFinish", bcVehicleSelectionForDVIRResponse.enable_finish)
                                b.putString("enableDoneButton", bcVehicleSelectionForDVIRResponse.show_done_button)
                                intent.putExtras(b)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }
                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
        }
    }
    /**
     * Starts the picker on displayDate rather than today. A display date with day 7 and month 3
     * opens at month index 2, because the picker counts months from 0. Spinners replace the
     * calendar view, and maxDate stops selection after currentDate.
     */
    @SuppressLint("SetTextI18n")
    private fun showDatePicker() {
        val now = Calendar.getInstance()

        val day = now.get(Calendar.DAY_OF_MONTH)
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH)

        Log.e("TAG", "displayDate---${displayDate}")
        // display date is dd/MM/yyyy; the picker's month is zero-based
        val parts = displayDate.split("/")
        // A displayDate with fewer than three parts or non-numeric parts makes these lines throw
        // before any dialog is shown.
        val daySelected = parts[0].toInt()
        val monthSelected = parts[1].toInt()
        val yearSelected = parts[2].toInt()

        val datePickerDialog = DatePickerDialog(
            this,
            getDatePickerTheme(),
            this,
            yearSelected,
            monthSelected - 1,
            daySelected
        )
        datePickerDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        datePickerDialog.datePicker.setSpinnersShown(true)
        datePickerDialog.datePicker.calendarViewShown = false
        datePickerDialog.datePicker.maxDate =
            parseCalendarDate(currentDate).timeInMillis
        datePickerDialog.show()
    }
    // ================= DASH ITEMS =================

    private fun buildDashItems() {

        // Tile order here is the grid order: three columns, nine tiles, three rows. checked is
        // true only when the matching state is "1".
        val startShift = Badge()
        // Each checked value is true only for exactly "1". When buttonStates is null, every tile
        // is unchecked.
        startShift.iconRes = R.drawable.start_current_shift
        startShift.title = "Start Shift"
        startShift.checked = buttonStates?.get("Start Shift") == "1"
        dashItems.add(startShift)

        val logDetails = Badge()
        logDetails.iconRes = R.drawable.ic_log
        logDetails.title = "Log Details"
        logDetails.checked = buttonStates?.get("Log Details") == "1"
        dashItems.add(logDetails)

        val shiftDetails = Badge()
        shiftDetails.iconRes = R.drawable.ic_shift_details
        shiftDetails.title = "Shift Details"
        shiftDetails.checked = buttonStates?.get("Shift Details") == "1"
        dashItems.add(shiftDetails)

        val status = Badge()
        status.iconRes = R.drawable.ic_status_icon
        status.title = "Change Status"
        status.checked = buttonStates?.get("Change Status") == "1"
        dashItems.add(status)

        val editGrid = Badge()
        editGrid.iconRes = R.drawable.ic_edit_grid
        editGrid.title = "Edit Grid"
        editGrid.checked = buttonStates?.get("Edit Grid") == "1"
        dashItems.add(editGrid)

        val preTrip = Badge()
        preTrip.iconRes = R.drawable.ic_pre_trip
        preTrip.title = "Pre Trip"
        preTrip.checked = buttonStates?.get("Pre Trip") == "1"
        // Pre Trip and Post Trip share the same hidden flag, so missing PTI hides or shows both at
        // once.
        preTrip.isHidden = highlightPti
        dashItems.add(preTrip)

        val postTrip = Badge()
        postTrip.iconRes = R.drawable.ic_post_trip
        postTrip.title = "Post Trip"
        postTrip.checked = buttonStates?.get("Post Trip") == "1"
        dashItems.add(postTrip)
        // Setting isHidden after add still takes effect, because the list holds this same Badge
        // object.
        postTrip.isHidden = highlightPti

        val fm = Badge()
        fm.iconRes = R.drawable.ic_form_and_manner
        fm.title = "F&M Errors"
        fm.checked = buttonStates?.get("F&M Errors") == "1"
        dashItems.add(fm)

        val delete = Badge()
        delete.iconRes = R.drawable.ic_delete_shift
        delete.title = "Delete Shift"
        delete.checked = buttonStates?.get("Delete Shift") == "1"
        dashItems.add(delete)
    }

    // ================= LOG VIEW =================

    private fun fetchLogDetails() {
        // Runs from the Log Details tile; the response goes to handleLogDetailsResult.
        viewModel.bcGetLogDetails(buildLogDetailsParams()).observe(this) {
            handleLogDetailsResult(it)
        }
    }

    /**
     * "1" opens log details, while "10" passes update_available to the update dialog. ERROR shows
     * a short Toast directly instead of showToast2. A null response under "1" returns with nothing
     * shown.
     */
    @SuppressLint("SetTextI18n")
    private fun handleLogDetailsResult(response: Resource<BcLogDetailsResponse>) {
        when(response.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val logViewResponse = response.data?.response
                when (response.data?.status ?: return) {

                    "1" -> {
                        logViewResponse ?: return
                        openLogDetails(logViewResponse)
                    }
                    "10" -> {
                        showLoadingDialogSized("DISMISS");showUpdateAvailableDialog(logViewResponse?.update_available)
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.errors?.getOrNull(0) ?: "")
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.msg)
                        gotoLogin()
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(logViewResponse?.msg)
                    }


                }
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Called from onCreate when no button states came in, and from onDateSet with the picked date.
     */
    private fun fetchLogView(displayDate: String) {
        viewModel.bcGetLogView(buildDisplayDateParams(displayDate)).observe(this) {
            handleLogViewResult(it)
        }
    }

    /**
     * On "1" the response replaces the shift keys, dates, certify status, PTI flag, button states
     * and popups. Tiles, web view and certify button are then rebuilt in that order, so every
     * later request and click uses this response's shift. "10" shows the update dialog.
     */
    @SuppressLint("SetTextI18n")
    private fun handleLogViewResult(result: Resource<LogViewResponse>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val logViewResponse = result.data?.response
                when (result.data?.status ?: return) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(logViewResponse?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(logViewResponse?.msg)
                    }
                    "1" -> {
                        val logViewResponse = logViewResponse ?: return
                                    binding.toolbar.toolbarTitle.text = logViewResponse.screen_title
                                    callDateTime = logViewResponse.call_datetime
                                    calendarDate = logViewResponse.calendar_date
                                    moduleName = logViewResponse.module_name
                                    shiftType = logViewResponse.shift_type

                                    val screenType = logViewResponse.screen_type
                                    currentDate = logViewResponse.current_date
                                    displayDate = logViewResponse.display_date

                                    certifyLogStatus = logViewResponse.certify_log_status

                                    highlightPti = logViewResponse.missing_pti_form_and_manner_errors == "1"

                                    buttonStates = buildButtonStates(logViewResponse.buttons)

                                    displayEndShiftButton = logViewResponse.buttons.display_end_shift_button.contentEquals("1")
                                    certifyButtonEnabled = logViewResponse.buttons.certify_button.contentEquals("1")
                                    endShiftEnabled = logViewResponse.buttons.end_shift_button.contentEquals("1")

                                    dashItems.clear()
                                    buildDashItems()
                                    dashAdapter = DashboardAdapter(this, dashItems, this)
                                    binding.rvLogView.adapter = dashAdapter
                                    dashAdapter.notifyDataSetChanged()

                                    loadLogViewWebPage()
                                    updateCertifyButtons()
                                    // Refreshed on each success, so after a date change the Change
                                    // Status and Delete Shift popups belong to the newly loaded
                                    // log.
                                    customDialogPopups = convertAlerts(logViewResponse.alerts)
                    }
                    "10" -> {
                        showLoadingDialogSized("DISMISS");showUpdateAvailableDialog(logViewResponse?.update_available)
                    }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(result.message)
            }
        }
    }

    /**
     * Keys match the tile titles buildDashItems looks up. End Shift, Certify, Edit Duty Status
     * Entry, Inspection Mode and display_end_shift_button are stored as well but are not read by
     * buildDashItems.
     */
    private fun buildButtonStates(buttons: com.velravia.mapp.ixletro.model.logview.Buttons):HashMap<String, String> {
        val states = HashMap<String, String>()

        states["Pre Trip"] = buttons.pre_trip
        states["Post Trip"] = buttons.post_trip
        states["Log Details"] = buttons.log_details_button
        states["Shift Details"] = buttons.shift_details_button
        states["Change Status"] = buttons.status_icon_button
        states["Edit Grid"] = buttons.edit_grid_button
        states["End Shift"] = buttons.end_shift_button
        states["Edit Duty Status Entry"] = buttons.edit_duty_status_button
        states["Certify"] = buttons.certify_button
        states["Start Shift"] = buttons.start_shift_button
        states["display_end_shift_button"] = buttons.display_end_shift_button
        states["Delete Shift"] = buttons.delete_shift_button
        states["Inspection Mode"] = buttons.inspection_mode_button
        states["F&M Errors"] = buttons.form_and_manner_errors

        return states
    }

    // ================= ON CREATE =================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is created before the intent is read, because both the fetch path and the
        // tile handlers use it.
        super.onCreate(savedInstanceState)
        binding = CurrentShiftLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val repository = helper
        val factory = ViewModelFactory(repository)
        viewModel = ViewModelProvider(this, factory)[CurrentShiftLogViewViewModel::class.java]
        dashboardUrl = "https://hos.logbook.example/hos/b-c-dashboard"

        binding.toolbar.chatAppbar.setOnClickListener{it:View -> onHomeClicked(it)}

        binding.toolbar.navigateBack.setOnClickListener{it: View -> onBackClicked(it)}

        // Every back press, including the one dispatched by onBackClicked, goes through
        // fetchActiveDashboard instead of simply closing the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    fetchActiveDashboard()
                }
            }
        )


        // A "buttons" extra means the caller already holds the log-view state, so everything is
        // restored from extras with no fetch. Without it, only the shift keys and date are read,
        // and buttonStates stays null so a fetch follows.
        intent.extras?.let { bundle ->

            val log = bundle.getParcelable<com.velravia.mapp.ixletro.model.logview.Buttons>("buttons")
            // If log is null, the nullable equals gives false, so all three flags start false.
            displayEndShiftButton = log?.display_end_shift_button.equals("1")
            certifyButtonEnabled = log?.certify_button.equals("1")
            endShiftEnabled = log?.end_shift_button.equals("1")

            log?.let { model ->

                buttonStates = buildButtonStates(model)

                val alert = bundle.getParcelableArrayList<com.velravia.mapp.ixletro.model.logview.Alert>("alerts")
                // This branch expects an "alerts" list whenever "buttons" is present; a missing
                // list throws a NullPointerException here.
                customDialogPopups = convertAlerts(alert!!)

                bundle.getString("screenType")
                callDateTime = bundle.getString("callDateTime") ?: ""
                shiftType = bundle.getString("shiftType") ?: ""
                moduleName = bundle.getString("moduleName") ?: ""
                calendarDate = bundle.getString("calendarDate") ?: ""
                displayDate = bundle.getString("displayDate") ?: ""

                screenTitle = bundle.getString("screenTitle") ?: ""

                highlightPti = bundle.getString("hightLightPTI").equals("1")

                certifyLogStatus = bundle.getString("logCertifyStatus") ?: ""

                // The web view and certify button are set up here only in the extras branch; on
                // the fetch path handleLogViewResult does both.
                loadLogViewWebPage()
                updateCertifyButtons()
                binding.toolbar.toolbarTitle.text = screenTitle
            } ?: run {
                callDateTime = bundle.getString("callDateTime") ?: ""
                shiftType = bundle.getString("shiftType") ?: ""
                moduleName = bundle.getString("moduleName") ?: ""
                calendarDate = bundle.getString("calendarDate") ?: ""
                displayDate = bundle.getString("displayDate") ?: ""
            }
        }

        // Runs after both branches, so the date field shows the restored date even while the
        // log-view fetch is still running.
        binding.edtDate.setText(displayDate)

        val gridLayoutManager = GridLayoutManager(this, 3)
        binding.rvLogView.layoutManager = gridLayoutManager
        val itemDecoration = SpacingDecoration(this, R.dimen.item_offset1)
        binding.rvLogView.addItemDecoration(itemDecoration)

        // Tiles are built from the restored states at once. Otherwise fetchLogView runs for
        // displayDate, which may be "" if no date extra was passed.
        if (buttonStates != null) {
            dashItems.clear()
            buildDashItems()
            dashAdapter = DashboardAdapter(this, dashItems, this)
            binding.rvLogView.adapter = dashAdapter
            dashAdapter.notifyDataSetChanged()
        } else {
            fetchLogView(displayDate)
        }
        // The date row is wired last; picking a date goes to onDateSet, which starts a new
        // log-view fetch.
        binding.llEditDate.setOnClickListener { it:View -> onDisplayDateClicked(it) }

    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Parts are not zero-padded: day 7 with month index 2 gives "7/3/" plus the year. The
        // string is passed through normalizeDate before it is shown and sent.
        val new_date = "" + dayOfMonth + "/" + (month + 1) + "/" + year
        binding.edtDate.setText(normalizeDate(new_date))
        val selectedDate = normalizeDate(new_date)
        fetchLogView(selectedDate)
    }

    /**
     * Only results that are neither loading nor offline are parsed. A missing status or malformed
     * JSON throws, and the catch dismisses the loader and toasts the exception text.
     */
    override fun onResponse(mappAsyncTask: ApiRequest) {
        when {
                !mappAsyncTask.noInternet && !mappAsyncTask.isLoading -> {
                    try {

                        val stringValue = mappAsyncTask.getParsedValue("JSON")
                        val jsonRootObject = JSONObject(stringValue)

                        val parser = HosResponseParser(this)

                        when (jsonRootObject.getString("status")) {
                            "-2" -> {
                                showLoadingDialogSized("DISMISS")
                                gotoLogin()
                            }

                            "21" -> {
                                showLoadingDialogSized("DISMISS")
                                gotoMaintenance(parser.parseAlertMessage(jsonRootObject))
                            }
                            "0" -> {
                                showLoadingDialogSized("DISMISS")
                                showToast2(parser.parseErrorMessage(jsonRootObject))
                            }
                            "1" -> {
                                // Status "1" acts only for the request fetchActiveDashboard tagged
                                // "ActiveDash"; any other tag does nothing here.
                                if (statusText == "ActiveDash") {
                                    showLoadingDialogSized("DISMISS")
                                    val screenType = parser.parseScreenType(jsonRootObject)
                                    when (screenType) {
                                        "bc_active" -> {
                                            val intent =
                                                Intent(this, BcActiveDashboardActivity::class.java)
                                            val b = Bundle()
                                            b.putString("callDateTime", parser.parseCallDatetime(jsonRootObject))
                                            b.putString("displayDate", parser.parseDisplayDate(jsonRootObject))
                                            b.putString("shiftType", parser.parseShiftType(jsonRootObject))
                                            b.putString("calendarDate", parser.parseCalendarDate(jsonRootObject))
                                            b.putString("moduleName", parser.parseModuleName(jsonRootObject))
                                            b.putString("screenType", parser.parseScreenType(jsonRootObject))
                                            b.putSerializable("hoursRemainingList", parser.parseHoursRemaining(jsonRootObject))
                                            b.putBoolean("isEnableTodysLogs", parser.parseTodaysLogEnabled(jsonRootObject))
                                            b.putBoolean("isEnableCycleLimit", parser.parseCycleLimitDetailsEnabled(jsonRootObject))
                                            b.putString("currentDutyStatus", parser.parseCurrentDutyStatus(jsonRootObject))
                                            b.putString("logBookDate", parser.parseLogbookDate(jsonRootObject))
                                            b.putString("ruleSet", parser.parseRuleset(jsonRootObject))
                                            intent.putExtras(b)
                                            startActivity(intent)
                                            applySlideInLeftTransition()
                                        }

                                        "bc_inactive" -> {
                                            val intent = Intent(
                                                this,
                                                BcInactiveDashboardActivity::class.java
                                            )
                                            val b = Bundle()
                                            b.putString("logBookDate", parser.parseLogbookDate(jsonRootObject))
                                            b.putString("screenType", parser.parseScreenType(jsonRootObject))
                                            b.putString("callDateTime", parser.parseCallDatetime(jsonRootObject))
                                            b.putString("calendarDate", parser.parseCalendarDate(jsonRootObject))
                                            b.putString("moduleName", parser.parseModuleName(jsonRootObject))
                                            b.putSerializable("inactiveDashboard", parser.parseLogButtons(jsonRootObject))
                                            intent.putExtras(b)
                                            startActivity(intent)
                                            applySlideInLeftTransition()
                                        }

                                        else -> return
                                    }
                                    // Reached only after one of the two dashboards was started, so
                                    // this screen closes in place of a plain back.
                                    finish()
                                }
                            }
                            else -> showLoadingDialogSized("DISMISS")
                        }
                    } catch (e: Exception) {
                        showLoadingDialogSized("DISMISS")
                        showToast2(e.toString())
                    }

                }

            else -> {
                // Covers both no connection and a result still loading: the loader is dismissed
                // and the internet dialog is shown with blank texts.
                showLoadingDialogSized("DISMISS")
                InternetDialog.show(this, " ", "")
            }
        }
    }

}
