/*
 * Shows the post-trip defects carried in by the launching intent as a read-only list and offers
 * three actions on them. "Reviewed" posts the selected defects through ApiRequest; the reply
 * arrives in onResponse and opens BcDVIRReviewedActivity. "Out of service" asks
 * DvirPostTripViewModel for data and observes the result in handleSaveResponse, which opens
 * BcOutofServiceActivity. "Not fixed" sends the same extras back to
 * BcDVIRPostTripReviewedActivity. Every request and navigation reads the fields filled from the
 * intent extras in onCreate. All four click handlers share one 2000 ms tap guard.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.defects.ui.DvirPostTripViewModel
import app.defects.ui.ReadOnlyDefectAdapter
import app.hos.parse.HosResponseParser
import app.ui.binding.DvirDefectReviewedBinding
import com.google.gson.GsonBuilder
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.BcOutOfSeriveResponse
import com.velravia.mapp.ixletro.model.vehicledefectlist.Buttons
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity
import network.ApiRequest
import network.InternetDialog
import network.ResponseCallback
import network.ResponseParser
import org.json.JSONObject

/**
 * Implements ResponseCallback so the ApiRequest started in saveDefects reports back through
 * onResponse.
 */
class BcDVIRDefectReviewedActivity : BaseActivity(), ResponseCallback {
    private var moduleName = ""
    private var productionName = ""
    private var callDateTime = ""
    private var licenseNo = ""
    private var shiftType = ""
    private var dvirId = ""
    private var shiftId = ""
    private var ptiType = ""
    private var calendarDate = ""
    private var vehicleCallDateTime = ""
    private lateinit var defectAdapter: ReadOnlyDefectAdapter
    private lateinit var postTripViewModel: DvirPostTripViewModel
    private var saveDvirDefectUrl = ""
    private var nextScreen = ""
    private var enableSkip = ""
    /**
     * Full list as received, unselected entries included; it is forwarded unchanged when going
     * back to edit, so the earlier screen keeps every choice.
     */
    private lateinit var postTripDefectList: ArrayList<TestDefect>
    /**
     * Only the defects that are selected and have an intensity; this is the list the screen
     * displays, not the one sent to the server.
     */
    private val filteredDefects = ArrayList<TestDefect>()
    private var commonNotes = ""
    private lateinit var binding: DvirDefectReviewedBinding

    private var header = ""
    /**
     * Stays null when the extra is missing, and then all three action buttons keep their enabled
     * default look.
     */
    private var buttons: Buttons? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DvirDefectReviewedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view model gets its data source through the factory built from helper; it is used
        // only by the out-of-service action.
        val factory = ViewModelFactory(helper)
        postTripViewModel = ViewModelProvider(this, factory)[DvirPostTripViewModel::class.java]
        saveDvirDefectUrl = "https://api.example/hos/b-c-log-view/save-dvir-defects"
        binding.toolbar.toolbarTitle.text = "Post Trip Defect Reviewed"

        intent.extras?.let {
            it.getString("screenType")
            callDateTime = it.getString("callDateTime", "")
            shiftType = it.getString("shiftType", "")
            moduleName = it.getString("moduleName", "")
            calendarDate = it.getString("calendarDate", "")
            productionName = it.getString("productionName", "")
            vehicleCallDateTime= it.getString("vehicleCallDateTime", "")
            licenseNo = it.getString("licencesNo", "")
            ptiType = it.getString("ptiType", "")
            dvirId = it.getString("dvirId", "")
            shiftId= it.getString("shiftId", "")
            header= it.getString("header", "")
            commonNotes= it.getString("commonNotes", "")
            // onCreate expects the extras to include defectList, because postTripDefectList is
            // read right after this block.
            postTripDefectList = it.getParcelableArrayList<TestDefect>("defectList") as ArrayList<TestDefect>
            nextScreen =it.getString("nextScreen", "")
            buttons  = it.getParcelable<Buttons>("buttons")
            enableSkip  = it.getString("enableSkip", "")
        }

        // On an empty list no layout manager or adapter is attached, so the list area stays blank.
        if (postTripDefectList.isNotEmpty()) {
            binding.defectSelectedList.layoutManager = LinearLayoutManager(this)

            postTripDefectList.forEach { defect ->
                if (defect.selected.contentEquals("1") && defect.intensity.isNotEmpty()) {
                    filteredDefects.add(defect)
                }
            }

            // Show only minor defects when there is no major one, otherwise show all
            val majorDefects = filteredDefects.filter { it.intensity == "1" }
            // Worked case: A (selected "1", intensity "2"), B ("1", "1") and C ("0", "1") filter
            // to [A, B]. B is major, so both are shown. With only A the minor filter gives [A]. A
            // selected defect whose intensity is neither "1" nor "2" shows only when a major
            // defect is present.
            defectAdapter = if (majorDefects.isEmpty()) {
                val minorDefects = filteredDefects.filter { it.intensity == "2" }
                Log.e("minor defects--", "$minorDefects")
                ReadOnlyDefectAdapter(ArrayList(minorDefects))
            } else {
                Log.e("major||minor defects--", "$filteredDefects")
                ReadOnlyDefectAdapter(filteredDefects)
            }

            binding.defectSelectedList.adapter = defectAdapter
        }

        // A flag equal to "0" disables its button and greys it out with a flat background and grey
        // label. Any other value, null included, leaves the button active.
        buttons?.let { btn ->
            if (btn.defects_not_fixed.equals("0")) {
                binding.llDefectNotFixed.isEnabled = false
                binding.llDefectNotFixed.elevation = 0f
                binding.llDefectNotFixed.setBackgroundColor(Color.parseColor("#f8f8f8"))
                binding.defectListLabel.setTextColor(Color.LTGRAY)
            }
            if (btn.defects_reviewed.equals("0")) {
                binding.llDefectReviewed.isEnabled = false
                binding.llDefectReviewed.elevation = 0f
                binding.llDefectReviewed.setBackgroundColor(Color.parseColor("#f8f8f8"))
                binding.defectNotFixedLabel.setTextColor(Color.LTGRAY)
            }
            if (btn.out_of_service.equals("0")) {
                binding.llOutOfService.isEnabled = false
                binding.llOutOfService.elevation = 0f
                binding.llOutOfService.setBackgroundColor(Color.parseColor("#f8f8f8"))
                binding.defectReviewedLabel.setTextColor(Color.LTGRAY)
            }
        }

        // Each click goes through a wrapper that applies the shared tap guard before doing
        // anything.
        binding.llDefectReviewed.setOnClickListener { v -> onReviewedClick(v) }
        binding.llOutOfService.setOnClickListener   { v -> onOutOfServiceClick(v) }
        binding.llDefectNotFixed.setOnClickListener { v -> onEditClick(v) }
        binding.toolbar.navigateBack.setOnClickListener { v -> onBackClick(v) }

        // Back, whether system or toolbar, closes this screen with a slide-left transition and
        // keeps nothing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /** Sends the selected defects to the server; the result is handled in [onResponse]. */
    private fun saveDefects() {
        // The dialog stays up until onResponse dismisses it on one of its paths.
        showLoadingDialogSized("SHOW")
        // onResponse checks this marker, and only this value leads to BcDVIRReviewedActivity on
        // status "1".
        statusText = "save_dvir_defect"
        var valuesHashMap = HashMap<String, String>()
        // Starts from the shared base parameters, then adds the shift and vehicle fields, the same
        // ones buildOutOfServiceParams adds.
        valuesHashMap = buildRequestParams()
        valuesHashMap.put("call_datetime", callDateTime)
        valuesHashMap.put("shift_type", shiftType)
        valuesHashMap.put("module_name", moduleName)
        valuesHashMap.put("calendar_date", calendarDate)
        valuesHashMap.put("pti_type", ptiType)
        valuesHashMap.put("license_no", licenseNo)
        valuesHashMap.put("production_name", productionName)
        valuesHashMap.put("vehicle_call_datetime", vehicleCallDateTime)
        // Unlike the display filter, this keeps every selected defect, including ones with an
        // empty intensity. The list goes to the server as a single JSON array string under
        // defects_details.
        val filteredDefectList = ArrayList(filterSelectedDefects(postTripDefectList))
        val gsonParser = GsonBuilder().create()
        val defectListArray = gsonParser.toJson(filteredDefectList)
        valuesHashMap.put("defects_details", defectListArray)
        valuesHashMap.put("dvir_id", dvirId)
        valuesHashMap.put("shift_id", shiftId)
        // Always sent as an empty value, because this screen only runs when defects exist.
        valuesHashMap.put("no_defects", "")
        valuesHashMap.put("notes", commonNotes)
        valuesHashMap.put("next_screen", nextScreen)
        Log.e("hm---", valuesHashMap.keys.toString())
        ApiRequest(saveDvirDefectUrl, valuesHashMap, "POST", this).execute()
    }

    /**
     * Returns a new list holding the entries whose selected is "1", and leaves the input list
     * untouched.
     */
    private fun filterSelectedDefects(defectList: ArrayList<TestDefect>): ArrayList<TestDefect> =
        ArrayList(defectList.filter { it.selected.contentEquals("1") })

    /**
     * The result is observed for the lifetime of this activity and each emission goes to
     * handleSaveResponse.
     */
    private fun observeDefectSaveResult() {
        postTripViewModel.fetchOutOfService(buildOutOfServiceParams())
            .observe(this) { resource -> handleSaveResponse(resource) }
    }

    /**
     * LOADING shows the dialog, while SUCCESS and ERROR dismiss it. A status other than "1", "-2",
     * "21" or "0" does nothing more after the dismiss.
     */
    private fun handleSaveResponse(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val dataObject = resource.data as BcOutOfSeriveResponse?
                val responseData = dataObject?.response
                // With no data object or no status, nothing else happens once the dialog is
                // dismissed.
                val status = dataObject?.status ?: return
                when (status) {
                    "1" -> {
                        val intent = Intent(this, BcOutofServiceActivity::class.java)
                        val bundle = Bundle().apply {
                            putString("callDateTime", responseData?.call_datetime)
                            putString("shiftType", responseData?.shift_type)
                            putString("calendarDate", responseData?.calendar_date)
                            putString("moduleName", responseData?.module_name)
                            putString("productionName", responseData?.production_name)
                            putString("vehicleCallDateTime", responseData?.vehicle_call_datetime)
                            putString("licencesNo", responseData?.license_no)
                            putString("dvirId", responseData?.dvir_id)
                            putString("ptiType", responseData?.pti_type)
                            putParcelable("outOfServiceData", responseData?.out_of_service_data)
                            putString("shiftId", responseData?.shift_id)
                        }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    "-2" -> { showLoadingDialogSized("DISMISS"); showToast2(responseData?.msg); gotoLogin() }
                    "21" -> { showLoadingDialogSized("DISMISS"); gotoMaintenance(responseData?.msg) }
                    "0"  -> { showLoadingDialogSized("DISMISS"); showToast2(responseData?.errors?.getOrNull(0) ?: "") }
                }
            }
            ResourceStatus.ERROR -> { showLoadingDialogSized("DISMISS"); showToast2(resource.message) }
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
        }
    }

    /**
     * Sends back the full unfiltered defect list, the button flags and the notes, so the edit
     * screen can rebuild its earlier state. isFromPostTrip marks where the call came from.
     */
    private fun navigateToPostTripReview() {
        val intent = Intent(this, BcDVIRPostTripReviewedActivity::class.java)
        val bundle = Bundle().apply {
            putString("callDateTime", callDateTime)
            putString("shiftType", shiftType)
            putString("calendarDate", calendarDate)
            putString("moduleName", moduleName)
            putString("header", header)
            putString("ptiType", ptiType)
            putString("productionName", productionName)
            putString("licencesNo", licenseNo)
            putString("vehicleCallDateTime", vehicleCallDateTime)
            putString("dvirId", dvirId)
            putParcelableArrayList("defectList", postTripDefectList)
            putString("shiftId", shiftId)
            putString("nextScreen", nextScreen)
            putParcelable("buttons", buttons)
            putString("enableSkip", enableSkip)
            putString("commonNotes", commonNotes)
            putBoolean("isFromPostTrip", true)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInRightTransition()
    }

    private fun onReviewedClick(view: View) {
        // lastTime is shared by all four handlers, so a tap on any button blocks the others as
        // well. Worked case: a tap at 10000 ms sets lastTime, a tap at 11500 is ignored (1500 <
        // 2000), and one at 12100 goes through. Ignored taps do not reset the timer.
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return
        lastTime = SystemClock.elapsedRealtime()
        saveDefects()
    }

    /**
     * The same 2000 ms guard applies before the out-of-service request is started.
     */
    private fun onOutOfServiceClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return
        lastTime = SystemClock.elapsedRealtime()
        observeDefectSaveResult()
    }

    /**
     * The same guard applies before going back to the editable defect screen.
     */
    private fun onEditClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return
        lastTime = SystemClock.elapsedRealtime()
        navigateToPostTripReview()
    }

    /**
     * The toolbar back button is guarded as well before passing the press on.
     */
    private fun onBackClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return
        lastTime = SystemClock.elapsedRealtime()
        // Going through the dispatcher makes the callback registered in onCreate run, so toolbar
        // back and system back behave the same.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Builds only the shift, vehicle and licence context on top of the base parameters. No defect
     * data or notes are sent on this path.
     */
    private fun buildOutOfServiceParams(): HashMap<String, String> {
        var valuesHashMap = HashMap<String, String>()
        valuesHashMap = buildRequestParams()
        valuesHashMap.put("call_datetime", callDateTime)
        valuesHashMap.put("shift_type", shiftType)
        valuesHashMap.put("module_name", moduleName)
        valuesHashMap.put("calendar_date", calendarDate)
        valuesHashMap.put("pti_type", ptiType)
        valuesHashMap.put("license_no", licenseNo)
        valuesHashMap.put("production_name", productionName)
        valuesHashMap.put("vehicle_call_datetime", vehicleCallDateTime)
        return valuesHashMap
    }

    override fun onResponse(rh: ApiRequest) {
        // On either connection error the dialog is dismissed and the internet dialog is shown. The
        // body is not parsed.
        if (rh.internetConnectionError || rh.wifi_Network_InternetConnectionError) {
            showLoadingDialogSized("DISMISS")
            InternetDialog.show(this, " ", "")
            return
        }
        try {
            // The raw reply is parsed as a JSON object. A non-JSON body or a missing "status" key
            // throws and is caught below.
            val result = rh.getParsedValue("JSON")
            val jObj = JSONObject(result)
            val jsonParser = ResponseParser(this)
            val responseParser = HosResponseParser(this)
            // Status routing: "1" goes forward, "-2" ends the session, "10" offers an update, "21"
            // opens maintenance, "0" shows the first error. Any other status just dismisses the
            // dialog.
            when (jObj.getString("status")) {
                "1" -> {
                    // A reply that arrives while statusText holds another value takes no action
                    // here.
                    if (statusText!!.contentEquals("save_dvir_defect")) {
                        showLoadingDialogSized("DISMISS")
                        // The returned value is discarded, so only the call's effects inside
                        // ResponseParser can matter.
                        jsonParser.getScreenType(jObj)
                        val intent = Intent(this, BcDVIRReviewedActivity::class.java)
                        val bundle = Bundle().apply {
                            // Each extra is read from the reply through HosResponseParser, so the
                            // next screen uses the server's view of the shift rather than local
                            // fields.
                            putString("callDateTime", responseParser.parseCallDatetime(jObj))
                            putString("shiftType", responseParser.parseShiftType(jObj))
                            putString("calendarDate", responseParser.parseCalendarDate(jObj))
                            putString("moduleName", responseParser.parseModuleName(jObj))
                            putString("header", responseParser.parseHeader(jObj))
                            putString("ptiType", responseParser.parsePtiType(jObj))
                            putString("productionName", responseParser.parseProductionName(jObj))
                            putString("licencesNo", responseParser.parseLicenseNo(jObj))
                            putString("vehicleCallDateTime", responseParser.parseVehicleCallDatetime(jObj))
                            putString("dvirId", responseParser.parseDvirId(jObj))
                            putString("shiftId", responseParser.parseShiftId(jObj))
                            putString("enableSkip", responseParser.parseEnableSkip(jObj))
                            putString("header", responseParser.parseHeader(jObj))
                        }
                        intent.putExtras(bundle)
                        startActivity(intent)
                        applySlideInRightTransition()
                    }
                }
                "-2" -> { showLoadingDialogSized("DISMISS"); Toast.makeText(this, jsonParser.getMessage(jObj), Toast.LENGTH_LONG).show(); gotoLogin() }
                "10" -> { showLoadingDialogSized("DISMISS"); showUpdateAvailableDialog(jsonParser.getUpdateAvailable(jObj)) }
                "21" -> { showLoadingDialogSized("DISMISS"); gotoMaintenance(responseParser.parseMessage(jObj)) }
                "0"  -> { showLoadingDialogSized("DISMISS"); showToast2(responseParser.parseFirstError(jObj)) }
                else -> showLoadingDialogSized("DISMISS")
            }
        } catch (e: Exception) { showLoadingDialogSized("DISMISS"); showToast2(e.toString()) }
    }
}
