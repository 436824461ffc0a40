/*
 * Shows a driver's log details (driver name, rule set, mileage and a production list) from values
 * passed in the launching intent. It also lets the user open production, vehicle and trailer, or
 * distance management screens from a dialog. onCreate reads every extra into fields, init() fills
 * the views, and the footer layout opens a dialog whose buttons are enabled from the Buttons
 * flags. Each onward screen receives the same callDateTime, shiftType, calendarDate and moduleName
 * values. Back navigation, from the system or the toolbar button, goes through one dispatcher
 * callback that reopens the current shift log view and finishes this activity.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.logdetails.ProductionAdapter
import app.ui.binding.LogDetailsBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.logdetails.Buttons
import com.velravia.mapp.ixletro.model.logdetails.Production
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcManageDistanceActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.productionlist.BcProductionListActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist.BcManageVehicleAndTrailerActivity

class BcLogDetailsActivity : BaseActivity() {

    private lateinit var binding: LogDetailsBinding

    /**
     * Filled from the "productionList" extra in onCreate; init() builds the list adapter only when
     * this is non-null.
     */
    private var productionList: ArrayList<Production>? = null
    /**
     * Per-action flags read from the "buttons" extra; setButtonsEnabled compares each one against
     * "1".
     */
    private lateinit var buttons: Buttons
    /**
     * These context strings are copied from the intent and are "" when their extra is absent; they
     * are passed unchanged to the next screen.
     */
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var displayDate = ""

    /**
     * Shown as-is in the header fields by init().
     */
    private var driverName = ""
    private var ruleSet = ""
    private var mileage = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LogDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.titleText.text = "Log Details"
        binding.toolbar.headerBackButton.setOnClickListener { onHeaderBackClick(it) }

        val bundle = intent.extras
        bundle?.getString("screenType")
        callDateTime = bundle?.getString("callDateTime")?:""
        shiftType = bundle?.getString("shiftType")?:""
        moduleName = bundle?.getString("moduleName")?:""
        calendarDate = bundle?.getString("calendarDate")?:""
        displayDate = bundle?.getString("displayDate")?:""
        driverName = bundle?.getString("driverName")?:""
        ruleSet = bundle?.getString("ruleSet")?:""
        mileage = bundle?.getString("mileage")?:""
        bundle?.getString("distanceTravelled")
        // The cast to a non-null list here and the !! below throw if the intent lacks
        // "productionList" or "buttons", so the launching screen must supply both.
        productionList = bundle?.getParcelableArrayList<Production>("productionList") as ArrayList<Production>

        buttons = bundle?.getParcelable("buttons")!!

        binding.toolbar.backPressedButton.setOnClickListener {
            onBackPressedClick(it)
        }

        // init() sets another listener on manageLayout that replaces this one; both end in
        // showManageDialog.
        binding.manageLayout.setOnClickListener {
            onFooterButtonClick(it)
        }
        init()

        // Registered with this activity as owner, so it is active only while the activity is at
        // least started. Because it is enabled, it handles every back press instead of the default
        // finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                openCurrentShiftLogView()

            }

        })
    }

    private fun init() {
        binding.driverNameValue.text = driverName
        binding.ruleSetValue.text = ruleSet
        binding.mileageValue.text = mileage

        binding.productionList.layoutManager = LinearLayoutManager(this)
        val adapter = productionList?.let { ProductionAdapter(this, it) }
        binding.productionList.adapter = adapter

        binding.manageLayout.setOnClickListener {
            onDetailsButtonClick(it)
        }
    }

    private fun onBackPressedClick(view: View) {
                // Taps within 500 ms of the last accepted tap are ignored. lastTime is shared
                // with the dialog actions, so a back tap also blocks them for that window.
                if (android.os.SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = android.os.SystemClock.elapsedRealtime()
        // Routes to the callback added in onCreate, so a toolbar back tap behaves exactly like a
        // system back press and opens the current shift log view.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onHeaderBackClick(view: View) {
        initSdk()
    }

    private fun onFooterButtonClick(view: View){
        showManageDialog()
    }

    private fun onDetailsButtonClick(view: View){
        showManageDialog()
    }


    /**
     * Unlike the other onward screens, this one also receives displayDate. finish() removes this
     * activity, so going back from the shift log view does not return here.
     */
    private fun openCurrentShiftLogView(){
        val intent = Intent(this,BcCurrentShiftLogViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        bundle.putString("displayDate", displayDate)
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInLeftTransition()
        finish()
    }

    private fun setButtonsEnabled(
        production: Button,
        distance: Button,
        vehicle: Button
    ) {
        // A flag enables its button only when it is exactly "1"; "0", "" or any other text leaves
        // the button disabled, so the user cannot start that action.
        production.isEnabled = buttons.production == "1"
        distance.isEnabled = buttons.distance == "1"
        vehicle.isEnabled = buttons.vehicle_license == "1"
    }

    /**
     * This activity is not finished after starting the list, so back from the production list
     * returns here.
     */
    private fun openProductionList(){
        val intent = Intent(this,BcProductionListActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        intent.putExtras(bundle)
        startActivity(intent)

    }

    /**
     * A fresh dialog is built on every call. Each button listener captures this alert so the
     * chosen action can dismiss it before moving on.
     */
    private fun showManageDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.bc_custom_manage_log_details_button_layout, null)
        builder.setView(view)
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(true)

        val productionButton: Button = view.findViewById(R.id.btnProduction)
        val vehicleTrailerButton: Button = view.findViewById(R.id.btnVehicleTrailer)
        val distanceButton: Button = view.findViewById(R.id.btnDistance)
        val closeLayout: LinearLayout = view.findViewById(R.id.llClose)


        closeLayout.setOnClickListener {
            dismissDialog(alert, it)
        }

        distanceButton.text = "Distance"
        vehicleTrailerButton.text = "Vehicle & Trailer"
        // Runs before show(), so disabled buttons never accept a tap.
        setButtonsEnabled(productionButton, distanceButton, vehicleTrailerButton)
        productionButton.setOnClickListener { onProductionSelected(alert, it) }
        vehicleTrailerButton.setOnClickListener { openVehicleTrailerList(alert, it) }
        distanceButton.setOnClickListener { openDistanceList(alert, it) }
        alert.show()
    }

    /**
     * Closes without the 500 ms check, so the dialog can be closed even right after a back tap.
     */
    private fun dismissDialog(alert: AlertDialog, view: View) {
        alert.dismiss()
    }

    private fun onProductionSelected(alert: AlertDialog, view: View) {
                // Uses the same 500 ms window as the back button. For example, an accepted tap at
                // 1000 ms sets lastTime to 1000; a tap at 1300 is dropped (300 < 500), and one at
                // 1500 passes because 500 is not below 500.
                if (android.os.SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = android.os.SystemClock.elapsedRealtime()
        alert.dismiss()
        openProductionList()
    }

    private fun openVehicleTrailerList(alert: AlertDialog, view: View) {
                if (android.os.SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = android.os.SystemClock.elapsedRealtime()
        alert.dismiss()
        // Like the production and distance paths, this starts the next screen without finishing
        // and carries the four shared context strings.
        val intent = Intent(this, BcManageVehicleAndTrailerActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun openDistanceList(alert: AlertDialog, view: View) {
                if (android.os.SystemClock.elapsedRealtime() - lastTime < 500) return
        lastTime = android.os.SystemClock.elapsedRealtime()
        alert.dismiss()
        // Same shared guard: a tap on any dialog action or the back button within 500 ms of this
        // one is ignored.
        val intent = Intent(this, BcManageDistanceActivity::class.java)
        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        intent.putExtras(bundle)
        startActivity(intent)
    }



}
