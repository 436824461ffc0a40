/*
 * Shows a PTI checklist passed in through the launching intent, lets the user tick options, and
 * submits them with the shift and vehicle context through DVIRPreTripViewModel. The list adapter
 * reports each change back through the OptionListener callback, and the Done button stays enabled
 * only while at least one option is ticked. A successful save whose response names the DVIR
 * certification screen opens BcCertificationWindowActivity with the response fields. The extras
 * must carry "ptiOptions", because the Done button's initial state reads that list during
 * onCreate.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.pti

import adapter.CallTimePickerSheet
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ui.binding.PtiActivityBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.ptioption.PtiOption
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity
import dvir.DVIRPreTripViewModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements CallTimePickerSheet.OptionListener so the list adapter can tell the screen whenever
 * an option is toggled.
 */
class BcPTIActivity : BaseActivity(), CallTimePickerSheet.OptionListener {

    private lateinit var binding: PtiActivityBinding
    /**
     * Each context field defaults to an empty string, and that empty value is sent as-is when the
     * matching extra is missing.
     */
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var productionName = ""
    private var vehicleCallDateTime = ""
    private var licenseNo = ""
    private var ptiType = ""
    private var dvirId = ""
    private var shiftId = ""
    /**
     * Filled only from the extras, and shared by reference with the adapter, which updates the
     * same items the request is built from.
     */
    private lateinit var ptiOptionsList : ArrayList<PtiOption>
    private lateinit var viewModel: DVIRPreTripViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PtiActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize ViewModel
        val factory = ViewModelFactory(getHelper())
        // The factory wraps getHelper(), so the ViewModel's save call depends on that helper.
        viewModel = ViewModelProvider(this, factory)[DVIRPreTripViewModel::class.java]


        binding.toolbar.toolbarTitle.text = "PTI"
        binding.toolbar.chatAppbar.setOnClickListener{ cancelBtnAction()}
        binding.toolbar.navigateBack.setOnClickListener {
            backBtnAction()
        }

        // With no extras at all, the fields keep their defaults and ptiOptionsList is never
        // assigned.
        intent.extras?.let { extras ->

            val screenType = extras.getString("screenType")
            calendarDate =
            extras.getString("calendarDate") ?: ""
            callDateTime =
            extras.getString("callDateTime") ?: ""
            moduleName =
            extras.getString("moduleName") ?: ""
            productionName =
            extras.getString("productionName") ?: ""
            // Read under the key "licencesNo", the same key later put into the bundle for the
            // certification screen.
            licenseNo =
            extras.getString("licencesNo") ?: ""
            vehicleCallDateTime =
            extras.getString("vehicleCallDateTime") ?: ""
            dvirId =
            extras.getString("dvirId") ?: ""
            shiftType =
            extras.getString("shiftType") ?: ""
            ptiType =
            extras.getString("ptiType") ?: ""
            shiftId =
            extras.getString("shiftId") ?: ""
            // Throws when "ptiOptions" is absent, instead of showing an empty list.
            ptiOptionsList = extras.getParcelableArrayList<PtiOption>("ptiOptions")!!

            binding.rvPTIList.layoutManager = LinearLayoutManager(this)
            // The activity is passed both as context and as the listener that receives checkbox
            // changes.
            val adapter = CallTimePickerSheet(this, ptiOptionsList, this)
            binding.rvPTIList.adapter = adapter
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider3)
            // Fails here if the custom_divider3 drawable cannot be resolved.
            dividerItemDecoration.setDrawable(drawable!!)
            binding.rvPTIList.addItemDecoration(dividerItemDecoration)

        }

        // Sets the starting state from the incoming data, so options that arrive already ticked
        // enable Done at once.
        binding.btnDone.isEnabled = hasCheckedOption()
        binding.btnDone.setOnClickListener {
            filedTimesheet()
        }

        onBackPressedDispatcher.addCallback(
            this, // LifecycleOwner
            object : OnBackPressedCallback(true) { // true => enabled
                override fun handleOnBackPressed() {
                    // Your custom back behavior
                    finish()
                    dismissActivity(this@BcPTIActivity)
                }
            }
        )

    }

    private fun dismissActivity(activity: BcPTIActivity) {
        activity.applySlideInLeftTransition()
    }


    /**
     * Ignores the isChecked argument and rescans the whole shared list, so the result matches
     * whatever the adapter wrote into the items.
     */
    override fun onOptionChecked(isChecked: String) {
        binding.btnDone.isEnabled = hasCheckedOption()
    }

    private fun hasCheckedOption(): Boolean {
        // Compares against the string "1", so a list with flags "0", "1", "0" returns true and an
        // empty list returns false.
        return ptiOptionsList.filter { it.is_checked == "1" }.isNotEmpty()
    }

    private fun backBtnAction(){
        onBackPressedDispatcher.onBackPressed()
    }
    private fun cancelBtnAction(){
        initSdk()
    }

    private fun buildSavePtiParams(): HashMap<String, String> {
        var hm = HashMap<String, String>()
        // Replaces the new map with the base parameters, and the keys set below overwrite any base
        // entries that share a name.
        hm = buildRequestParams()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["pti_type"] = ptiType
        hm["license_no"] = licenseNo
        hm["production_name"] = productionName
        hm["vehicle_call_datetime"] = vehicleCallDateTime
        hm["dvir_id"] = dvirId
        hm["shift_id"] = shiftId
        // Sends every option, ticked or not, as an array such as
        // [{"save_key":"a","is_checked":"1"}], keeping the list order.
        val jsonArray = JSONArray()
        for (option in ptiOptionsList) {
            val jsonObject = JSONObject()
            // An option whose put throws is left out of the array, and the remaining options are
            // still sent.
            try {
                jsonObject.put("save_key", option.save_key)
                jsonObject.put("is_checked", option.is_checked)
                jsonArray.put(jsonObject)
            } catch (error: java.lang.Exception) {
            }
        }
        hm["pti_data"] = jsonArray.toString()
        Log.e("hmpti==",hm.toString())
        return hm
    }

    private fun filedTimesheet() {
        // The observer is bound to this activity's lifecycle and receives the LOADING, SUCCESS and
        // ERROR states of the save.
        viewModel.bcSavePTIOption(buildSavePtiParams()).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }

                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val res = it.data?.response
                    // "0" shows the first server error, "-2" sends the user to login, "21" opens
                    // the maintenance screen, and "1" may open certification. Any other status
                    // only dismisses the loader.
                    when (it.data?.status) {
                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(res?.errors?.getOrNull(0) ?: "")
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

                        "1" -> {

                            // Only this screen_type leads anywhere, so a "1" status with any other
                            // type leaves the user on this screen.
                            if (res?.screen_type == "bc_dvir_certification") {
                                val detail = res
                                val intent =
                                    Intent(this, BcCertificationWindowActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("screenType",detail.screen_type)
                                bundle.putString("callDateTime", detail.call_datetime)
                                bundle.putString("calendarDate", detail.calendar_date)
                                bundle.putString("moduleName", detail.module_name)
                                // Forwards the production name held by this screen, not one from
                                // the response, while the other fields come from the server reply.
                                bundle.putString("productionName", productionName)
                                bundle.putString("licencesNo", detail.license_no)
                                bundle.putString("dvirId", detail.dvir_id)
                                bundle.putString("shiftType", detail.shift_type)
                                bundle.putString("ptiType", detail.pti_type)
                                bundle.putString("clearButton", detail.button_1)
                                bundle.putString("submitButton", detail.button_2)
                                bundle.putString("signPlaceholder", detail.sign_placeholder)
                                bundle.putString("signImageUrl", detail.sign_image)
                                bundle.putString(
                                    "vehicleCallDateTime",
                                    detail.vehicle_call_datetime
                                )
                                // Turns the string flag into a boolean, so only an exact "1"
                                // counts as an existing signature.
                                if (detail.existing_sign.contentEquals("1")) {
                                    bundle.putBoolean("existingSign", true)
                                } else {
                                    bundle.putBoolean("existingSign", false)
                                }
                                bundle.putString("declarationText", detail.declaration_text)
                                bundle.putString("header", detail.header)
                                bundle.putString("shiftId", detail.shift_id)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                // Runs after startActivity so the new screen slides in from the
                                // right, and this activity stays on the back stack.
                                applySlideInRightTransition()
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
    }
}
