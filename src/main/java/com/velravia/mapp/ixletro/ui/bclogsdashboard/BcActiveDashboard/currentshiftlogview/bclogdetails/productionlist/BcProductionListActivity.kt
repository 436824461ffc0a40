/*
 * Shows one shift log's production entries and lets the user add, edit or remove them, sending
 * each action through the view model and handling the result when it returns. The four context
 * strings come from intent extras and go into every request map. Each successful list, save or
 * remove response overwrites them. Each request's Resource drives the loading dialog through its
 * LOADING, SUCCESS and ERROR states. A SUCCESS body carries a status string: "1" applies the data,
 * "0" shows the first error, and "21" or "-2" leave the screen. The edit and delete callbacks read
 * productionList by adapter position.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.productionlist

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
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.addProduction.HtInfo
import com.velravia.mapp.ixletro.model.addProduction.PpInfo
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse
import com.velravia.mapp.ixletro.model.productionlist.BcProductionListResponse
import com.velravia.mapp.ixletro.model.productionlist.Production
import com.velravia.mapp.ixletro.model.saveSOS.Response
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS
import com.velravia.mapp.ixletro.model.saveproduction.SaveProduction
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.BcLogDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.production.AddProductionSheet
import app.production.ManageProductionViewModel as BcProductionViewModel
import app.production.ProductionListAdapter
import app.ui.binding.ProductionListBinding
import app.html.LinkClickHandler
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Serves as both the submit listener for AddProductionSheet and the edit/delete listener for
 * ProductionListAdapter, so every user change ends in saveProduction or removeProduction here.
 */
class BcProductionListActivity : BaseActivity(), AddProductionSheet.OnSubmitListener, ProductionListAdapter.ProductionActionListener {

    private lateinit var binding : ProductionListBinding
    private lateinit var viewModel: BcProductionViewModel

    /**
     * Request context. These four values are empty until read from the extras, then replaced by
     * the values in each successful list, save or remove response, so later requests use what the
     * server last returned.
     */
    private var moduleName:String = ""
    private var calendarDate:String = ""
    private var callDateTime:String = ""
    private var shiftType:String = ""
    /**
     * Backs the adapter. It is assigned only on a successful list, save or remove response, and
     * onEdit and onDelete read it by position, so those callbacks need a prior successful load.
     */
    private lateinit var productionList:ArrayList<Production>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProductionListBinding.inflate(layoutInflater)
        val view = binding.rootView
        setContentView(view)

        binding.toolbarLayout.toolbarTitle.text = "Manage Production"
        binding.toolbarLayout.chatAppbar.setOnClickListener {
            initSdk()
        }

        binding.toolbarLayout.navigateBack.setOnClickListener {

            // Drops the tap if fewer than 2000 ms have passed since the last accepted tap.
            // lastTime is shared with the Add New button, so a tap on either one blocks both.
            // Example: a tap accepted at 10000 ms blocks a tap at 11500 ms, and a tap at 12000 ms
            // passes.
            if(SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()

           // Requests the log details instead of just finishing. On status "1" the result opens
           // BcLogDetailsActivity and closes this screen.
           loadLogDetails()
        }

        val repository = getHelper()
        val viewModelFactory = ViewModelFactory(repository)
        // The factory is built from the repository that getHelper returns, and ViewModelProvider
        // keeps the same view model instance for this activity across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[BcProductionViewModel::class.java]

        val extras = intent.extras
        // The list is fetched only when extras are present, and missing keys become empty strings.
        // Without extras no request is made and productionList stays unassigned.
        extras?.let {
            callDateTime = it.getString("callDateTime") ?: ""
            shiftType = it.getString("shiftType") ?: ""
            moduleName = it.getString("moduleName") ?: ""
            calendarDate = it.getString("calendarDate") ?: ""
            fetchProductionList()
        }

        binding.rvProductionList.layoutManager = LinearLayoutManager(this)
        binding.btnAddNew.setOnClickListener {
            // Uses the same shared 2000 ms guard as the toolbar back button.
            if(SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()

            // Asks the server first rather than opening a form locally, and navigates only if the
            // answer names the add-production screen.
            addNewProduction()
        }

        //handle back button clicks using dispatcher
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // The system back action shows the yes/no navigation dialog instead of making the
                // log-details request that the toolbar back button makes. The callback is created
                // enabled and is never disabled here.
                override fun handleOnBackPressed() {
                   showYesNoNavigationDialog("HOS_DASHBOARD")
                }
            }
        )
    }

    private fun fetchProductionList() {
        // observe ties the returned LiveData to this activity's lifecycle, so each state it emits
        // while the activity is active reaches the handler.
        viewModel.getProduct(buildProductionListParams()).observe(this) { response ->
            handleProductionListResult(response)
        }
    }

    private fun buildProductionListParams(): HashMap<String, String> {
        var param = HashMap<String, String>()
        // The empty map is replaced by the base request map from buildRequestParams. The four
        // context keys are then set on it, replacing any equal keys the base map already held.
        param = buildRequestParams()
        param["call_datetime"] = callDateTime
        param["shift_type"] = shiftType
        param["module_name"] = moduleName
        param["calendar_date"] = calendarDate
        return param
    }

    private fun loadLogDetails() {
        viewModel.bcGetLogDetails(buildLogDetailsParams()).observe(this) { response ->
            handleLogDetailsResult(response)
        }
    }

    private fun buildLogDetailsParams(): HashMap<String, String> {
        var param = HashMap<String, String>()
        // Same base map and the same four context keys as the production list request.
        param = buildRequestParams()
        param["call_datetime"] = callDateTime
        param["shift_type"] = shiftType
        param["module_name"] = moduleName
        param["calendar_date"] = calendarDate
        return param
    }

    private fun handleLogDetailsResult(response: Resource<BcLogDetailsResponse>) {
        // Status strings other than "1", "0", "21" and "-2" fall through, and a null body does the
        // same; in both cases the only effect is the dialog dismissal above.
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.SUCCESS -> {

                showLoadingDialogSized("DISMISS")

                val responseData = response.data

                val status = responseData?.status
                val data = responseData?.response
                when (status) {
                    "1" -> {
                        // A "1" status with a null response body opens nothing.
                        data?.let { navigateToLogDetails(it) }
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        // Only the first error is shown. An absent or empty error list gives an
                        // empty toast message.
                        showToast2(data?.errors?.getOrNull(0) ?: "") // errors
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }

                    "-2" -> {
                        // Shows the server message and then leaves for the login screen.
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
                    }
                }
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(response.message)
            }
        }
    }

    private fun addNewProduction() {
        viewModel.bcAddNewProduction(buildAddNewProductionParams()).observe(this) { response ->
            handleAddNewProductionResult(response)
        }
    }

    private fun buildAddNewProductionParams(): HashMap<String, String> {
        var param = HashMap<String, String>()
        // Same base map and context keys, plus add_process_type "0", which is also the value sent
        // when saving in buildAddProductionParams.
        param = buildRequestParams()
        param["call_datetime"] = callDateTime
        param["shift_type"] = shiftType
        param["module_name"] = moduleName
        param["calendar_date"] = calendarDate
        param["add_process_type"] = "0"
        return param
    }

    private fun handleAddNewProductionResult(response: Resource<SaveSOS>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.SUCCESS -> {

                showLoadingDialogSized("DISMISS")

                val responseData = response.data

                val status = responseData?.status
                val data = responseData?.response
                when (status) {
                    "1" -> {

                        // Any other screen type, or a null body, leaves the user on this list with
                        // nothing shown.
                        if (data?.screen_type == "bc_add_production") {
                            data.let { navigateToAddProduction(it) }
                        }
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.errors?.getOrNull(0) ?: "") // errors
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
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
     * Copies the log-details response into the extras that BcLogDetailsActivity reads, with the
     * production list and buttons passed as parcelables. It then finishes this activity, so back
     * from there does not return to this list.
     */
    private fun navigateToLogDetails(data: com.velravia.mapp.ixletro.model.logdetails.Response) {

        val intent = Intent(this, BcLogDetailsActivity::class.java)

        val bundle = Bundle()
        bundle.putString("callDateTime", data.call_datetime)
        bundle.putString("shiftType", data.shift_type)
        bundle.putString("calendarDate", data.calendar_date)
        bundle.putString("moduleName", data.module_name)
        bundle.putString("displayDate", data.display_date)
        bundle.putString("driverName", data.driver_name)
        bundle.putString("ruleSet", data.ruleset)
        bundle.putString("mileage", data.mileage)
        bundle.putString("distanceTravelled", data.distance_travelled)
        bundle.putParcelableArrayList("productionList",data.production_list)
        bundle.putParcelable("buttons", data.buttons)

        intent.putExtras(bundle)
        startActivity(intent)
        // Applied right after startActivity so the transition animates this particular switch.
        applySlideInLeftTransition()
        finish()
    }


    /**
     * Passes the server's add-production setup, including the default and last-added production,
     * the back and skip flags and the production choices, to BcAddProductionActivity, then
     * finishes this activity.
     */
    private fun navigateToAddProduction(data: Response) {

        val intent = Intent(this, BcAddProductionActivity::class.java)

        val bundle = Bundle()
        bundle.putString("callDateTime", data.call_datetime)
        bundle.putString("shiftType", data.shift_type)
        bundle.putString("calendarDate", data.calendar_date)
        bundle.putString("moduleName", data.module_name)
        bundle.putString("defaultProduction", data.defaultProduction)
        bundle.putString("lastAddProduction", data.last_added_production)
        bundle.putString("screenType", data.screen_type)
        bundle.putString("isGoBack", data.enable_back)
        bundle.putString("addProcessType", data.add_process_type)
        bundle.putString("skipProduction", data.skip_production)
        bundle.putParcelableArrayList("productionList",data.productions)
        bundle.putParcelable("manualProduction", data.manual_production)

        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    private fun handleProductionListResult(response: Resource<BcProductionListResponse>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.SUCCESS -> {

                showLoadingDialogSized("DISMISS")

                val responseData = response.data

                val status = responseData?.status
                val data = responseData?.response
                when (status) {
                    "1" -> {
                        // Stores the returned list for position lookups by onEdit and onDelete,
                        // rebinds the adapter, and then adopts the server's context values for
                        // later requests.
                        productionList = data?.production_list as ArrayList<Production>
                        setupProductionList(productionList)
                        moduleName = data.module_name
                        calendarDate = data.calendar_date
                        callDateTime = data.call_datetime
                        shiftType = data.shift_type
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.errors?.getOrNull(0) ?: "") // errors
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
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
     * Builds a new adapter on each call instead of updating the old one, so every refresh rebinds
     * the whole list.
     */
    private fun setupProductionList(productions: ArrayList<Production>) {

        val productionListAdapter = ProductionListAdapter(productions,this)
        binding.rvProductionList.adapter = productionListAdapter

        //notify all item adapter when item are added or removed
        productionListAdapter.notifyDataSetChanged()

        val divider = DividerItemDecoration(this, RecyclerView.VERTICAL)
        divider.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.custom_divider2
            )!!
        )
        // The divider is added only when the view has no decorations at all. This method runs on
        // every refresh, and without the check each call would stack another divider.
        if (binding.rvProductionList.itemDecorationCount == 0) {
            binding.rvProductionList.addItemDecoration(divider)
        }

    }

    /**
     * Submissions from AddProductionSheet are saved with production id "0", the same value onEdit
     * treats as having no id.
     */
    override fun onSubmit(mHtInfo: HtInfo, mPpInfo: PpInfo, oldProduction: String, productionName: String) {
        saveProduction(mHtInfo, mPpInfo, oldProduction, "0", productionName)
    }

    private fun saveProduction(htInfo: HtInfo, ppInfo: PpInfo, oldProduction: String, productionId: String, productionName: String) {
        viewModel.bcAddProduction(buildAddProductionParams(htInfo, ppInfo, oldProduction, productionId, productionName)).observe(this) { response ->
            handleSaveProductionResult(response)
        }
    }

    private fun buildAddProductionParams(htInfo: HtInfo, ppInfo: PpInfo, oldProduction: String, productionId: String, productionName: String): HashMap<String, String> {
        var param = HashMap<String, String>()
        // Same base map and context keys, followed by the production name, the id, the pp_info
        // fields and the ht_info fields.
        param = buildRequestParams()
        param["call_datetime"] = callDateTime
        param["shift_type"] = shiftType
        param["module_name"] = moduleName
        param["calendar_date"] = calendarDate
        param["add_process_type"] = "0"
        param["old_production"] = oldProduction.ifEmpty { "" }
        // The id is "0" when the save comes from the sheet, and a real id when it comes from
        // onEdit.
        param["production_id"] = productionId
        param["carrier_name"] = ppInfo.carrier_name
        param["production_name"] = productionName
        param["pp_of_bus_address"] = ppInfo.pp_of_bus_address
        param["city_province"] = ppInfo.city_province
        param["zip"] = ppInfo.zip
        param["ht_address"] = htInfo.ht_address
        param["ht_city_province"] = htInfo.ht_city_province
        param["ht_zip"] = htInfo.ht_zip
        param["editable"] = "1"
        Log.e("hm", param.toString())
        return param
    }

    private fun handleSaveProductionResult(response: Resource<SaveProduction>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.SUCCESS -> {

                showLoadingDialogSized("DISMISS")

                val responseData = response.data

                val status = responseData?.status
                val data = responseData?.response
                when (status) {
                    "1" -> {
                        data?.let { profile ->
                            val screenType = profile.screen_type
                            // Only "manage_production" and "bc_home_terminal" are handled. Any
                            // other screen type does nothing.
                            if (screenType == "manage_production") {
                                try {

                                    // clear() empties the list object that the old adapter holds
                                    // before the field is pointed at the returned list. If
                                    // productionList was never assigned, this access throws and
                                    // the catch prints the trace, which also skips the rebind and
                                    // the context update.
                                    productionList.clear()
                                    productionList = profile.production_list
                                    setupProductionList(productionList)
                                    moduleName = profile.module_name
                                    calendarDate = profile.calendar_date
                                    callDateTime = profile.call_datetime
                                    shiftType = profile.shift_type

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            else if (screenType == "bc_home_terminal") {
                                // Opens the home terminal screen with the returned context, the
                                // terminal list and ht_info. This activity is not finished, so
                                // back returns here.
                                val intent = Intent(this@BcProductionListActivity, BcHomeTerminalActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("callDateTime", profile.call_datetime)
                                bundle.putString("shiftType", profile.shift_type)
                                bundle.putString("calendarDate", profile.calendar_date)
                                bundle.putString("moduleName", profile.module_name)
                                bundle.putString("screenType", profile.screen_type)
                                bundle.putSerializable("homeTerminalList", profile.home_terminals)
                                bundle.putParcelable("htInfo", profile.ht_info)
                                bundle.putString("productionName", profile.production_name)
                                bundle.putString("isGoBack", profile.enable_back)
                                intent.putExtras(bundle)
                                // Here the transition is applied before startActivity, the reverse
                                // of the order used in the other two navigations.
                                applySlideInRightTransition()
                                startActivity(intent)

                            }
                        }
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.errors?.getOrNull(0) ?: "") // errors
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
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
     * An entry with a real production id is saved at once with its stored info, and its current
     * name is passed as both the old and the new name. An entry whose id is empty or "0" opens
     * AddProductionSheet prefilled with that info, and the sheet's submit comes back through
     * onSubmit. Example: id "17" saves immediately, while id "0" opens the sheet.
     */
    override fun onEdit(position: Int) {
        val production = productionList[position].production_id
        val oldProduction = productionList[position].production_name
        val htInfo = productionList[position].ht_info
        val ppInfo = productionList[position].pp_info
        if (production.isNotEmpty() && production != "0") {
            saveProduction(htInfo, ppInfo, oldProduction, production, oldProduction)
        } else {
            val addProductionSheet = AddProductionSheet(oldProduction, ppInfo, htInfo, this)
            addProductionSheet.show(supportFragmentManager, "AddNewProduction")
        }
    }

    /**
     * Removal goes by production name, not id, and starts only after the user confirms in the
     * dialog.
     */
    override fun onDelete(position: Int) {
        val productionName = productionList[position].production_name
        Log.e("productionName", productionName)
        showRemoveDialog(productionName)
    }

    private fun showRemoveDialog(productionName: String) {
        // Back presses and outside touches can't cancel the dialog, so only NO or YES close it.
        // YES dismisses the dialog before starting the remove request.
        val popDialog = Dialog(this)
        popDialog.setContentView(R.layout.layout_custom_dialog)
        val btn1 = popDialog.findViewById<Button>(R.id.btn1CustomDialog)
        val btn2 = popDialog.findViewById<Button>(R.id.btn2CustomDialog)
        val title = popDialog.findViewById<TextView>(R.id.txtTitleCustomDialog)
        val msgDetail = popDialog.findViewById<HtmlTextView>(R.id.txtMsgDetailCustomDialog)
        val space = popDialog.findViewById<Space>(R.id.spaceCustomDialog)

        title.visibility = View.GONE
        msgDetail.setHtml("Are you sure you want to remove production?", LinkClickHandler(this))


        btn1.text = "NO"
        btn2.text = "YES"

        btn1.setOnClickListener {
            popDialog.dismiss()
        }
        btn2.setOnClickListener {
            popDialog.dismiss()
            removeProduction(productionName)
        }
        popDialog.setCancelable(false)
        popDialog.setCanceledOnTouchOutside(false)
        popDialog.window?.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        popDialog.show()
    }

    private fun removeProduction(productionName: String?) {
        viewModel.bcRemoveProduction(buildRemoveProductionParams(productionName)).observe(this) { response ->
            handleRemoveProductionResult(response)
        }
    }

    private fun buildRemoveProductionParams(productionName: String?): HashMap<String, String> {
        var param = HashMap<String, String>()
        // Same base map and context keys, plus the name of the production to remove.
        param = buildRequestParams()
        param["call_datetime"] = callDateTime
        param["shift_type"] = shiftType
        param["module_name"] = moduleName
        param["calendar_date"] = calendarDate
        // A null name is sent as an empty string.
        param["production_name"] = productionName.orEmpty()
        return param
    }

    /**
     * Handled like a list fetch: a "1" response carries the updated list, which replaces
     * productionList and the adapter, and the context values are updated with it.
     */
    private fun handleRemoveProductionResult(response:  Resource<BcProductionListResponse>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.SUCCESS -> {

                showLoadingDialogSized("DISMISS")

                val responseData = response.data

                val status = responseData?.status
                val data = responseData?.response
                when (status) {
                    "1" -> {
                        productionList = data?.production_list as ArrayList<Production>
                        setupProductionList(productionList)
                        moduleName = data.module_name
                        calendarDate = data.calendar_date
                        callDateTime = data.call_datetime
                        shiftType = data.shift_type
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.errors?.getOrNull(0) ?: "") // errors
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
                    }
                }
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                showToast2(response.message)
            }
        }
    }

}
