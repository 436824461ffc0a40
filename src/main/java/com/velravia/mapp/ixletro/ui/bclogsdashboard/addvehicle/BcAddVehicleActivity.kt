/*
 * Runs the vehicle step of a multi-screen shift-setup flow: the driver enters a licence, picks one
 * of three vehicle types and picks one of two odometer units, then submits. Launch extras fill the
 * activity's string fields, and those fields go back to the view model as request maps built by
 * the build*Params methods. Each request returns LiveData whose LOADING, SUCCESS and ERROR states
 * drive a loading dialog. On SUCCESS with status "1", the response's screen_type picks the next
 * activity, which gets a Bundle copied from the response before this one finishes. The Done button
 * stays disabled until isFormValid passes, and every input change re-checks it.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.logview.Buttons
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist.BcManageVehicleAndTrailerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addtrailer.BcAddTrailerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck.BcFourteenDayCheckActivity
import app.adapters.VehicleTypeAdapter
import app.addvehicle.AddVehicleViewModel
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.hos.parse.IntCallback
import app.ui.binding.AddVehicleBinding
import app.vehicle.VehicleTypeItem

/**
 * Implements IntCallback so the vehicle-type adapter can report selection changes back to this
 * screen through onResult.
 */
class BcAddVehicleActivity : BaseActivity(), IntCallback {
    private lateinit var binding: AddVehicleBinding
    /**
     * True when the screen was opened to edit an existing vehicle. Done then calls the edit
     * endpoint instead of the add endpoint, and the skip row is hidden.
     */
    private var isFromEditVehicle = false
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var screenType = ""
    private var callDateTime = ""
    /**
     * Back-navigation code from the launch extras: "0" hides the toolbar arrow, "1" asks the
     * server which screen comes before this one, and "2" simply closes this screen.
     */
    private var isGoBack = ""
    private var productionName = ""
    /**
     * Licence received at launch under the "licencesNo" key. It pre-fills the field and is always
     * sent as old_license_no, even if the driver edits the field.
     */
    private var licenseNo = ""
    /**
     * Name of the vehicle type to preselect. It is compared against the names built by
     * buildVehicleTypes, so it must match one of those display strings to take effect.
     */
    private var selectedVehicleType = ""
    /**
     * Process code from the launch extras; the value "1" hides the skip row just as edit mode
     * does.
     */
    private var addProcessType = ""
    /**
     * Holds the value field of the chosen OdometerUnitArr entry. An empty string means no unit is
     * chosen, and isFormValid then keeps Done disabled.
     */
    private var odometerUnit = ""
    /**
     * Expected to hold at least two entries: index 0 is shown and stored as the miles choice and
     * index 1 as the kilometer choice.
     */
    private lateinit var odoMeterUnitList: ArrayList<OdometerUnitArr>
    private lateinit var vehicleTypeSingleSelectionAdapter: VehicleTypeAdapter
    lateinit var viewModel: AddVehicleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddVehicleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The factory receives helper, and the view model is scoped to this activity, so it
        // survives configuration changes while the activity lives.
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(helper)
        ).get(AddVehicleViewModel::class.java)


        // Every screen field stays at its empty default when the activity is started without
        // extras. In that case odoMeterUnitList is never assigned, and the unit labels read
        // further down depend on it.
        val bundle=intent.extras
        if (bundle!=null){
            screenType= bundle.getString("screenType").orEmpty()
            callDateTime= bundle.getString("callDateTime").orEmpty()
            shiftType=bundle.getString("shiftType").orEmpty()
            moduleName= bundle.getString("moduleName").orEmpty()
            calendarDate= bundle.getString("calendarDate").orEmpty()
            bundle.getString("previous_screen")
            isGoBack=bundle.getString("isGoBack").orEmpty()
            productionName= bundle.getString("productionName").orEmpty()
            isFromEditVehicle= bundle.getBoolean("isFromEditVehicle")
            licenseNo=bundle.getString("licencesNo").orEmpty()
            selectedVehicleType= bundle.getString("selectedVehicleType").orEmpty()
            addProcessType= bundle.getString("addProcessType").orEmpty()
            // The !! means a launch whose extras omit odoMeterUnitList throws here instead of
            // continuing with a missing list.
            odoMeterUnitList=bundle.getParcelableArrayList("odoMeterUnitList")!!
            odometerUnit=bundle.getString("odoMeterUnit").orEmpty()

            // This runs before setupLicenseWatcher installs its listener, so pre-filling the field
            // does not call isFormValid while the adapter it reads is still uninitialised.
            binding.edtVehicleLic.setText(licenseNo)

        }
        binding.toolbar.toolbarTitle.text = "Add Vehicle"
        binding.toolbar.chatAppbar.setOnClickListener {
            initSdk()
        }
        // INVISIBLE hides the arrow but keeps its space in the toolbar layout, so the title does
        // not shift.
        if (isGoBack == "0") {
            binding.toolbar.navigateBack.visibility = View.INVISIBLE
        }
        binding.toolbar.navigateBack.setOnClickListener {
            // Taps closer than 2000 ms to the last handled tap are ignored. For example, a tap at
            // 10,000 ms followed by one at 11,500 ms gives a gap of 1,500 ms, so the second tap is
            // dropped. The back arrow, the skip row and Done all share the same lastTime, so a tap
            // on one also blocks the others for two seconds.
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }
        binding.rvVehicleType.layoutManager = LinearLayoutManager(this)
        // The list order sets the adapter positions (0 property-carrying, 1 passenger-carrying, 2
        // non-CMV), and setSelectedPosition below refers to these indices.
        val vehicleTypes = buildVehicleTypes()
        vehicleTypeSingleSelectionAdapter = VehicleTypeAdapter(this, vehicleTypes, this)
        binding.rvVehicleType.adapter = vehicleTypeSingleSelectionAdapter
        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.custom_divider3
            )!!
        )
        binding.rvVehicleType.addItemDecoration(dividerItemDecoration)
        // buildVehicleTypes returns a fresh list, but the names and order are the same as the
        // adapter's, so an index found here points at the same row. This pass needs an exact,
        // case-sensitive match.
        for ((index, vehicleTypeItem) in buildVehicleTypes().withIndex()) {
            if (selectedVehicleType == vehicleTypeItem.name) {
                vehicleTypeSingleSelectionAdapter.setSelectedPosition(index)
            }
        }
        // The watcher is installed only after the adapter exists, because every text change calls
        // isFormValid, which reads the adapter's selectedItem.
        setupLicenseWatcher()
        // The unit labels come from the server-supplied list, not from string resources. The
        // kilometer row always shows entry 1 and the miles row entry 0.
        binding.tvKilometerUnit.text = odoMeterUnitList.get(1).display_name
        binding.tvMilesUnit.text = odoMeterUnitList.get(0).display_name
        // Sets the initial check marks from the launch value. For example, odometerUnit equal to
        // entry 0's value checks miles, equal to entry 1's value checks kilometers, and anything
        // else, including empty, leaves both unchecked.
        if (odometerUnit==odoMeterUnitList.get(0).value){
            binding.imgSelectKilometer.setBackgroundResource(R.drawable.ic_uncheck)
            binding.imgSelectMiles.setBackgroundResource(R.drawable.ic_check)
        }else if (odometerUnit==odoMeterUnitList.get(1).value){
            binding.imgSelectKilometer.setBackgroundResource(R.drawable.ic_check)
            binding.imgSelectMiles.setBackgroundResource(R.drawable.ic_uncheck)
        }else{
            binding.imgSelectKilometer.setBackgroundResource(R.drawable.ic_uncheck)
            binding.imgSelectMiles.setBackgroundResource(R.drawable.ic_uncheck)
        }

        // Each unit tap checks its own icon, clears the other, stores that entry's value and
        // re-checks the form, so the two icons behave as a single choice.
        binding.imgSelectKilometer.setOnClickListener {
            binding.imgSelectKilometer.setBackgroundResource(R.drawable.ic_check)
            binding.imgSelectMiles.setBackgroundResource(R.drawable.ic_uncheck)
            odometerUnit=odoMeterUnitList.get(1).value
            binding.btnDone.isEnabled = isFormValid()
        }
        binding.imgSelectMiles.setOnClickListener {
            binding.imgSelectKilometer.setBackgroundResource(R.drawable.ic_uncheck)
            binding.imgSelectMiles.setBackgroundResource(R.drawable.ic_check)
            odometerUnit=odoMeterUnitList.get(0).value

            binding.btnDone.isEnabled = isFormValid()
        }
        // Skipping the vehicle step sends the shared shift fields to the view model's skipVehicle
        // call, through requestFourteenDayCheck, instead of submitting a vehicle.
        binding.rlSkip.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            requestFourteenDayCheck()
        }
        if(!licenseNo.isNullOrEmpty()){
            binding.edtVehicleLic.setText(licenseNo);
        }
        // A second, more lenient pass that ignores case and surrounding spaces. For example, a
        // launch value of " Bus " would select an item named "bus". It stops at the first match.
        if(selectedVehicleType.isNotEmpty()){

            val vehiclelist=buildVehicleTypes() as ArrayList<VehicleTypeItem>
            for (i in 0 until vehiclelist.size){
                if(vehiclelist.get(i).name.lowercase().trim() == selectedVehicleType.lowercase().trim()){
                    vehicleTypeSingleSelectionAdapter.setSelectedPosition(i)
                    break
                }
            }

        }
        // Editing, or an add process of type "1", must not offer the skip path, so the row is
        // removed from the layout entirely.
        if (isFromEditVehicle||addProcessType.contentEquals("1")){
            binding.rlSkip.visibility=View.GONE
        }
        // Sets the button state once for the pre-filled values. A launch with a licence, a
        // matching vehicle type and a matching unit enables Done straight away.
        binding.btnDone.isEnabled = isFormValid()
        // The same debounced tap either edits or adds, depending on how the screen was opened.
        // Both calls read the current field, the selection and odometerUnit when the tap happens.
        binding.btnDone.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            if (isFromEditVehicle) submitEditVehicle()
            else submitAddVehicle()


        }
        // An enabled callback catches every back press, including the toolbar arrow, which goes
        // through the same dispatcher. When isGoBack is "0" or any value other than "1" or "2",
        // back does nothing and the driver stays on this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // "1" asks the server for the previous step, "2" just closes this screen
                when(isGoBack){
                    "0"->isGoBack.equals("0")
                    "1"->requestPreviousStep()
                    "2"->{
                        finish()
                        applySlideInLeftTransition()
                    }
                }

            }
        })
    }

    /**
     * The adapter calls this back with a position, which is not used here. The call only triggers
     * a fresh validity check, because selectedItem has already changed.
     */
    override fun onResult(position: Int) {
        binding.btnDone.isEnabled = isFormValid()
    }


    /**
     * Only onTextChanged acts. Every keystroke, paste or programmatic setText re-evaluates whether
     * Done can be pressed.
     */
    private fun setupLicenseWatcher() {
        binding.edtVehicleLic.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                binding.btnDone.isEnabled = isFormValid()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * The server decides where the flow goes next. With status "1", the screen_type in the
     * response picks one of five destinations, and any other screen_type leaves this screen open
     * with the dialog dismissed.
     */
    private fun submitAddVehicle() {
        viewModel.addVehicle(buildAddVehicleParams()).observe(this){
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }

                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    // The response can be null here. Each branch below reads it with ?. or asserts
                    // it with !! only after screen_type has already been matched.
                    val response = it.data?.response
                    when (it.data?.status) {
                        "1" -> {
                            when (response?.screen_type) {
                                "bc_add_trailer" -> {
                                    openAddTrailer(response!!)
                                }

                                "manage_vehicle_trailer" -> {
                                    openManageVehicleAndTrailer(response!!)
                                }

                                "bc_active_dashboard" -> {
                                    val intent =
                                        Intent(this, BcActiveDashboardActivity::class.java)
                                    startActivity(intent)
                                    applySlideInRightActivityTransition()
                                    finish()
                                }

                                "log_view_landing" -> {
                                    // The buttons value is turned back into its string form and
                                    // parsed into the log-view Buttons model that the next screen
                                    // expects as a Parcelable.
                                    val data = Gson().fromJson(
                                        response!!.buttons.toString(),
                                        Buttons::class.java
                                    )
                                    openCurrentShiftLogView(response!!, data)
                                }

                                "bc_fourteen_day_check" -> {
                                    val data = Gson().fromJson(
                                        response!!.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons::class.java
                                    )
                                    openFourteenDayCheck(response!!, data)
                                }
                            }
                        }

                        "0" -> {
                            // Status "0" keeps the driver on this screen and shows the server's
                            // message field, so they can correct the input and submit again.
                            showLoadingDialogSized("DISMISS")
                            showToast2(response?.message)
                        }

                        "-2" -> {
                            // Status "-2" shows the server's msg field and then hands control to
                            // gotoLogin.
                            showLoadingDialogSized("DISMISS")
                            Toast.makeText(this,response?.msg,Toast.LENGTH_SHORT).show()
                            gotoLogin()
                        }
                        "21" -> {
                            // Status "21" passes the server's msg field to gotoMaintenance.
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response?.msg)
                        }
                    }
                }

                // ERROR carries its text in the Resource's own message, not in a response body.
                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Unlike the add path, only status "1" combined with screen_type "manage_vehicle_trailer"
     * navigates. Every other success result just dismisses the dialog and shows nothing.
     */
    private fun submitEditVehicle() {
        viewModel.editVehicle(buildEditVehicleParams()).observe(this){
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }

                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = it.data?.response
                    // The edit response uses the managevehicltrailer Response model, which is why
                    // a separate opener is needed for it.
                    if (it.data?.status == "1"
                        && response?.screen_type == "manage_vehicle_trailer"
                    ) {
                        openManageVehicleAndTrailerAfterEdit(response!!)
                    }
                }

                ResourceStatus.ERROR -> {
                    showLoadingDialogSized("DISMISS")
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Copies the response into the extras the current-shift log view reads, including its alerts
     * and the parsed buttons, and then finishes this screen so back does not return here.
     */
    private fun openCurrentShiftLogView(
        response: com.velravia.mapp.ixletro.model.addvehicle.Response,
        data: com.velravia.mapp.ixletro.model.logview.Buttons
    ) {
        val bundle = Bundle()
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putParcelableArrayList("alerts", response?.alerts)
        bundle.putString("screenTitle", response!!.screen_title)
        bundle.putString("currentStatus", response!!.current_status)
        bundle.putString("displayDate", response!!.display_date)
        bundle.putParcelable("buttons", data)
        // The key "hightLightPTI" is spelled exactly as the receiving screen must read it;
        // changing the spelling on one side only breaks the hand-off.
        bundle.putString("hightLightPTI", response.missing_pti_form_and_manner_errors)
        bundle.putString("logCertifyStatus",response.certify_log_status)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }


    /**
     * Forwards the production list and odometer units so the manage screen can start this activity
     * again with the same odoMeterUnitList extra this one needs.
     */
    private fun openManageVehicleAndTrailer(response: com.velravia.mapp.ixletro.model.addvehicle.Response) {
        val bundle = Bundle()
        val intent = Intent(this, BcManageVehicleAndTrailerActivity::class.java)
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("screenType", response.screen_type)
        bundle.putString("displayDate", response.display_date)
        // enable_back is sent under two keys here, "enableBackButton" and "isGoBack", while the
        // after-edit opener sends only "isGoBack".
        bundle.putString("enableBackButton", response.enable_back)
        bundle.putParcelableArrayList("productionList", response.production_list)
        bundle.putString("isGoBack", response.enable_back)
        bundle.putParcelableArrayList("odoMeterUnitList", response.odometer_unit_arr)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Puts the same fields as openManageVehicleAndTrailer into the bundle, but reads them from the
     * edit endpoint's Response type and without the enableBackButton key.
     */
    private fun openManageVehicleAndTrailerAfterEdit(response: com.velravia.mapp.ixletro.model.managevehicltrailer.Response) {
        val bundle = Bundle()
        val intent = Intent(this, BcManageVehicleAndTrailerActivity::class.java)
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("screenType", response.screen_type)
        bundle.putString("displayDate", response.display_date)
        bundle.putString("isGoBack", response.enable_back)
        bundle.putParcelableArrayList("productionList", response.production_list)
        bundle.putParcelableArrayList("odoMeterUnitList", response.odometer_unit_arr)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }
    /**
     * Runs only from the back callback when isGoBack is "1". The server names the previous screen,
     * and the error statuses are handled the same way as on submit.
     */
    private fun requestPreviousStep() {
        viewModel.getPreviousStep(buildPreviousStepParams()).observe(this){
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }
                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = it.data?.response
                    when (it.data?.status) {
                        "1" -> {
                            // A previous step other than production or home terminal just closes
                            // this screen with a left slide. Back then falls through to whatever
                            // activity is below it on the stack.
                            when (response?.screen_type) {
                                "bc_add_production" -> openAddProduction(response!!)
                                "bc_home_terminal" -> openHomeTerminal(response!!)
                                else -> {
                                    finish()
                                    applySlideInLeftTransition()
                                }
                            }
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(response?.message)
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            Toast.makeText(this,response?.msg,Toast.LENGTH_SHORT).show()
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response?.msg)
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

    /**
     * All three must hold: a non-empty licence, a selected vehicle type and a chosen unit. For
     * example, licence "AB12" with a type selected but odometerUnit "" returns false. Unlike the
     * request, the licence length here is checked before trimming, so a field holding only spaces
     * still passes.
     */
    private fun isFormValid(): Boolean {
        return binding.edtVehicleLic.text.toString().length > 0 && vehicleTypeSingleSelectionAdapter.selectedItem != null && odometerUnit.length>0
    }

    /**
     * Sends the data for the production step: the production list goes in as Serializable and
     * manual_production as Parcelable. Finishing with a left slide makes the move look like going
     * back.
     */
    private fun openAddProduction(response: com.velravia.mapp.ixletro.model.previousstep.Response) {
        val bundle = Bundle()
        val intent = Intent(this, BcAddProductionActivity::class.java)
        bundle.putString("defaultProduction", response!!.defaultProduction)
        bundle.putString("lastAddProduction", response!!.last_added_production)
        bundle.putString("addProcessType", response!!.add_process_type)
        bundle.putString("skipProduction", response!!.skip_production)
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        // putSerializable needs productions to be Serializable, and the production screen must
        // read it with the matching getter.
        bundle.putSerializable("productionList", response!!.productions)
        bundle.putParcelable("manualProduction", response!!.manual_production)
        bundle.putString("isGoBack", response!!.enable_back)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
        applySlideInLeftTransition()
    }

    /**
     * Forwards the vehicle licence under "licencesNo", the same key this activity reads at launch,
     * and passes the previous trailer licence as oldTrailerLicense.
     */
    private fun openAddTrailer(response: com.velravia.mapp.ixletro.model.addvehicle.Response) {
        val intent = Intent(this, BcAddTrailerActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putString("isGoBack", response!!.enable_back)
        bundle.putString("productionName", response!!.production_name)
        bundle.putString("addProcessType", response!!.add_process_type)
        bundle.putString("oldTrailerLicense", response!!.trailer_license)
        bundle.putString("licencesNo", response!!.vehicle_license_no)
        bundle.putStringArrayList("vehicleList", response.cmv_vehicles)
        bundle.putString("showVehicleDropdown", response!!.show_vehicle_dropdown)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Hands the home-terminal list and the current terminal info to the home-terminal screen,
     * together with the production name carried in the response.
     */
    private fun openHomeTerminal(response: com.velravia.mapp.ixletro.model.previousstep.Response) {
        val intent = Intent(this, BcHomeTerminalActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putSerializable("homeTerminalList", response.home_terminals)
        bundle.putParcelable("htInfo", response.ht_info)
        bundle.putString("productionName", response.production_name)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
        applySlideInLeftTransition()
    }

    /**
     * Combines the shared base parameters from buildRequestParams with the shift context and the
     * form values. Done is enabled only by isFormValid, so a Done tap normally sends all of them.
     */
    private fun buildAddVehicleParams(): HashMap<String, String> {
        var reHM = HashMap<String, String>()
        // Entries go into the map returned by buildRequestParams(), not into the HashMap created on the
        // line above. That new map is discarded. The same pattern is used in every build*Params
        // method.
        reHM = buildRequestParams()
        reHM.put("call_datetime", callDateTime)
        reHM.put("shift_type", shiftType)
        reHM.put("module_name", moduleName)
        reHM.put("calendar_date", calendarDate)
        // The licence is trimmed before sending, so "  AB12 " goes to the server as "AB12".
        reHM.put("license_no", binding.edtVehicleLic.text.trim().toString())
        // vehicle_type is left out of the map when nothing is selected. The value sent is the
        // localised display name from buildVehicleTypes, not a fixed code.
        if (vehicleTypeSingleSelectionAdapter.selectedItem != null) {
            reHM.put(
                "vehicle_type",
                vehicleTypeSingleSelectionAdapter.selectedItem!!.name.trim().toString()
            )
        }
        reHM.put("production_name", productionName)
        // This is the licence from launch, unchanged, so the server receives both the old and the
        // currently entered licence.
        reHM.put("old_license_no", licenseNo)
        reHM.put("odometer_unit", odometerUnit)
        Log.e("reHM", reHM.toString())
        return reHM
    }

    /**
     * The same fields as the add request except production_name, which the edit call does not
     * send.
     */
    private fun buildEditVehicleParams(): HashMap<String, String> {
        var reHM = HashMap<String, String>()
        reHM = buildRequestParams()
        reHM.put("call_datetime", callDateTime)
        reHM.put("shift_type", shiftType)
        reHM.put("module_name", moduleName)
        reHM.put("calendar_date", calendarDate)
        reHM.put("license_no", binding.edtVehicleLic.text.trim().toString())
        if (vehicleTypeSingleSelectionAdapter.selectedItem != null) {
            reHM.put(
                "vehicle_type",
                vehicleTypeSingleSelectionAdapter.selectedItem!!.name.trim().toString()
            )
        }
        reHM.put("old_license_no", licenseNo)
        reHM.put("odometer_unit", odometerUnit)
        Log.e("reHM", reHM.toString())
        return reHM
    }

    /**
     * Sends only the shift context plus current_screen, which is the screenType this activity was
     * launched with, so the server can work out the preceding step.
     */
    private fun buildPreviousStepParams(): HashMap<String, String> {
        var reHM = HashMap<String, String>()
        reHM = buildRequestParams()
        reHM.put("call_datetime", callDateTime)
        reHM.put("shift_type", shiftType)
        reHM.put("module_name", moduleName)
        reHM.put("calendar_date", calendarDate)
        reHM.put("current_screen", screenType)
        Log.e("previousStepHm", productionName.toString())
        return reHM
    }

    /**
     * Carries the shift context only; the skip request includes no vehicle, licence or unit
     * values.
     */
    private fun buildFourteenDayParams(): HashMap<String, String> {
        var reHM = HashMap<String, String>()
        reHM = buildRequestParams()
        reHM.put("call_datetime", callDateTime)
        reHM.put("shift_type", shiftType)
        reHM.put("module_name", moduleName)
        reHM.put("calendar_date", calendarDate)
        return reHM
    }


    /**
     * Submits the skip path. Its success response uses the fourteendaycheck Response model, so it
     * has its own set of openers instead of the add-vehicle ones.
     */
    private fun requestFourteenDayCheck(){
        viewModel.skipVehicle(buildFourteenDayParams()).observe(this){
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingDialogSized("SHOW")
                }

                ResourceStatus.SUCCESS -> {
                    showLoadingDialogSized("DISMISS")
                    val response = it.data?.response
                    when (it.data?.status) {
                        "1" -> {
                            // Three destinations are handled; any other screen_type leaves this
                            // screen open with the dialog dismissed.
                            when (response?.screen_type) {
                                "bc_fourteen_day_check" -> {
                                    // The fourteen-day screen expects the fourteendaycheck Buttons
                                    // model, which is a different class from the log-view Buttons
                                    // parsed in the next branch.
                                    val data = Gson().fromJson(
                                        response!!.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons::class.java
                                    )
                                    openFourteenDayCheckScreen(response!!, data)
                                }

                                "log_view_landing" -> {
                                    val data = Gson().fromJson(
                                        response!!.buttons.toString(),
                                        com.velravia.mapp.ixletro.model.logview.Buttons::class.java
                                    )
                                    openCurrentShiftLogViewFromFourteenDay(response!!, data)
                                }

                                "bc_active_dashboard" -> {
                                    // Only the dashboard activity is started here, with no extras.
                                    val intent = Intent(this, BcActiveDashboardActivity::class.java)
                                    startActivity(intent)
                                    applySlideInRightTransition()
                                    finish()
                                }
                            }
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            showToast2(response?.message)
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            Toast.makeText(this,response?.msg,Toast.LENGTH_SHORT).show()
                            gotoLogin()
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            gotoMaintenance(response?.msg)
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
    /**
     * Fills the fourteen-day check screen from the add-vehicle response, including the header
     * texts, the logbook date and the missing-log list, which is passed as Serializable.
     */
    private fun openFourteenDayCheck(response: com.velravia.mapp.ixletro.model.addvehicle.Response,data:com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons) {
        val bundle=Bundle()
        val intent= Intent(this, BcFourteenDayCheckActivity::class.java)
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putString("header", response!!.header)
        bundle.putString("subHeader", response!!.sub_header)
        bundle.putString("heading", response!!.heading)
        bundle.putString("verbiage", response!!.verbiage)
        bundle.putString("logBookDate", response!!.logbook_date)
        bundle.putParcelable("buttons", data)
        bundle.putSerializable("missingLogs",response.missing_logs)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }
    /**
     * Puts the same keys in the same order as openFourteenDayCheck, but reads them from the
     * fourteendaycheck Response returned by the skip call, so both routes reach that screen with
     * the same extras.
     */
    private fun openFourteenDayCheckScreen(
        response: com.velravia.mapp.ixletro.model.fourteendaycheck.Response,
        data: com.velravia.mapp.ixletro.model.fourteendaycheck.Buttons
    ) {

        val bundle=Bundle()
        val intent= Intent(this, BcFourteenDayCheckActivity::class.java)
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putString("header", response!!.header)
        bundle.putString("subHeader", response!!.sub_header)
        bundle.putString("heading", response!!.heading)
        bundle.putString("verbiage", response!!.verbiage)
        bundle.putString("logBookDate", response!!.logbook_date)
        bundle.putParcelable("buttons", data)
        bundle.putSerializable("missingLogs",response.missing_logs)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Same extras as openCurrentShiftLogView, but built from the skip call's response. Both must
     * change together if the log view adds or renames a key.
     */
    private fun openCurrentShiftLogViewFromFourteenDay(response: com.velravia.mapp.ixletro.model.fourteendaycheck.Response, buttons: com.velravia.mapp.ixletro.model.logview.Buttons){
        val bundle = Bundle()
        val intent = Intent(this, BcCurrentShiftLogViewActivity::class.java)
        bundle.putString("callDateTime", response!!.call_datetime)
        bundle.putString("shiftType", response!!.shift_type)
        bundle.putString("calendarDate", response!!.calendar_date)
        bundle.putString("moduleName", response!!.module_name)
        bundle.putString("screenType", response!!.screen_type)
        bundle.putString("screenTitle", response!!.screen_title)
        bundle.putString("currentStatus", response!!.current_status)
        bundle.putString("displayDate", response!!.display_date)
        bundle.putParcelable("buttons", buttons)
        bundle.putParcelableArrayList("alerts", response?.alerts)
        bundle.putString("hightLightPTI", response.missing_pti_form_and_manner_errors)
        bundle.putString("logCertifyStatus",response.certify_log_status)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightActivityTransition()
        finish()
    }
    /**
     * Rebuilt on every call with the same three items in the same order. Other code in this
     * activity compares items by name and by position, so any reordering changes what
     * selectedVehicleType and setSelectedPosition point at.
     */
    private fun buildVehicleTypes(): List<VehicleTypeItem> {
        // Each item holds a localised name, a fixed description line and an icon; the third item's
        // description spans two lines through its embedded newline.
        return arrayListOf(
            VehicleTypeItem(
                getString(R.string.property_carrying_cmv),
                "11,795 kg or more",
                R.drawable.ic_delivery_truck
            ),
            VehicleTypeItem(
                getString(R.string.passenger_carrying_cmv),
                "11 people or more",
                R.drawable.ic_bus_bitmap_gray
            ),
            VehicleTypeItem(
                getString(R.string.non_cmv),
                "10 people or less\nless than 11,795 kg",
                R.drawable.ic_alert_bitmap_gray
            )
        )
    }


}
