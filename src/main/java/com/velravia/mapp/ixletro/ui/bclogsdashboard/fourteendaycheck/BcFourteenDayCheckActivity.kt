/*
 * Shows a fourteen-day check screen whose choices (creating or certifying off duty logs, or
 * editing the logbook) depend on flags in the "buttons" extra. onCreate copies the intent extras
 * into string fields, fills the header texts, builds the option list for the adapter and shows a
 * count of missing logs. Done acts on the adapter's selected option name. The off duty path opens
 * a bottom sheet, whose onCreateLogs callback stores the chosen dates and sends a request through
 * the view model. The logbook path passes the context fields on to the logbook screen. The back,
 * skip and done actions use a two-second tap guard based on lastTime.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ui.binding.FourteenDayCheckBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.commanmodel.FourteenDayCheckOptions
import com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.logbook.BcLogBookActivity
import dialogs.MissingLogDialog
import dutylogs.FourteenDayCheckAdapter
import dutylogs.FourteenDayCheckViewModel
import dutylogs.OffDutyBottomSheet
import app.hos.parse.IntCallback

class BcFourteenDayCheckActivity : BaseActivity(), IntCallback, FourteenDayCheckAdapter.OnItemSelectedListener,OffDutyBottomSheet.OffDutyBottomSheetListener {

    private lateinit var binding: FourteenDayCheckBinding
    private lateinit var viewModel: FourteenDayCheckViewModel
    /**
     * Holds the option and skip flags. It stays null without extras, so buildOptions returns an
     * empty list and the skip row stays invisible, because a null flag never equals "1".
     */
    private var buttons: Buttons? = null
    private lateinit var adapter: FourteenDayCheckAdapter
    /**
     * This and the following context strings default to "" and are forwarded unchanged to the off
     * duty request and the logbook screen.
     */
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var screenType = ""
    private var callDateTime = ""
    private var header = ""
    private var subHeader = ""
    private var heading = ""
    private var verbiage = ""
    private var logBookDate = ""
    /**
     * Replaced by the "missingLogs" extra. Its size drives the missing-log label, and the same
     * list is handed to both bottom sheets.
     */
    private var missingLogs=ArrayList<String>()
    /**
     * Set only by onCreateLogs with a non-empty value, then sent as off_duty_dates.
     */
    private var offDutyDates=""

    private fun observeOffDutyLogs(){
        // Each call starts a fetch with the current parameters and observes it with this activity
        // as lifecycle owner, so updates stop once the activity is destroyed.
        viewModel.fetchOffDutyLogs(buildOffDutyParams()).observe(this){
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = it.data?.response
                    // A "0" status shows the first error or an empty string. "21" goes to
                    // maintenance. "-2" shows the message and then goes to login. Any other status
                    // only dismisses the loading dialog.
                    when (it.data?.status) {
                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            val err = response?.errors?.getOrNull(0) ?: ""
                            showToast2(err)
                        }
                        "1" -> {
                            // Success opens the certification window only when the screen type
                            // matches. Any other success result just leaves the loading dialog
                            // dismissed.
                            if (response != null && response.screen_type == "off_duty_log_certification") {
                                //To certify off duty records
                                val intent = Intent(this, BcCertificationWindowActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("callDateTime", response.call_datetime)
                                bundle.putString("shiftType", response.shift_type)
                                bundle.putString("calendarDate", response.calendar_date)
                                bundle.putString("moduleName", response.module_name)
                                bundle.putString("licencesNo", response.license_no)
                                bundle.putString("dvirId", response.dvir_id)
                                bundle.putString("clearButton", response.button_1)
                                bundle.putString("submitButton", response.button_2)
                                bundle.putString("signPlaceholder", response.sign_placeholder)
                                bundle.putString("signImageUrl", response.sign_image)
                                // Only an exact "1" gives true. A null or any other value gives
                                // false.
                                if (response.existing_sign.contentEquals("1")) {
                                    bundle.putBoolean("existingSign", true)
                                } else {
                                    bundle.putBoolean("existingSign", false)
                                }
                                bundle.putString("declarationText", response.declaration_text)
                                bundle.putString("header", response.header)
                                bundle.putString("shiftId", response.shift_id)
                                bundle.putString("displayDate",response.display_date)
                                // The dates to certify travel as the string form of that field,
                                // not as a list extra.
                                bundle.putString("offDutySelectedDateList",response.log_dates_to_certify.toString())
                                bundle.putString("0",response.enable_back)
                                // Tells the certification window that it was reached from the off
                                // duty flow.
                                bundle.putBoolean("isFromOffDuty", true)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }
                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response?.msg)
                        }
                        "-2"->{
                            showLoadingDialogSized("DISMISS")
                            showToast2(response?.msg)
                            gotoLogin()
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun buildOffDutyParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Starts from the base request parameters and adds five keys, replacing any base entries
        // that share those names.
        val params =buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["off_duty_dates"] = offDutyDates
        Log.e("hm--",params.toString())
        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FourteenDayCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The provider returns the same view model instance for this activity across configuration
        // changes.
        val factory = ViewModelFactory(getHelper())
        viewModel = ViewModelProvider(this@BcFourteenDayCheckActivity, factory).get(FourteenDayCheckViewModel::class.java)

        val extras = intent.extras
        if (extras != null) {
            // Each lookup falls back to "" so that missing keys never leave a field null.
            screenType = extras.getString("screenType", "")
            callDateTime = extras.getString("callDateTime", "")
            shiftType = extras.getString("shiftType", "")
            moduleName = extras.getString("moduleName", "")
            calendarDate = extras.getString("calendarDate", "")
            header = extras.getString("header", "")
            subHeader = extras.getString("subHeader", "")
            heading = extras.getString("heading", "")
            verbiage = extras.getString("verbiage", "")
            logBookDate = extras.getString("logBookDate", "")


            buttons = extras.getParcelable("buttons")
            missingLogs = extras.getSerializable("missingLogs") as ArrayList<String>
        }

        binding.apply {

            toolbarLayout.navigateBack.setOnClickListener { onBackClicked(it) }
            toolbarLayout.chatAppbar.setOnClickListener { onCloseClicked(it) }

            tvHeading.text = heading
            toolbarLayout.toolbarTitle.text = header
            toolbarLayout.toolbarSubtitle.text = subHeader

            tvMsg.text = verbiage

            rv14DayCheck.layoutManager = LinearLayoutManager(this@BcFourteenDayCheckActivity)
            // Options appear in a fixed order, off duty first. Their labels must match the strings
            // that onOptionClicked compares.
            val list = buildOptions()
            adapter = FourteenDayCheckAdapter(list, this@BcFourteenDayCheckActivity)
            rv14DayCheck.adapter = adapter

            val itemDecorator = DividerItemDecoration(this@BcFourteenDayCheckActivity, DividerItemDecoration.VERTICAL)
            // The custom divider is applied only if the drawable resolves. Otherwise the default
            // divider stays.
            val div3 = ContextCompat.getDrawable(this@BcFourteenDayCheckActivity, R.drawable.custom_divider3)
            if (div3 != null) {
                itemDecorator.setDrawable(div3)
            }
            rv14DayCheck.addItemDecoration(itemDecorator)

            setupSkipButton()

            // One log gives "1 Missing Log" and three give "3 Missing Logs". With zero logs the
            // layout's own text is left as it is.
            if(missingLogs.size>0){
                if(missingLogs.size==1){
                    val stringSpannable = SpannableString("${missingLogs.size} Missing Log")
                    tvMissingLogs.text = stringSpannable
                }else{
                    val stringSpannable = SpannableString("${missingLogs.size} Missing Logs")
                    tvMissingLogs.text = stringSpannable
                }

            }

            tvMissingLogs.setOnClickListener {
                showMissingLogsSheet(it)
            }

            btnDone.setOnClickListener {
                onOptionClicked(it)
            }
        }

        // Every back press, including the toolbar arrow routed through the dispatcher, goes to the
        // HOS dashboard and closes this screen.
        onBackPressedDispatcher.addCallback(
            this@BcFourteenDayCheckActivity,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    gotoHosDashboard()
                    finish()
                    applySlideInLeftTransition()
                }
            })
    }

    private fun showOffDutyList() {
        // This activity is the sheet's listener, so its choices come back through onCreateLogs or
        // onSkipLogs.
        val offDutyBottomSheet= OffDutyBottomSheet(missingLogs,this)
        offDutyBottomSheet.show(supportFragmentManager, "offDutyList")
    }

    private fun setupSkipButton() {
        binding.apply {
            // INVISIBLE rather than GONE keeps the skip row's space in the layout when the flag is
            // not "1".
            if (buttons?.skip.equals("1")) {
                rlSkip.visibility = View.VISIBLE
                rlSkip.setOnClickListener {
                    openDashboard(it)
                }
            } else {
                rlSkip.visibility = View.INVISIBLE
            }
        }
    }

    private fun openDashboard(view: View) {
        // If the last accepted tap was under 2000 ms ago (for example 1500 ms), the tap is
        // ignored. Otherwise the timestamp is refreshed and the dashboard opens.
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()

        val intent = Intent(this@BcFourteenDayCheckActivity, BcActiveDashboardActivity::class.java)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so back does not return to it after
        // skipping.
        finish()

    }


    private fun buildOptions(): ArrayList<FourteenDayCheckOptions> {
        val optionsList = ArrayList<FourteenDayCheckOptions>()
        if (buttons?.create_off_duty_logs.equals("1")) {
            optionsList.add(FourteenDayCheckOptions("Create / Certify Off Duty Logs"))
        }
        if (buttons?.edit_logbook.equals("1")) {
            optionsList.add(FourteenDayCheckOptions("Edit Logbook"))
        }
        return optionsList
    }

    private fun onBackClicked(view: View) {
        // This handler reads the shared timestamp but does not record one, and the back callback
        // does not record one either.
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        }
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onCloseClicked(view: View){
        // Closing is handed entirely to initSdk.
        initSdk()
    }

    private fun showMissingLogsSheet(view: View) {
        // The dialog only receives the missing-log list. Nothing is returned to this activity.
        MissingLogDialog(missingLogs).show(
            supportFragmentManager,
            "ModalBottomSheet"
        )
    }


    private fun onOptionClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()

        // The selection is matched by its trimmed name against the exact labels from buildOptions.
        // With no selection, both comparisons are false and the tap does nothing beyond updating
        // the timestamp.
        if (adapter.getSelectedOption()?.name?.trim().equals("Create / Certify Off Duty Logs")) {
            showOffDutyList()

        } else if (adapter.getSelectedOption()?.name?.trim().equals("Edit Logbook")) {

            //open logbook
            val intent = Intent(this@BcFourteenDayCheckActivity, BcLogBookActivity::class.java)
            val bundle = Bundle()
            bundle.putString("screenType", screenType)
            bundle.putString("callDateTime", callDateTime)
            bundle.putString("shiftType", shiftType)
            bundle.putString("moduleName", moduleName)
            bundle.putString("calendarDate", calendarDate)
            bundle.putString("logBookDate", logBookDate)

            intent.putExtras(bundle)
            // The transition is applied before startActivity, and then finish removes this screen
            // so back from the logbook skips it.
            applySlideInRightTransition()
            startActivity(intent)
            finish()
        }
    }

    override fun onResult(value: Int) {
        // The callback's value is ignored. Any result simply enables Done.
        binding.btnDone.isEnabled = true
    }

    override fun onItemSelected(position: Int) {
        // Selecting any row enables Done, whatever its position.
        binding.btnDone.isEnabled = true
    }

    override fun onCreateLogs(dates: String) {
        // An empty date string sends no request and leaves the earlier dates unchanged.
        if(dates.isNotEmpty()) {
            offDutyDates = dates
            observeOffDutyLogs()
        }
    }

    override fun onSkipLogs(message: String) {
        // Only the exact message "skip" leads to the dashboard. This activity is not finished
        // here.
        if(message == "skip") {
            gotoHosDashboard()
        }
    }



}
