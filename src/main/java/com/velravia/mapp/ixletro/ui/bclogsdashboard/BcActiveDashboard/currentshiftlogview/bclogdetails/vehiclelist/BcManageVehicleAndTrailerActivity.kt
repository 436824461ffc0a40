/*
 * Shows the vehicles and trailers of the current shift log and lets the driver add, edit or remove
 * them, sending each change to the server through the view model. onCreate either takes a
 * production list already passed in the intent extras or, when none came, fetches it. The four
 * shift context strings read there are sent with every later request. Each request's result is
 * observed and passed to a handler that shows a loading dialog, then branches on the server status
 * string. Successful add, edit and back flows start another screen and finish this one, while
 * removals only redraw the list in place.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Space
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.managevehicle.ProductionAdapter
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.ui.binding.ManageVehicleAndTrailerBinding
import app.production.ManageProductionViewModel as BcProductionViewModel

import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.addnewvehicle.BcAddNewVehicleResponse
import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.addnewvehicle.Response
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse
import com.velravia.mapp.ixletro.model.managevehicltrailer.BcManageVehicleTrailerResponse
import com.velravia.mapp.ixletro.model.managevehicltrailer.Production
import com.velravia.mapp.ixletro.model.trailerdetails.BcTrailerDetailsResponse
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.BcLogDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addtrailer.BcAddTrailerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity

import listener.ManageItemListener
import listener.TrailerItemListener

import app.html.LinkClickHandler

import org.sufficientlysecure.htmltextview.HtmlTextView

class BcManageVehicleAndTrailerActivity : BaseActivity(), ManageItemListener, TrailerItemListener {

    private lateinit var binding: ManageVehicleAndTrailerBinding
    /**
     * Requests go through this view model; each bc* call's result is observed with the activity as
     * lifecycle owner, so its handler stops being called once the activity is destroyed.
     */
    private lateinit var viewModel: BcProductionViewModel

    /**
     * Filled only from the extras; the removal handlers build their adapters from the server's own
     * list and leave this field unchanged.
     */
    private lateinit var productionList: ArrayList<Production>
    /**
     * callDateTime, shiftType, moduleName and calendarDate identify the shift and go into every
     * request map and into the edit-vehicle extras; each defaults to an empty string when the
     * extras lack it.
     */
    private var callDateTime = ""
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    /**
     * Decides what Done does, and only "2" has an effect. It comes from the "isGoBack" extra or
     * from enable_back in the vehicle list response, and stays null when neither sets it, in which
     * case Done does nothing.
     */
    private var enableBack: String? = null
    /**
     * Set by the add and edit trailer callbacks just before the trailer details request, and read
     * when that result arrives to decide whether the "forEditTrailer" extra is added.
     */
    private var forEditTrailer: Boolean = false
    /**
     * Must be assigned before openEditVehicle reads it: it is set from the extras when a
     * production list was passed, or from a successful vehicle list response that carries a
     * production list.
     */
    private lateinit var odometerUnitList: ArrayList<OdometerUnitArr>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ManageVehicleAndTrailerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keyed to this activity, so the same view model instance is returned after a
        // configuration change.
        viewModel = ViewModelProvider(this, ViewModelFactory(helper))[BcProductionViewModel::class.java]

        binding.toolbar.title.text = "Manage Vehicle Trailer"

        binding.toolbar.back.setOnClickListener { onBackClicked(it) }

        // With no extras at all, no list is shown and no request is made.
        intent.extras?.let { bundle ->
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val productionListSafe = bundle.getParcelableArrayList<Production>("productionList")

            // A passed-in list is shown as is, without contacting the server. In the fetch path,
            // enableBack and odometerUnitList are left for the response to fill.
            if (productionListSafe != null) {
                productionList = productionListSafe
                callDateTime = bundle.getString("callDateTime") ?: ""
                shiftType = bundle.getString("shiftType") ?: ""
                moduleName = bundle.getString("moduleName") ?: ""
                calendarDate = bundle.getString("calendarDate") ?: ""
                enableBack = bundle.getString("isGoBack")
                // The non-null cast requires "odoMeterUnitList" to be present whenever
                // "productionList" is; a missing list throws here.
                odometerUnitList = bundle.getParcelableArrayList<OdometerUnitArr>("odoMeterUnitList") as ArrayList<OdometerUnitArr>
                val str = bundle.getString("odoMeterUnit")

                binding.productionList.layoutManager = LinearLayoutManager(this)
                val adpacter = ProductionAdapter(this, productionList, this, this)
                binding.productionList.adapter = adpacter
            } else {
                callDateTime = bundle.getString("callDateTime") ?: ""
                shiftType = bundle.getString("shiftType") ?: ""
                moduleName = bundle.getString("moduleName") ?: ""
                calendarDate = bundle.getString("calendarDate") ?: ""

                loadVehicleList()
            }
        }

        binding.toolbar.done.setOnClickListener { onDoneClicked(it) }

        // Enabled from the start, so the system back gesture never simply closes this screen. It
        // requests the log details, and the screen changes only when that request returns status
        // "1".
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    loadLogDetails()
                }
            },
        )
    }

    /**
     * Taps within 500 ms of the last accepted tap are ignored. lastTime is shared with Done,
     * so the guard also covers taps alternating between the two buttons.
     */
    private fun onBackClicked(view: View) {
        // Ignore taps that come within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = SystemClock.elapsedRealtime()

        // The toolbar back button does not go through the dispatcher, so it never requests log
        // details.
        initSdk()
    }

    private fun onDoneClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = SystemClock.elapsedRealtime()

        // Example: enableBack "2" dispatches a back press, which reaches the callback registered
        // in onCreate and loads log details. "0", "1", null and any other value leave Done without
        // effect.
        when (enableBack) {
            "0" -> {
            }
            "1" -> {
            }
            "2" -> {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun deleteTrailer(licensNo: String) {
        // Reached only from the YES button of the confirmation dialog; the result handler redraws
        // the list from the response.
        viewModel.bcRemoveTrailer(buildDeleteTrailerParams(licensNo)).observe(this) { resource ->
            handleDeleteTrailerResult(resource)
        }
    }

    private fun deleteVehicle(licensNo: String) {
        viewModel.bcDeleteVehicle(buildDeleteVehicleParams(licensNo)).observe(this) { resource ->
            handleDeleteVehicleResult(resource)
        }
    }

    /**
     * Opens the edit screen straight away with the stored shift context, without a server round
     * trip.
     */
    override fun onEditVehicle(position: Int, licenceNo: String, vehicleType: String, odoMeterUnit: String) {
        openEditVehicle(licenceNo, vehicleType, odoMeterUnit)
    }

    override fun onAddVehicle(productionName: String) {
        // Unlike edit, adding asks the server first, and the add screen opens only if the response
        // names the bc_add_vehicle screen.
        submitAddVehicle(productionName)
    }

    private fun submitAddVehicle(productionName: String) {
        viewModel.bcAddNewVehicle(buildAddVehicleParams(productionName)).observe(this) { resource ->
            handleAddVehicleResult(resource)
        }
    }

    /**
     * LOADING shows the dialog and SUCCESS closes it before reading the server status. "1" opens
     * the add screen, "0" shows the first error, "21" goes to maintenance and "-2" shows the
     * message and returns to login. Any other status shows nothing.
     */
    private fun handleAddVehicleResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                // The cast throws if the data is of some other type. A null body gives a null
                // resp, so status is null and the empty else branch runs.
                val resp = resource.data as BcAddNewVehicleResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        // Example: status "1" with screen_type "bc_add_trailer" or null opens
                        // nothing and leaves the user on this list.
                        if (response != null && response.screen_type == "bc_add_vehicle") {
                            openAddVehicle(response)
                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        // Shows the first server error. A null or empty list shows an empty toast.
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            // Like the other handlers, a failed add-vehicle request closes the loading
            // dialog and shows the error message.
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    override fun onDeleteVehicle(position: Int, licenceNo: String) {
        // Removal always goes through the confirmation dialog; nothing is sent until YES is
        // tapped.
        showRemoveConfirmDialog(licenceNo, isTrailer = false)
    }

    override fun onVehicleClick(status: Int, title: String) {

    }

    override fun onAddTrailer(position: Int, title: String) {
        // Cleared before the request so that an earlier edit does not add the "forEditTrailer"
        // extra to an add.
        forEditTrailer = false
        // The row title is sent as the vehicle license and the trailer license is left empty.
        loadTrailerDetails(title, "")
    }

    override fun onEditTrailer(adapterPosition: Int, licensNo: String) {
        forEditTrailer = true
        // Edit sends the trailer license with an empty vehicle license.
        loadTrailerDetails("", licensNo)
    }

    override fun onDeleteTrailer(position: Int, licenceNo: String) {
        Log.e("Trailer------", "$position + $licenceNo")
        showRemoveConfirmDialog(licenceNo, isTrailer = true)
    }

    /**
     * Builds the shared YES/NO confirmation for both kinds of removal; only the message text
     * differs. The dialog cannot be closed by back or an outside tap, so one of the two buttons
     * must close it.
     */
    private fun showRemoveConfirmDialog(licenceNo: String, isTrailer: Boolean) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_custom_dialog)
        val btn1: Button = dialog.findViewById(R.id.btn1CustomDialog)
        val btn2: Button = dialog.findViewById(R.id.btn2CustomDialog)
        val title: TextView = dialog.findViewById(R.id.txtTitleCustomDialog)
        val message: HtmlTextView = dialog.findViewById(R.id.txtMsgDetailCustomDialog)
        val space = dialog.findViewById<Space>(R.id.spaceCustomDialog)
        title.visibility = View.GONE
        val msg = if (isTrailer) "Are you sure you want to remove trailer?" else "Are you sure you want to remove vehicle?"
        message.setHtml(msg, LinkClickHandler(this))
        btn1.text = "NO"
        btn2.text = "YES"
        btn1.setOnClickListener { dismissDialog(dialog, it) }
        // Inside this lambda, this is the activity, passed so the companion helper can call the
        // private delete methods.
        btn2.setOnClickListener { confirmRemove(dialog, isTrailer, this, licenceNo, it) }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        dialog.show()
    }

    /**
     * Same status branching as the add handler, but status "1" replaces the adapter with the list
     * the server returns after the removal, so the row disappears without a separate fetch.
     */
    private fun handleDeleteVehicleResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val resp = resource.data as BcManageVehicleTrailerResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        // A null response or list returns early, and the rows from before the
                        // removal stay on screen.
                        val productionList1 = response?.production_list ?: return
                        // A new layout manager and adapter are set on each success rather than
                        // updating the existing adapter.
                        binding.productionList.layoutManager = LinearLayoutManager(this)
                        val productionAdapter = ProductionAdapter(this, productionList1, this, this)
                        binding.productionList.adapter = productionAdapter
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    /**
     * Handles the trailer removal response the same way as handleDeleteVehicleResult, redrawing
     * the list from the returned production_list.
     */
    private fun handleDeleteTrailerResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val resp = resource.data as BcManageVehicleTrailerResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        // This local name hides the field of the same name, so the field keeps the
                        // list from the extras.
                        val productionList = response?.production_list ?: return
                        binding.productionList.layoutManager = LinearLayoutManager(this)
                        val productionAdapter = ProductionAdapter(this, productionList, this, this)
                        binding.productionList.adapter = productionAdapter
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    private fun loadVehicleList() {
        viewModel.bcGetListOfManageVehicleTrailer(buildVehicleListParams()).observe(this) { resource ->
            handleVehicleListResult(resource)
        }
    }

    /**
     * Result of the initial fetch. Besides drawing the list, status "1" is the only path that sets
     * enableBack and odometerUnitList from the server.
     */
    private fun handleVehicleListResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val resp = resource.data as BcManageVehicleTrailerResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        // Assigned before the null check below, so enable_back is kept even when
                        // the response has no production list; a null response sets it to null.
                        enableBack = response?.enable_back
                        val productionList1 = response?.production_list ?: return
                        binding.productionList.layoutManager = LinearLayoutManager(this)
                        val productionAdapter = ProductionAdapter(this, productionList1, this, this)
                        binding.productionList.adapter = productionAdapter
                        // Reaching this line means response was non-null, since a null response
                        // would have returned at the elvis above.
                        odometerUnitList = response.odometer_unit_arr
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    /**
     * Called only from the system back callback, either directly or through Done with enableBack
     * "2".
     */
    private fun loadLogDetails() {
        viewModel.bcGetLogDetails(buildLogDetailsParams()).observe(this) { resource ->
            handleLogDetailsResult(resource)
        }
    }

    /**
     * Status "1" with a body hands the whole log details response to openLogDetails; a null body
     * returns without any message, leaving the user on this screen.
     */
    private fun handleLogDetailsResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val resp = resource.data as BcLogDetailsResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        response ?: return
                        openLogDetails(response)
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    private fun loadTrailerDetails(vehicleLicensNo: String, trailerLicensNo: String) {
        viewModel.bcGetTrailerDetails(buildTrailerDetailsParams(vehicleLicensNo, trailerLicensNo)).observe(this) { resource ->
            handleTrailerDetailsResult(resource)
        }
    }

    /**
     * Status "1" opens the add-trailer screen only when screen_type is "bc_add_trailer". Its
     * extras come from the response, except forEditTrailer, which comes from the field set by the
     * callback that started the request.
     */
    private fun handleTrailerDetailsResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                showLoadingDialogSized("DISMISS")
                val resp = resource.data as BcTrailerDetailsResponse?
                val response = resp?.response
                val status = resp?.status
                when (status) {
                    "1" -> {
                        if (response?.screen_type == "bc_add_trailer") {
                            val intent = Intent(this, BcAddTrailerActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("callDateTime", response.call_datetime)
                            bundle.putString("shiftType", response.shift_type)
                            bundle.putString("calendarDate", response.calendar_date)
                            bundle.putString("moduleName", response.module_name)
                            bundle.putString("oldTrailerLicense", response.trailer_license)
                            bundle.putStringArrayList("vehicleList", response.cmv_vehicles)
                            bundle.putBoolean("isFromManageTrailer", true)
                            bundle.putString("isGoBack", response.enable_back)
                            bundle.putString("addProcessType", response.add_process_type)
                            bundle.putString("licencesNo", response.vehicle_license_no)
                            bundle.putString("showVehicleDropdown", response.show_vehicle_dropdown)
                            // When adding, the key is left out entirely rather than stored as
                            // false.
                            if (forEditTrailer) {
                                bundle.putBoolean("forEditTrailer", true)
                            }
                            intent.putExtras(bundle)
                            startActivity(intent)
                            // This activity is finished, so it is no longer on the back stack
                            // behind the trailer screen.
                            finish()
                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    else -> { }
                }
            }
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
            else -> {}
        }
    }

    /**
     * Forwards the add-vehicle response to BcAddVehicleActivity. The shift context extras use the
     * same keys onCreate reads, but their values come from the response rather than from this
     * activity's fields.
     */
    private fun openAddVehicle(response: Response) {
        val intent = Intent(this, BcAddVehicleActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("screenType", response.screen_type)
        bundle.putString("isGoBack", response.enable_back)
        bundle.putString("addProcessType", response.add_process_type)
        bundle.putString("productionName", response.production_name)
        bundle.putString("licencesNo", response.license_no)
        bundle.putString("selectedVehicleType", response.selected_vehicle_type)
        bundle.putParcelableArrayList("odoMeterUnitList", response.odometer_unit_arr)
        bundle.putString("odoMeterUnit", response.odomter_unit)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * The type is written out in full because the imported Response is the add-vehicle model. Each
     * extra is filled from the log details response, with productionList and buttons passed as
     * parcelables.
     */
    private fun openLogDetails(response: com.velravia.mapp.ixletro.model.logdetails.Response) {
        val intent = Intent(this, BcLogDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", response.call_datetime)
        bundle.putString("shiftType", response.shift_type)
        bundle.putString("calendarDate", response.calendar_date)
        bundle.putString("moduleName", response.module_name)
        bundle.putString("displayDate", response.display_date)
        bundle.putString("driverName", response.driver_name)
        bundle.putString("ruleSet", response.ruleset)
        bundle.putString("mileage", response.mileage)
        bundle.putString("distanceTravelled", response.distance_travelled)
        val list = response.production_list
        bundle.putParcelableArrayList("productionList", list)
        bundle.putParcelable("buttons", response.buttons)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInLeftTransition()
        finish()
    }

    /**
     * Unlike openAddVehicle, every extra comes from this activity's fields or the adapter
     * callback; addProcessType is fixed at "1" and isGoBack at "2".
     */
    private fun openEditVehicle(licencesNo: String, selectedVehicleType: String, odoMeterUnit: String) {
        val intent = Intent(this, BcAddVehicleActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("licencesNo", licencesNo)
        bundle.putString("selectedVehicleType", selectedVehicleType)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        bundle.putString("addProcessType", "1")
        bundle.putString("isGoBack", "2")
        bundle.putBoolean("isFromEditVehicle", true)
        bundle.putString("odoMeterUnit", odoMeterUnit)
        // Reads the lateinit list, so one of its two assignments must have run first.
        bundle.putParcelableArrayList("odoMeterUnitList", odometerUnitList)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Each builder starts from buildRequestParams and adds the four shift context fields. This one
     * also adds the row's production name and add_process_type "1", the vehicle value.
     */
    private fun buildAddVehicleParams(productionName: String): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["production_name"] = productionName
        params["add_process_type"] = "1"
        return params
    }

    /**
     * Trailer and vehicle removal send the same keys; only the view model method called differs.
     */
    private fun buildDeleteTrailerParams(licensNo: String): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["license_no"] = licensNo
        return params
    }

    private fun buildDeleteVehicleParams(licensNo: String): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["license_no"] = licensNo
        return params
    }

    /**
     * Sends just the shift context; buildLogDetailsParams sends the same keys.
     */
    private fun buildVehicleListParams(): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        return params
    }

    /**
     * vehicleLicensNo goes to "vehicle_license_no" and trailerLicensNo to "trailer_license_no". Process type
     * "2" is used for trailers and "1" for vehicles.
     */
    private fun buildTrailerDetailsParams(vehicleLicensNo: String, trailerLicensNo: String): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["calendar_date"] = calendarDate
        params["module_name"] = moduleName
        params["shift_type"] = shiftType
        // One license field is always an empty string. Example: editing trailer T1 sends
        // trailer_license_no "T1" and an empty vehicle_license_no, while adding reverses this.
        params["trailer_license_no"] = trailerLicensNo
        params["add_process_type"] = "2"
        params["vehicle_license_no"] = vehicleLicensNo
        return params
    }

    /**
     * Sent when leaving the screen; the response supplies every value openLogDetails puts in its
     * extras.
     */
    private fun buildLogDetailsParams(): HashMap<String, String> {
        val fields = HashMap<String, String>()
        val params: HashMap<String, String> = buildRequestParams()
        params["call_datetime"] = callDateTime
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        return params
    }

    /**
     * Helpers for the confirmation dialog buttons. As a companion object they can still call the
     * activity's private delete methods.
     */
    companion object {
        /**
         * NO closes the dialog without sending anything.
         */
        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }
        /**
         * The confirmation is dismissed before the request starts, so it is gone before the
         * loading dialog appears.
         */
        private fun confirmRemove(dialog: Dialog, isTrailer: Boolean, activity: BcManageVehicleAndTrailerActivity, licenceNo: String, view: View) {
            dialog.dismiss()
            if (isTrailer) {
                activity.deleteTrailer(licenceNo)
            } else {
                activity.deleteVehicle(licenceNo)
            }
        }
    }
}
