/*
 * Shows a list of productions plus a manual production entry, lets the user choose one of them,
 * and posts that choice to the server through the view model. onCreate reads the launch extras
 * first, builds the adapter over the passed list, then restores an earlier choice by matching
 * lastAddProduction against production names. The list choice and the manual choice are kept
 * apart: choosing the manual entry clears the list selection, and onResult (the IntCallback given
 * to the adapter) drops the manual flag. The Done button is enabled only while one of the two is
 * set. The save request and the previous-step request handle server statuses the same way, and on
 * success each one opens the screen named by the response's screen_type, passing the response
 * fields on as extras.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.production.AddProductionSheet as AddProductionBottomSheet
import adapters.AdapterViewModel as AddProductionViewModel
import adapters.ProductionAdapter
import app.hos.parse.IntCallback
import app.ui.binding.AddProductionBinding
import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.saveSOS.Production
import com.velravia.mapp.ixletro.model.saveproduction.Response
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.productionlist.BcProductionListActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist.BcManageVehicleAndTrailerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift.StartCurrentShiftActivity

/**
 * Implements the bottom sheet's submit listener and IntCallback, so both the sheet and the adapter
 * report back to this activity.
 */
class BcAddProductionActivity : BaseActivity(), AddProductionBottomSheet.ProductionSubmitListener,
    IntCallback {

    lateinit var viewModel: AddProductionViewModel
    private lateinit var productionAdapter: ProductionAdapter
    private lateinit var binding: AddProductionBinding

      /**
       * Set from the launch extra of the same name and compared with production names in onCreate
       * to restore an earlier selection.
       */
      private var lastAddProduction=""
    private var screenType=""
    private var callDateTime=""
    private var enableBack=""
    private var shiftType=""
    private  var moduleName=""
    private var calendarDate=""
    private  var addProcessType=""
    private var skipProduction=""
    private var manualProduction: ManualProduction? = null
    private var productionList=ArrayList<Production>()

    /**
     * Copied from lastAddProduction once in onCreate and sent as old_production with every save.
     */
    private var oldProduction =""
    /**
     * True while the manual entry is the chosen production. The code clears the list selection
     * whenever it sets this, so it and the adapter's selectedProduction are not both set.
     */
    private var hasManualProduction:Boolean=false

    /**
     * Read from the same "isGoBack" extra as enableBack; here it only decides whether the toolbar
     * back arrow is shown.
     */
    private var goBackState=""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddProductionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.toolbarTitle.text = "Add Production"
        binding.toolbar.chatAppbar.setOnClickListener {
            onHeaderBackClick(it)
        }
        val factory = ViewModelFactory(helper)
        viewModel = ViewModelProvider(this, factory).get(AddProductionViewModel::class.java)
        // Must run before the adapter is built. fetchData replaces productionList with the
        // intent's list, and the adapter keeps whichever list reference it is given.
        fetchData()



        // With "0" the arrow is made invisible, which matches onFooterButtonClick doing nothing
        // for "0".
        if (goBackState=="0"){

            binding.toolbar.navigateBack.visibility= View.INVISIBLE
        }

         oldProduction = lastAddProduction
        binding.rvProduction.layoutManager = LinearLayoutManager(this@BcAddProductionActivity)
        productionAdapter = ProductionAdapter(this, productionList,this@BcAddProductionActivity)
        binding.rvProduction.adapter = productionAdapter
        val dividerItemDecoration = DividerItemDecoration(this@BcAddProductionActivity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this@BcAddProductionActivity, R.drawable.custom_divider2)
        dividerItemDecoration.setDrawable(drawable!!)
        binding.rvProduction.addItemDecoration(dividerItemDecoration)



        // Restores the earlier choice. A list row matches only if its production_id is non-empty
        // and its name equals lastAddProduction; that row is selected and the manual panel is
        // hidden. Example: lastAddProduction "Alpha" and a row with id "5" and name "Alpha" gives
        // a selected row and a hidden manual panel. With an empty lastAddProduction, nothing is
        // selected and the panel keeps its layout visibility.
        if (lastAddProduction.isNotEmpty()) {
            for ((index, production) in productionList.withIndex()) {
                if (production.production_id.isNotEmpty()) {
                    if (lastAddProduction == production.production_name) {
                        productionAdapter.selectPosition(index)
                        binding.txtManualProdTitle.visibility = View.GONE
                        binding.ln2.visibility = View.GONE
                    }
                }
            }
            // Manual production restore check
            if (manualProduction?.production_id == "0") {
                if (lastAddProduction == manualProduction?.production_name) {
                    binding.txtManualProdTitle.visibility = View.VISIBLE
                    binding.ln2.visibility = View.VISIBLE
                    binding.taddNewProduction.visibility = View.INVISIBLE

                    binding.ln2.visibility = View.VISIBLE
                    binding.trManualProdEdit.visibility = View.VISIBLE
                    binding.txtManualProdName.visibility = View.VISIBLE
                    binding.txtManualProdName.text = manualProduction!!.production_name

                    binding.imgSelectManual.visibility = View.VISIBLE
                    hasManualProduction=true
                    binding.btnDone.isEnabled = isSubmitEnabled()
                    clearProductionSelection()
                }else{

                    binding.txtManualProdTitle.visibility = View.GONE
                    binding.ln2.visibility = View.GONE
                }
            }
        }



        binding.taddNewProduction.setOnClickListener {
            onAddProductionClick(it)
        }



        binding.toolbar.navigateBack.setOnClickListener {
            onFooterButtonClick(it)
        }

        // The skip row is shown only when the extra is exactly "1". Its click handler currently
        // performs no action.
        if(skipProduction.contentEquals("1")){
            binding.rlSkip.visibility= View.VISIBLE
            binding.rlSkip.setOnClickListener {
                onSkipClick(it)
            }
        }else{
            binding.rlSkip.visibility= View.GONE
        }

        // Initial Done state. It is false unless the restore block selected a row or the manual
        // entry.
        binding.btnDone.isEnabled=isSubmitEnabled()
        binding.btnDone.setOnClickListener {
              onSaveClick(it)
          }

        binding.trManualProdEdit.setOnClickListener {
            onManualProductionClick(it)
        }

        binding.ln2.setOnClickListener {
            onShowManualPanelClick(it)
        }

        // The callback is enabled, so both the system back gesture and footer mode "2" (which
        // calls onBackPressed) end up in showYesNoNavigationDialog instead of closing the activity
        // directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showYesNoNavigationDialog("HOS_DASHBOARD")
            }
        })

    }

    /**
     * The position argument is not read. Any call switches the choice away from the manual entry:
     * the manual check mark is hidden and Done is re-evaluated against the adapter's selection.
     */
    override fun onResult(position: Int) {

        binding.imgSelectManual.visibility=View.GONE
        hasManualProduction = false
        binding.btnDone.isEnabled = isSubmitEnabled()
    }



    /**
     * Called by the bottom sheet on submit. The returned ManualProduction replaces the field, so a
     * later save sends these values. The panel is then switched to show it as the selected choice
     * and the list selection is cleared.
     */
    override fun onSubmit(
        manualProduction: ManualProduction,
        oldProduction: String
    ) {

        this.manualProduction = manualProduction
        binding.taddNewProduction.visibility=View.INVISIBLE

        binding.ln2.visibility=View.VISIBLE
        binding.trManualProdEdit.visibility=View.VISIBLE
        binding.txtManualProdName.visibility=View.VISIBLE
        binding.txtManualProdName.text=manualProduction.production_name
        binding.imgSelectManual.visibility=View.VISIBLE
        hasManualProduction = true
        binding.btnDone.isEnabled = isSubmitEnabled()
        clearProductionSelection()

   }




    /**
     * Done is allowed when either a list row is selected or the manual entry is chosen.
     */
    private fun isSubmitEnabled(): Boolean {
        return productionAdapter.selectedProduction != null || hasManualProduction
    }

    // Reads the values passed in the launch intent
    private fun fetchData() {
        val extras = intent.extras
        if (extras != null) {
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            screenType = extras.getString("screenType") ?: ""
            // Both enableBack and goBackState come from "isGoBack": enableBack drives
            // onFooterButtonClick and goBackState drives the arrow's visibility.
            enableBack = extras.getString("isGoBack") ?: ""
            skipProduction = extras.getString("skipProduction") ?: ""
            lastAddProduction = extras.getString("lastAddProduction") ?: ""
            addProcessType = extras.getString("addProcessType") ?: ""
            val defaultProduction = extras.getString("defaultProduction") ?: ""
            productionList = extras.getParcelableArrayList<Production>("productionList") as ArrayList<Production>


            manualProduction = extras.getParcelable<Parcelable>("manualProduction") as ManualProduction

            goBackState=extras.getString("isGoBack")?:""


            Log.e("productionList", productionList.toString())
        }
    }


    private fun onHeaderBackClick(view: View){
                initSdk()
    }

    private fun onAddProductionClick(view: View){

        // Requires manualProduction to be non-null. The sheet gets the current manual production
        // and this activity as its listener, so its submit comes back through onSubmit.
        AddProductionBottomSheet(manualProduction!!,this).show(this@BcAddProductionActivity.supportFragmentManager,"AddNewProduction")

    }



    /**
     * "1" asks the server for the previous step, "0" does nothing, and "2" dispatches a back press
     * to the callback registered in onCreate. Any other value is ignored.
     */
    private fun onFooterButtonClick(view: View){
        when (enableBack) {

            "1" -> {
                requestPreviousStep()
            }
            "0"-> {
            }
            "2"->{
                onBackPressedDispatcher.onBackPressed()
            }

        } //when
    }


    private fun onSkipClick(view: View){
        // Skipping has no action here
    }

    private fun onSaveClick(view: View) {
        saveProduction()
    }

    // ================= UI ACTIONS =================

    private fun clearProductionSelection() {
        // Index -1 selects no row. notifyDataSetChanged then rebinds every row so that none shows
        // as selected.
        productionAdapter.selectPosition(-1)
        productionAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the same sheet, with the same tag, as the add link, so editing and adding the manual
     * production both return through onSubmit.
     */
    private fun onManualProductionClick(view: View) {
        AddProductionBottomSheet(manualProduction!!,this).show(supportFragmentManager, "AddNewProduction")

    }

    /**
     * Tapping the manual panel chooses the manual entry without opening the sheet. The fields
     * already held in manualProduction are what will be sent.
     */
    private fun onShowManualPanelClick(view: View) {
        hasManualProduction = true
        clearProductionSelection()
        binding.imgSelectManual.visibility = View.VISIBLE
        binding.btnDone.isEnabled = isSubmitEnabled()
    }


    private fun saveProduction() {

        // Each call starts a new request and observes its LiveData for as long as this activity's
        // lifecycle lasts. The loading dialog is shown on LOADING and dismissed on SUCCESS or
        // ERROR.
        viewModel.saveProduction(this.buildSaveParams()).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")

                    // Body status "1" means go to the screen in screen_type. "0" shows the first
                    // error, or an empty toast when there is none. "-2" shows the message and goes
                    // to login. "21" opens the maintenance screen. Any other status leaves the
                    // user on this screen.
                    when (response.data?.status) {
                        "1" -> {
                            // The home terminal and add vehicle branches return right away because
                            // their helpers call finish themselves. The other two branches fall
                            // through to the finish() below. An unknown screen_type returns
                            // without finishing, so this screen stays open.
                            when (response.data?.response?.screen_type) {
                                "bc_home_terminal" -> {
                                    // The non-null assertion relies on a status "1" body carrying
                                    // a response object.
                                    navigateToHomeTerminal(response?.data?.response!!)
                                    return@observe
                                }
                                "bc_add_vehicle" -> {
                                    navigateToAddVehicle(response?.data?.response!!)
                                    return@observe
                                }
                                "manage_production" -> {

                                    val intent = Intent(this@BcAddProductionActivity, BcProductionListActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime", response.data?.response?.call_datetime)
                                    bundle.putString("shiftType", response.data?.response?.shift_type)
                                    bundle.putString("calendarDate", response.data?.response?.calendar_date)
                                    bundle.putString("moduleName", response.data?.response?.module_name)
                                    bundle.putString("screenType", response.data?.response?.screen_type)
                                    // enable_back is passed as "isGoBack", the same key this
                                    // activity reads its own back mode from.
                                    bundle.putString("isGoBack", response.data?.response?.enable_back)
                                    bundle.putString("addProcessType", response.data?.response?.add_process_type)
                                    bundle.putParcelableArrayList("productionList", response.data?.response?.production_list)
                                    intent.putExtras(bundle)
                                    startActivity(intent)

                                }

                                "log_view_landing" -> {
                                    val intent = Intent(this@BcAddProductionActivity, BcCurrentShiftLogViewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime", response.data?.response?.call_datetime)
                                    bundle.putString("shiftType", response.data?.response?.shift_type)
                                    bundle.putString("calendarDate", response.data?.response?.calendar_date)
                                    bundle.putString("moduleName", response.data?.response?.module_name)
                                    bundle.putString("screenType", response.data?.response?.screen_type)
                                    bundle.putString("screenTitle", response.data?.response?.screen_title)
                                    bundle.putString("currentStatus", response.data?.response?.current_status)
                                    bundle.putString("displayDate", response.data?.response?.display_date)

                                    // Passes the log view's button, alert and certify-status
                                    // fields along with the common shift fields, and applies the
                                    // slide-in-right transition after starting the activity.
                                    bundle.putParcelable("buttons", response.data?.response?.buttons)
                                    bundle.putParcelableArrayList("alerts", response.data?.response?.alerts)
                                    bundle.putString("hightLightPTI", response.data?.response?.missing_pti_form_and_manner_errors)
                                    bundle.putString("logCertifyStatus", response.data?.response?.certify_log_status)
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    applySlideInRightActivityTransition()
                                }

                                "manage_vehicle_trailer"->{

                                    val intent = Intent(this@BcAddProductionActivity, BcManageVehicleAndTrailerActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime", response.data?.response?.call_datetime)
                                    bundle.putString("shiftType", response.data?.response?.shift_type)
                                    bundle.putString("calendarDate", response.data?.response?.calendar_date)
                                    bundle.putString("moduleName", response.data?.response?.module_name)
                                    bundle.putString("screenType", response.data?.response?.screen_type)
                                    bundle.putString("displayDate", response.data?.response?.display_date)
                                    // enable_back is stored under both "enableBackButton" and
                                    // "isGoBack" for the vehicle and trailer screen.
                                    bundle.putString("enableBackButton", response.data?.response?.enable_back)
                                    bundle.putParcelableArrayList("productionList", response.data?.response?.production_list)
                                    bundle.putString("isGoBack", response.data?.response?.enable_back)
                                    bundle.putParcelableArrayList("odoMeterUnitList", response.data?.response?.odometer_unit_arr)

                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }

                                else -> return@observe
                            }
                            // Reached only after one of the two branches that start an activity
                            // without finishing, so this activity does not stay under the new
                            // screen.
                            finish()

                        }
                        "0" -> {

                            showLoadingDialogSized("DISMISS")
                            showToast2(response.data?.response?.errors?.getOrNull(0) ?: "")
                        }
                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(response.data?.response?.msg)
                            gotoLogin()
                        }
                        "21"->{
                            // goto maintenance page
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response.data?.response?.msg)
                        }

                        else -> {

                        }
                    } //when
                } //success
                // A failed request shows the resource's message in a short toast; the body-status
                // handling above is not run.
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
                else -> {

                }
            }
        }
    }




    /**
     * Passes the shift fields plus the home terminal list (as Serializable) and ht_info, then
     * finishes so that back does not return here.
     */
    private fun navigateToHomeTerminal(response: Response) {
        val intent = Intent(this@BcAddProductionActivity, BcHomeTerminalActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("screenType", response.screen_type)
        bundle.putSerializable("homeTerminalList", response.home_terminals)
        bundle.putParcelable("htInfo", response.ht_info)
        bundle.putString("productionName", response.production_name)
        bundle.putString("isGoBack", response.enable_back)
        intent.putExtras(bundle)
        applySlideInRightTransition()
        startActivity(intent)
        finish()
    }

    /**
     * Passes the shift fields plus licence, vehicle type and odometer unit data, applies the
     * transition after starting the activity, and finishes.
     */
    private fun navigateToAddVehicle(response: Response) {

        val intent = Intent(this@BcAddProductionActivity, BcAddVehicleActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("screenType", response.screen_type)
        bundle.putString("isGoBack", response.enable_back)
        bundle.putString("licencesNo", response.license_no)
        bundle.putString("selectedVehicleType", response.selected_vehicle_type)
        bundle.putString("productionName", response.production_name)
        bundle.putString("addProcessType", response.add_process_type)

        bundle.putParcelableArrayList("odoMeterUnitList", response.odometer_unit_arr)
        bundle.putString("odoMeterUnit", response.odomter_unit)

        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Handles responses the same way as saveProduction. On status "1" only screen_type
     * "bc_set_call_time" navigates; any other screen type just dismisses the dialog and stays
     * here.
     */
    private fun requestPreviousStep() {

        viewModel.previousStep(this.buildPreviousStepParams()).observe(this) { h ->
            when (h.status) {
                ResourceStatus.LOADING -> {
                    Log.e("TAG", "Loading data from network")
                    showLoadingDialogSized("SHOW")
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    when (h?.data?.status) {
                        "1" -> {
                            when (h?.data?.response?.screen_type) {
                                "bc_set_call_time" -> navigateToSetCallTime(h?.data?.response!!)
                            }
                        }
                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(h?.data?.response?.errors?.getOrNull(0) ?: "")
                        }
                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(h?.data?.response?.msg)
                            gotoLogin()
                        }
                        "21"->{
                            // goto maintenance page
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(h?.data?.response?.msg)
                        }
                        else-> {

                        }
                    } //when
                }//success
                ResourceStatus.ERROR -> {

                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, h.message, Toast.LENGTH_SHORT).show()
                }
                else -> {

                }
            }//when
        }//observe
    }//requestPreviousStep

    /**
     * The call-time validation's start_time and start_end go out as "startDate" and "endDate".
     * This uses the slide-in-left transition, whereas the forward navigations in this activity use
     * slide-in-right, and it finishes this activity.
     */
    private fun navigateToSetCallTime(response: com.velravia.mapp.ixletro.model.previousstep.Response) {
        val intent = Intent(this, StartCurrentShiftActivity::class.java)
        val bundle = Bundle()
        bundle.putString("productionName", response.production_name)
        bundle.putString("startDate", response.call_time_validation.start_time)
        bundle.putString("endDate", response.call_time_validation.start_end)
        bundle.putString("location", response.location)
        bundle.putString("hdn_call_datetime", response.hdn_call_datetime)

        bundle.putParcelable("outsideCity", response.starting_outside_city)


        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)

        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInLeftTransition()
        finish()
    } //navigateToSetCallTime


    /**
     * This adds the shift fields to the map from buildRequestParams() and returns that same map. With a
     * list row selected, its id and name are sent. Otherwise production_id is "" and the manual
     * production's fields are sent, with each missing value sent as "".
     */
    private fun buildSaveParams(): java.util.HashMap<String, String> {

        // Starts from the common request map and adds the shift fields taken from the launch
        // extras.
        val map = this.buildRequestParams()

            map["call_datetime"] = callDateTime
            map["shift_type"] = shiftType
            map["module_name"] = moduleName
            map["calendar_date"] = calendarDate
            if(productionAdapter.selectedProduction!=null){
                map["production_id"] = productionAdapter.selectedProduction!!.production_id
                map["production_name"] = productionAdapter.selectedProduction!!.production_name
                // Either branch stores the value of oldProduction, so old_production always equals
                // the lastAddProduction the activity was launched with.
                if(oldProduction.isEmpty()) {
                    map["old_production"] = ""
                }else{
                    map["old_production"] = oldProduction
                }
                map["add_process_type"] = "0"
            }else{
                if(oldProduction.isEmpty()) {
                    map["old_production"] = ""
                }else{
                    map["old_production"] = oldProduction
                }
                map["production_id"] = ""
                // Example: a manual production named "Beta" whose pp_info is null sends
                // production_name "Beta" and sends carrier_name, pp_of_bus_address, city_province
                // and zip as "", while the ht_ fields come from ht_info.
                map["carrier_name"] = manualProduction?.pp_info?.carrier_name ?:""
                map["production_name"] = manualProduction?.production_name ?:""
                map["pp_of_bus_address"] = manualProduction?.pp_info?.pp_of_bus_address ?:""
                map["city_province"] = manualProduction?.pp_info?.city_province ?:""
                map["zip"] = manualProduction?.pp_info?.zip ?:""
                map["ht_address"] = manualProduction?.ht_info?.ht_address ?:""
                map["ht_city_province"] = manualProduction?.ht_info?.ht_city_province ?:""
                map["ht_zip"] = manualProduction?.ht_info?.ht_zip ?:""

            }

        // This runs after both branches, so add_process_type always ends up as the intent's
        // addProcessType, replacing what the list branch set.
        map["add_process_type"] = addProcessType
            Log.e("hm", map.toString())
            return map


    }

    /**
     * Builds the previous-step request from the common map plus the shift fields, adding
     * current_screen from the intent's screenType; no production fields are included.
     */
    private fun buildPreviousStepParams(): java.util.HashMap<String, String> {
        val map = this.buildRequestParams()

            map["call_datetime"] = callDateTime
            map["shift_type"] = shiftType
            map["module_name"] = moduleName
            map["calendar_date"] = calendarDate
            map["current_screen"] = screenType

            Log.e("TAG----", map.toString())
            return map

    }


}
