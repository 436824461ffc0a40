package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.FormErrorAdapter
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.certify.CertifyViewModel
import app.hos.parse.IntCallback
import app.model.FormErrorItem
import app.ui.binding.FormAndMannerErrorBinding
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.formandmannererror.Error
import com.velravia.mapp.ixletro.model.formandmannererror.Today
import com.velravia.mapp.ixletro.model.formandmannererror.Yesterday

/**
 * BC form-and-manner errors of today's and yesterday's logs, listed under their headers and
 * headings. With closeButton the screen only closes; otherwise Edit Log returns to the shift's log
 * view and Continue posts hos/b-c-end-of-shift/continue-form-and-manner and opens the next step.
 */
class BcFormAndMannerErrorActivity : BaseActivity(), IntCallback {

    private lateinit var binding: FormAndMannerErrorBinding
    private lateinit var viewModel: CertifyViewModel
    private var callDateTime = ""
    private var shiftType = ""
    private var calendarDate = ""
    private var moduleName = ""
    private var displayDate = ""
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FormAndMannerErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[CertifyViewModel::class.java]
        val extras = intent.extras ?: Bundle()
        callDateTime = extras.getString("callDateTime") ?: ""
        shiftType = extras.getString("shiftType") ?: ""
        calendarDate = extras.getString("calendarDate") ?: ""
        moduleName = extras.getString("moduleName") ?: ""
        displayDate = extras.getString("displayDate") ?: ""

        binding.toolbarLayout.toolbarTitle.text = "Form And Manner Error"
        binding.toolbarLayout.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (extras.getBoolean("closeButton")) {
            binding.btnClose.visibility = View.VISIBLE
            binding.tableRow1.visibility = View.GONE
        } else {
            binding.btnClose.visibility = View.GONE
            binding.tableRow1.visibility = View.VISIBLE
            binding.btnEditLog.isEnabled = extras.getBoolean("editLogButton")
            binding.btnContinue.isEnabled = extras.getBoolean("continueButton")
        }

        val items = ArrayList<FormErrorItem>()
        extras.getParcelable<Today>("today")?.let { addErrors(items, it.header, it.error_list) }
        extras.getParcelable<Yesterday>("yesterday")?.let { addErrors(items, it.header, it.error_list) }
        binding.rvFormAndMannerErrors.layoutManager = LinearLayoutManager(this)
        binding.rvFormAndMannerErrors.adapter = FormErrorAdapter(this, items, this)

        binding.btnClose.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.btnEditLog.setOnClickListener {
            if (!tooSoon()) openCurrentShiftLog(callDateTime, calendarDate, moduleName, shiftType, displayDate)
        }
        binding.btnContinue.setOnClickListener { if (!tooSoon()) submitContinue() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /** A log with no error groups adds nothing; a group adds its heading, then one row per error. */
    private fun addErrors(items: ArrayList<FormErrorItem>, header: String, groups: List<Error>) {
        if (groups.isEmpty()) return
        items.add(item("header", header))
        for (group in groups) {
            items.add(item("heading", group.heading))
            group.errors.forEach { items.add(item("errors", it)) }
        }
    }

    private fun item(type: String, text: String): FormErrorItem {
        val item = FormErrorItem()
        item.type = type
        item.text = text
        return item
    }

    override fun onResult(value: Int) {}

    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }

    private fun submitContinue() {
        val params = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["source_screen"] = ""
        viewModel.bcContinueStep(params)?.observe(this) { result ->
            when (result?.status) {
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
                        "1" -> if (res != null) openShiftStep(res)
                    }
                }
                null -> {}
            }
        }
    }
}
