/*
 * Lets the driver pick a home terminal for the current shift, either from a single-selection list
 * passed in the intent or by entering one in a dialog. The driver then saves it, and the server's
 * reply picks the next screen. A list row and a manual entry are never both chosen: picking a row
 * hides the manual entry, and a manual entry clears the row selection. Both the save and the
 * previous-step requests start from buildRequestParams() plus the shift identifiers read in
 * onCreate. The reply's status and screen_type decide where navigation goes, and the isGoBack
 * extra decides what a back press does.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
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
import app.hos.parse.IntCallback
import com.google.gson.Gson
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.addvehicle.Response
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import com.velravia.mapp.ixletro.model.logview.Buttons
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.productionlist.BcProductionListActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity
import app.hometerminal.AddHomeTerminalDialog
import app.hometerminal.BcHomeTerminalViewModel
import app.hometerminal.HomeTerminalSingleSelectionAdapter
import app.ui.binding.HomeTerminalBinding

class BcHomeTerminalActivity : BaseActivity(), IntCallback, AddHomeTerminalDialog.HtDataSubmitListener {

    private lateinit var binding: HomeTerminalBinding
    private lateinit var viewModel: BcHomeTerminalViewModel
    private lateinit var homeTerminalAdapter: HomeTerminalSingleSelectionAdapter
    /**
     * The list shown by the adapter; the same instance read from the intent is handed to
     * HomeTerminalSingleSelectionAdapter.
     */
    private var homeTerminalList: ArrayList<HomeTerminalList> = ArrayList()
    /**
     * The manually entered home terminal, first taken from the intent and then replaced by each
     * dialog submit; while it is null the manual dialog does not open.
     */
    private var htInfo: HtInfo? = null
    /**
     * Sent as current_screen in the previous-step request.
     */
    private var screenType = ""
    private var callDateTime = ""
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var productionName = ""
    /**
     * "0" hides the back arrow and ignores back presses, "1" asks the server for the previous
     * step, "2" just closes the screen, and any other value ignores back.
     */
    private var isGoBack = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeTerminalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory gets helper, so the view model's requests are built from it.
        viewModel = ViewModelProvider(this, ViewModelFactory(helper))[BcHomeTerminalViewModel::class.java]

        // Without extras every string stays empty, the list stays empty and htInfo stays null.
        val bundle = intent.extras
        if (bundle != null) {
            screenType = bundle.getString("screenType") ?: ""
            callDateTime = bundle.getString("callDateTime") ?: ""
            shiftType = bundle.getString("shiftType") ?: ""
            moduleName = bundle.getString("moduleName") ?: ""
            calendarDate = bundle.getString("calendarDate") ?: ""
            productionName = bundle.getString("productionName") ?: ""
            homeTerminalList = bundle.getSerializable("homeTerminalList") as ArrayList<HomeTerminalList>
            htInfo = bundle.getParcelable("htInfo")
            isGoBack = bundle.getString("isGoBack") ?: ""

        }
        binding.toolbarLayout.toolbarTitle.text = "Home Terminal"
        // The manual entry row starts hidden. It is shown only when htInfo already has an address
        // or when the dialog submits.
        binding.llNewlyAddHT.visibility = View.GONE
        binding.toolbarLayout.chatAppbar.setOnClickListener { initSdk() }

        // INVISIBLE keeps the arrow's space in the toolbar while hiding it; the back callback
        // below also does nothing for "0".
        if (isGoBack == "0") {
            binding.toolbarLayout.navigateBack.visibility = View.INVISIBLE
        }

        // This and the three taps below share one 2000 ms window on lastTime, so any guarded tap
        // blocks all the others for two seconds. For example, Done at 10000 ms followed by back at
        // 11500 ms is ignored, because 1500 < 2000.
        binding.toolbarLayout.navigateBack.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }

        binding.rvHomeTerminal.layoutManager = LinearLayoutManager(this)
        // The activity is handed in as the IntCallback, which is how the adapter reaches onResult
        // here.
        homeTerminalAdapter = HomeTerminalSingleSelectionAdapter(this, homeTerminalList, this)
        binding.rvHomeTerminal.adapter = homeTerminalAdapter

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider =
            ContextCompat.getDrawable(this, R.drawable.custom_divider2)!!
        dividerItemDecoration.setDrawable(divider)
        binding.rvHomeTerminal.addItemDecoration(dividerItemDecoration)

        // Preselects the row whose display name equals the passed htInfo's and enables Done. If
        // several rows match, each call overwrites the last, so matches at 0 and 2 leave position
        // 2 selected.
        homeTerminalList.forEachIndexed { index, response ->
            if (htInfo?.ht_display_name == response.ht_display_name) {
                homeTerminalAdapter.setSelectedPosition(index)
                binding.btnDone.isEnabled = true
            }
        }

        // This is true only when htInfo has a non-empty address. The manual entry is then shown in
        // place of the add-new row, and any row matched by the loop above is cleared, so the
        // manual entry wins.
        if (!htInfo?.ht_address.isNullOrEmpty() == true) {
            binding.imgSelectManual.visibility = View.VISIBLE
            binding.btnDone.isEnabled = true
            binding.tvManualHTName.text = htInfo?.ht_address.toString()
            binding.llNewlyAddHT.visibility = View.VISIBLE
            binding.trAddNewHT.visibility = View.GONE
            clearHomeTerminalSelection()
        }

        // Clears the list selection before the dialog opens, even when htInfo is null and no
        // dialog appears.
        binding.trAddNewHT.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            clearHomeTerminalSelection()
            showManualDialog()
        }
        // Reopens the dialog to edit the existing manual entry, without clearing any selection
        // first.
        binding.trManualHTEdit.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            showManualDialog()
        }
        binding.btnDone.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            saveHomeTerminal()
        }


        // Handles the system back and the toolbar arrow alike, since the arrow forwards to the
        // dispatcher.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (isGoBack) {
                    "0" -> {} // Do nothing, no navigation
                    "1" -> {
                        backToPreviousStep()
                    }

                    "2" -> {
                        finish()
                        applySlideInLeftTransition()
                    }
                    // Do nothing for any other value
                    else -> {}
                }
            }
        })
    }

    /**
     * The dialog is seeded with the current manual entry, and this activity is passed as its
     * submit listener.
     */
    private fun showManualDialog() {
        if (htInfo != null) {
            val addVehicleDialog = AddHomeTerminalDialog(htInfo!!, this)
            addVehicleDialog.show(supportFragmentManager, "ManuallyAddHomeTerminal")
        }
    }

    /**
     * Runs when the adapter reports a row choice. It undoes what submit() shows: the manual row is
     * hidden and the add-new row comes back.
     */
    override fun onResult(position: Int) {
        binding.btnDone.isEnabled = true
        binding.imgSelectManual.visibility = View.GONE
        binding.llNewlyAddHT.visibility = View.GONE
        binding.trAddNewHT.visibility = View.VISIBLE
    }


    /**
     * A selected list row supplies ht_address, ht_city_province and ht_zip. Otherwise htInfo
     * supplies them, or empty strings when htInfo is null. production_name and the four shift keys
     * are sent either way.
     */
    private fun buildSaveHomeTerminalParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // Keys are written straight into the map that buildRequestParams() returns, and that same map is
        // what gets sent.
        val commonParams = buildRequestParams()
        commonParams["call_datetime"] = callDateTime
        commonParams["shift_type"] = shiftType
        commonParams["module_name"] = moduleName
        commonParams["calendar_date"] = calendarDate

        val selectedItem = homeTerminalAdapter.getSelectedItem()

        if (selectedItem != null) {
            commonParams["production_name"] = productionName
            commonParams["ht_address"] = selectedItem.ht_address
            commonParams["ht_city_province"] = selectedItem.ht_city_province
            commonParams["ht_zip"] = selectedItem.ht_zip
        } else {
            commonParams["ht_address"] = htInfo?.ht_address ?: ""
            commonParams["ht_city_province"] = htInfo?.ht_city_province ?: ""
            commonParams["ht_zip"] = htInfo?.ht_zip ?: ""
            commonParams["production_name"] = productionName
        }

        Log.e("hm", commonParams.toString())
        return commonParams
    }

    /**
     * Observes the save result: LOADING shows the loader, and every other state dismisses it
     * before anything else runs.
     */
    private fun saveHomeTerminal() {
        viewModel.saveHomeTerminal(buildSaveHomeTerminalParams())
            .observe(this@BcHomeTerminalActivity) { apiResponse ->
                when (apiResponse.status) {
                    ResourceStatus.LOADING -> {
                        showLoadingDialogSized("SHOW")
                    }

                    ResourceStatus.SUCCESS -> {
                        showLoadingDialogSized("DISMISS")
                        val response = apiResponse.data?.response
                        // Status "1" routes by screen_type, "21" opens maintenance with the
                        // message, "0" toasts the first error, and "-2" toasts the message and
                        // returns to login. Any other status only dismisses the loader.
                        when (apiResponse.data?.status) {
                            "1" -> {
                                // A screen_type other than the three below leaves the driver on
                                // this screen with nothing started.
                                when (response?.screen_type) {
                                    "log_view_landing" -> {
                                        // buttons is turned into logview Buttons by parsing its
                                        // toString() output with Gson, so this works only when
                                        // that text is JSON with the Buttons field names.
                                        val buttons = Gson().fromJson(response.buttons.toString(), Buttons::class.java)
                                        val intent = Intent(
                                            this@BcHomeTerminalActivity,
                                            BcCurrentShiftLogViewActivity::class.java
                                        )
                                        val bundle = Bundle().apply {
                                            putString("callDateTime", response.call_datetime)
                                            putString("shiftType", response.shift_type)
                                            putString("calendarDate", response.calendar_date)
                                            putString("moduleName", response.module_name)
                                            putString("screenType", response.screen_type)
                                            putParcelableArrayList("alerts", response.alerts)
                                            putString("screenTitle", response.screen_title)
                                            putString("currentStatus", response.current_status)
                                            putString("displayDate", response.display_date)
                                            putParcelable("buttons", buttons)
                                            putString("hightLightPTI", response.missing_pti_form_and_manner_errors)
                                            putString("logCertifyStatus", response.certify_log_status)
                                        }
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        applySlideInRightTransition()
                                        // Calling finish() after starting the log view takes this
                                        // screen off the back stack.
                                        finish()
                                    }
                                    "manage_production" -> {
                                        openProductionList(response)
                                    }

                                    "bc_add_vehicle" -> {
                                        openAddVehicle(response)
                                    }


                                }
                            }

                            "21" -> {
                                showLoadingDialogSized("DISMISS")
                                gotoMaintenance(response?.msg)
                            }

                            "0" -> {
                                showLoadingDialogSized("DISMISS")
                                // getOrNull(0) gives null for an empty error list, and the elvis
                                // turns that into an empty message.
                                val msg = response?.errors?.getOrNull(0) ?: ""
                                showToast2(msg)
                            }

                            "-2" -> {
                                showLoadingDialogSized("DISMISS")
                                showToast2(response?.msg)
                                gotoLogin()
                            }
                        }
                    }

                    ResourceStatus.ERROR -> {
                        showLoadingDialogSized("DISMISS")
                        Toast.makeText(this@BcHomeTerminalActivity, apiResponse.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }


    /**
     * Called by the dialog with the entered terminal. Storing it makes it the fallback used by
     * buildSaveHomeTerminalParams, and clearing the list selection leaves the manual entry as the
     * only choice shown.
     */
    override fun submit(htInfo: HtInfo) {
        this.htInfo = htInfo
        binding.imgSelectManual.visibility = View.VISIBLE
        binding.btnDone.isEnabled = true
        binding.tvManualHTName.text = htInfo.ht_address
        binding.llNewlyAddHT.visibility = View.VISIBLE
        binding.trAddNewHT.visibility = View.GONE
        clearHomeTerminalSelection()
    }

    /**
     * Asks the server for the screen before this one. Only a bc_add_production reply is acted on,
     * and it replaces this activity with the add-production screen.
     */
    private fun backToPreviousStep() {
        viewModel.getPreviousStep(buildPreviousStepParams()).observe(this) { apiResponse ->
            when (apiResponse.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = apiResponse.data?.response
                    when (apiResponse.data?.status) {
                        "1" -> {
                            when (response?.screen_type) {


                                "bc_add_production" -> {
                                    val intent = Intent(this@BcHomeTerminalActivity, BcAddProductionActivity::class.java)
                                    val bundle = Bundle().apply {
                                        putString("callDateTime", response.call_datetime)
                                        putString("shiftType", response.shift_type)
                                        putString("calendarDate", response.calendar_date)
                                        putString("moduleName", response.module_name)
                                        putString("defaultProduction", response.defaultProduction)
                                        putString("lastAddProduction", response.last_added_production)
                                        putString("screenType", response.screen_type)
                                        // The reply's enable_back becomes that screen's isGoBack,
                                        // so the server also decides how back behaves there.
                                        putString("isGoBack", response.enable_back)
                                        putString("addProcessType", response.add_process_type)
                                        putString("skipProduction", response.skip_production)
                                        putParcelableArrayList("productionList", response.productions)
                                        putParcelable("manualProduction", response.manual_production)

                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    applySlideInRightTransition()
                                    finish()
                                }


                            }
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response?.msg)
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            val msg = response?.errors?.getOrNull(0) ?: ""
                            showToast2(msg)
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(response?.msg)
                            gotoLogin()
                        }
                    }
                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, apiResponse.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Uses the same four shift keys as the save, plus current_screen taken from the screenType
     * extra.
     */
    private fun buildPreviousStepParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        val commonParams = buildRequestParams()
        commonParams["call_datetime"] = callDateTime
        commonParams["shift_type"] = shiftType
        commonParams["module_name"] = moduleName
        commonParams["calendar_date"] = calendarDate
        commonParams["current_screen"] = screenType
        return commonParams
    }

    /**
     * Passes the reply's vehicle fields, including the odometer unit list, to the add-vehicle
     * screen and then closes this one.
     */
    private fun openAddVehicle(response: Response) {
        val intent = Intent(this@BcHomeTerminalActivity, BcAddVehicleActivity::class.java)
        val bundle = Bundle().apply {
            putString("callDateTime", response.call_datetime)
            putString("shiftType", response.shift_type)
            putString("calendarDate", response.calendar_date)
            putString("moduleName", response.module_name)
            putString("screenType", response.screen_type)
            putString("isGoBack", response.enable_back)
            putString("productionName", response.production_name)
            putString("licencesNo", response.license_no)
            putString("selectedVehicleType", response.selected_vehicle_type)
            putParcelableArrayList("odoMeterUnitList", response.odometer_unit_arr)
            putString("odoMeterUnit", response.odomter_unit)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Passes the reply's productions and manual production to the production list, and then closes
     * this one.
     */
    private fun openProductionList(response: Response) {
        val intent =
            Intent(this, BcProductionListActivity::class.java)
        val bundle = Bundle().apply {
            putString("callDateTime", response.call_datetime)
            putString("shiftType", response.shift_type)
            putString("calendarDate", response.calendar_date)
            putString("moduleName", response.module_name)
            putString("screenType", response.screen_type)
            putString("isGoBack", response.enable_back)
            putString("addProcessType", response.add_process_type)
            putParcelableArrayList("productionList", response.productions)
            putParcelable("manualProduction", response.manual_production)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Position -1 matches no row index. notifyDataSetChanged then redraws every row so that the
     * old highlight disappears.
     */
    private fun clearHomeTerminalSelection() {
        homeTerminalAdapter.setSelectedPosition(-1)
        homeTerminalAdapter.notifyDataSetChanged()
    }

}
