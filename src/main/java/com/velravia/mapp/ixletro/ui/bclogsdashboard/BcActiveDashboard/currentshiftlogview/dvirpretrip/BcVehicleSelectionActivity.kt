/*
 * Lets the driver pick a vehicle for a DVIR inspection and opens the next inspection screen named
 * in the server's reply. Intent extras fill the shift context fields and the vehicle list shown
 * through ProductionAdapter. A row tap comes back through onVehicleSelected, which uses
 * processType to choose between the pre-trip request on DVIRPreTripViewModel and the post-trip
 * requests on DvirPostTripViewModel. Each request map starts from buildRequestParams, adds the
 * stored shift fields and is observed as LiveData. A matching handler shows or dismisses the
 * loader and, on status "1", starts the activity for screen_type with the response fields as
 * extras. Back presses return to the current shift log using the same stored context.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.odometerreading.BcGetOdometerReadingResponse
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.model.savesvirposttrip.BcSaveDVIRPostTripResponse
import com.velravia.mapp.ixletro.model.vehicledefectlist.BcVehicleDefectListResponse
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.Production
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRDefectReviewedActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer.BcStartingOdometerActivity

import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import dvir.DVIRPreTripViewModel
import dvir.ProductionAdapter
import app.defects.ui.DvirPostTripViewModel
import app.ui.binding.EndShiftVehicleSelectionBinding
import listeners.OnVehicleSelectedListener
import app.html.LinkClickHandler

import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Acts as the OnVehicleSelectedListener for its own adapter, so row taps land in onVehicleSelected
 * at the bottom of the class.
 */
class BcVehicleSelectionActivity : BaseActivity(), OnVehicleSelectedListener {

    /**
     * Set in onCreate before anything reads it; a handler that touched it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: EndShiftVehicleSelectionBinding
    /**
     * Serves only the processType "1" path through fetchVehicleDefects.
     */
    private lateinit var viewModel: DVIRPreTripViewModel
    /**
     * Serves the post-trip defect list, odometer reading and DVIR save requests.
     */
    private lateinit var postTripViewModel: DvirPostTripViewModel

    /**
     * Shift context read once from the intent. Every request map and the back navigation reuse
     * these values, which stay empty strings when an extra is missing.
     */
    private var callDateTime = ""
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    /**
     * Stays null when the extra is absent; onVehicleSelected then matches no branch, so taps do
     * nothing.
     */
    private var processType: String? = null

    /**
     * Only passed back to the shift log on back navigation, never sent in a request.
     */
    private var displayDate = ""
    /**
     * Read by updateDoneButtonVisibility to decide whether btnDone is shown.
     */
    private var enableDoneButton = ""
    /**
     * Stays null if the productionList extra is absent, which leaves the list without an adapter.
     */
    private var productions: ArrayList<Production>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EndShiftVehicleSelectionBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Both view models are scoped to this activity through the same factory, so they survive
        // configuration changes and every observer registered here shares them.
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[DVIRPreTripViewModel::class.java]
        postTripViewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[DvirPostTripViewModel::class.java]
        binding.toolbarLayout.toolbarTitle.text = "Vehicle Selection"

        binding.toolbarLayout.chatAppbar.setOnClickListener { onInitClick(it) }
        binding.toolbarLayout.navigateBack.setOnClickListener { onBackPressedClicked(it)}
        // Handles every back press, system or toolbar, by opening the current shift log with the
        // stored context instead of just popping this screen. The callback is enabled from the
        // start and tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openCurrentShiftLog(callDateTime, calendarDate, moduleName, shiftType, displayDate)
            }
        })

        // With no extras at all nothing below runs: the fields keep their defaults and the
        // RecyclerView gets no adapter.
        intent.extras?.let {extras ->
            extras.getString("screenType")
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            // Expects Production parcelables under productionList; a missing key leaves
            // productions null.
            productions = extras.getParcelableArrayList("productionList")
            processType = extras.getString("processType")
            extras.getString("enableFinish")
            extras.getParcelableArrayList<Parcelable>("vehicleList")
            displayDate = extras.getString("displayDate") ?: ""
            enableDoneButton = extras.getString("enableDoneButton") ?: ""
            binding.rvVehicleList.layoutManager = LinearLayoutManager(this)
            // A null productions list makes the adapter null, so the RecyclerView shows nothing.
            // The activity is passed both as context and as the selection listener.
            val adapter = productions?.let { ProductionAdapter(this@BcVehicleSelectionActivity, it, this@BcVehicleSelectionActivity) }
            binding.rvVehicleList.adapter = adapter
        }
        // Runs after the extras block so that it sees the enableDoneButton value read from the
        // intent.
        updateDoneButtonVisibility()
    }
    /**
     * Starts the post-trip defect list request. Each call returns a new LiveData observed with
     * this activity as lifecycle owner, so each tap adds its own observer, and that observer stops
     * when the activity is destroyed.
     */
    private fun fetchDefectList(
        licenceNo: String,
        productionName: String,
        vehicleCallDateTime: String,
        ptiType: String,
        enableSkip: String
    ) {
        // The request map carries pti_type "2" as the literal passed here.
        postTripViewModel.getVehicleDefectList(
            buildDefectParams(licenceNo, productionName, vehicleCallDateTime, "2", enableSkip)
        ).observe(this) { handleDefectListResponse(it) }
    }
    /**
     * Turns the post-trip defect list reply into the next screen. LOADING shows the loader and
     * SUCCESS dismisses it before reading the body. A null body or null status returns with
     * nothing else done, and any status or screen_type not listed below is ignored.
     */
    private fun handleDefectListResponse(resource: Resource<BcVehicleDefectListResponse>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val response = resource.data?.response
                // Status "1" navigates, "0" toasts the first server error or an empty string, "-2"
                // toasts the message and calls gotoLogin, and "21" hands the message to
                // gotoMaintenance.
                when (resource.data?.status ?: return) {
                    "1" -> if (response != null) when (response.screen_type) {
                        "defects_list" -> {
                            // When no_defects_in_pre_trip is "1", the inspection list receives the
                            // raw Defect list plus isFromPostTrip, title and link. Any other value
                            // opens the reviewed screen with the list converted by toTestDefects
                            // and the buttons parcelable.
                            val intent = if (response.no_defects_in_pre_trip == "1") {
                                Intent(this, DVIRInspectionListActivity::class.java).apply {
                                    putExtras(Bundle().apply {
                                        putString("callDateTime", response.call_datetime)
                                        putString("shiftType", response.shift_type)
                                        putString("calendarDate", response.calendar_date)
                                        putString("moduleName", response.module_name)
                                        putString("header", response.header)
                                        putString("ptiType", response.pti_type)
                                        putString("productionName", response.production_name)
                                        putString("licencesNo", response.license_no)
                                        putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                        putString("dvirId", response.dvir_id)
                                        putParcelableArrayList("defectList", response.defect_list)
                                        putString("shiftId", response.shift_id)
                                        putString("defectsFlag", response.defects_flag)
                                        putString("commonNotes", response.common_notes)
                                        putString("nextScreen", response.next_screen)
                                        putString("enableSkip", response.enable_skip)
                                        putBoolean("isFromPostTrip",true)
                                        putString("title",response.title)
                                        putString("link",response.link)

                                    })
                                }
                            } else {
                                // This branch carries buttons but not title, link or
                                // isFromPostTrip, so the reviewed screen gets a different extra
                                // set from the inspection list.
                                Intent(this, BcDVIRDefectReviewedActivity::class.java).apply {
                                    putExtras(Bundle().apply {
                                        putString("callDateTime", response.call_datetime)
                                        putString("shiftType", response.shift_type)
                                        putString("calendarDate", response.calendar_date)
                                        putString("moduleName", response.module_name)
                                        putString("header", response.header)
                                        putString("ptiType", response.pti_type)
                                        putString("productionName", response.production_name)
                                        putString("licencesNo", response.license_no)
                                        putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                        putString("dvirId", response.dvir_id)
                                        putParcelableArrayList("defectList", toTestDefects(response.defect_list))
                                        putString("shiftId", response.shift_id)
                                        putString("defectsFlag", response.defects_flag)
                                        putString("commonNotes", response.common_notes)
                                        putString("nextScreen", response.next_screen)
                                        putParcelable("buttons",response.buttons)
                                        putString("enableSkip", response.enable_skip)
                                    })
                                }
                            }
                            // This activity is not finished here and stays on the back stack, so
                            // going back from the next screen lands here again.
                            startActivity(intent)
                            applySlideInRightTransition()
                        }
                        "post_defects_reviewed" -> {
                            // post_defects_reviewed opens the same reviewed screen with the same
                            // extras as the branch above where no_defects_in_pre_trip is not "1",
                            // whatever that flag holds.
                            val intent2 = Intent(this, BcDVIRDefectReviewedActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putString("callDateTime", response.call_datetime)
                                    putString("shiftType", response.shift_type)
                                    putString("calendarDate", response.calendar_date)
                                    putString("moduleName", response.module_name)
                                    putString("header", response.header)
                                    putString("ptiType", response.pti_type)
                                    putString("productionName", response.production_name)
                                    putString("licencesNo", response.license_no)
                                    putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                    putString("dvirId", response.dvir_id)
                                    putParcelableArrayList("defectList", toTestDefects(response.defect_list))
                                    putString("shiftId", response.shift_id)
                                    putString("defectsFlag", response.defects_flag)
                                    putString("commonNotes", response.common_notes)
                                    putString("nextScreen", response.next_screen)
                                    putParcelable("buttons",response.buttons)
                                    putString("enableSkip", response.enable_skip)
                                })
                            }
                            startActivity(intent2)
                            applySlideInRightTransition()
                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                }
            }
            // A failed request dismisses the loader and toasts the Resource message.
            ResourceStatus.ERROR -> {showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
        }
    }


    /**
     * Converts each Defect into a TestDefect whose image_list holds at most upload_file_limit
     * entries, plus a trailing placeholder appended while room is left. Output order matches
     * input, because each add(index, ...) inserts at the current end of the list.
     */
    private fun toTestDefects(defectList: ArrayList<Defect>): ArrayList<TestDefect> {
        val testDefects = ArrayList<TestDefect>()
        // An empty upload_file_limit falls back to 5. A non-numeric value makes toInt throw
        // NumberFormatException, which ends the whole conversion.
        defectList.forEachIndexed { index, defect ->
            val uploadLimit = if (defect.upload_file_limit.isNotEmpty()) defect.upload_file_limit.toInt() else 5
            // With images present, URLs are copied until the limit is reached. With a limit of 5,
            // three URLs give four entries including the placeholder, five URLs give five entries
            // and no placeholder, and seven URLs are cut to the first five. A limit of 0 yields an
            // empty list.
            if (!defect.images.isNullOrEmpty() && defect.images.size > 0) {
                val imageList = ArrayList<Image>().apply {
                    defect.images.forEach { url ->
                        if (size < uploadLimit) {
                            add(Image(url, false))
                        }
                    }
                    // This size check is what keeps a full list from getting the extra placeholder
                    // slot.
                    if (size < uploadLimit) {
                        add(Image("", true)) // placeholder
                    }
                }
                // upload_file_limit is passed on as the original string, not as the parsed or
                // defaulted number.
                testDefects.add(index,
                    TestDefect(
                        existing_image = defect.existing_image,
                        id = defect.id,
                        image_url = defect.image_url,
                        intensity = defect.intensity,
                        name = defect.name,
                        note = defect.note,
                        pdf_field_name = defect.pdf_field_name,
                        selected = defect.selected,
                        is_locked = defect.is_locked,
                        image_list = imageList,
                        existing_images = defect.existing_images,
                        upload_file_limit = defect.upload_file_limit
                                           )
                )

            } else {
                // Null or empty images always yield exactly one placeholder entry, whatever the
                // parsed limit is.
                val imageList = ArrayList<Image>().apply {
                    clear()
                    add(Image("", true))
                }
                testDefects.add(index,
                    TestDefect(
                        existing_image = defect.existing_image,
                        id = defect.id,
                        image_url = defect.image_url,
                        intensity = defect.intensity,
                        name = defect.name,
                        note = defect.note,
                        pdf_field_name = defect.pdf_field_name,
                        selected = defect.selected,
                        is_locked = defect.is_locked,
                        image_list = imageList,
                        existing_images = defect.existing_images,
                        upload_file_limit = defect.upload_file_limit
                    )
                )
            }

        }

        // Has exactly one TestDefect for each input Defect, in the same order.
        return testDefects
    }

    /**
     * Used for the primary dialog button. It builds the same parameter set as the defect list
     * request, but fetches the ending odometer screen data.
     */
    private fun fetchOdometerReading(
        licenceNo: String,
        prodName: String,
        vehicleCallDateTime: String,
        ptiType: String,
        enableSkip: String
    ) {
        postTripViewModel.getOdometerReading(
            buildOdometerParams(licenceNo, prodName, vehicleCallDateTime, "2", enableSkip)
        ).observe(this) {
            handleOdometerResponse(it)
        }
    }

    /**
     * On status "1", only screen_type "ending_odometer" navigates. The other status codes are
     * handled the same way as in handleDefectListResponse.
     */
    private fun handleOdometerResponse(resource: Resource<BcGetOdometerReadingResponse>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val response = resource.data?.response
                when (resource.data?.status ?: return) {
                    "1" -> {
                        if (response != null) when (response.screen_type) {
                            "ending_odometer" -> {
                                val intent = Intent(this, BcEndingOdometerActivity::class.java).apply {
                                    putExtras(Bundle().apply {
                                        putString("screenType",response.screen_type)
                                        putString("callDateTime", response.call_datetime)
                                        putString("calendarDate", response.calendar_date)
                                        putString("shiftType", response.shift_type)
                                        putString("moduleName", response.module_name)
                                        putString("ptiType", response.pti_type)
                                        putString("productionName", response.production_name)
                                        putString("licencesNo", response.license_no)
                                        putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                        putString("dvirId", response.dvir_id)
                                        putString("shiftId", response.shift_id)
                                        putString("date", response.date)
                                        putString("endingOdometer", response.ending_odometer)
                                        putString("enableSkip", response.enable_skip)
                                        putString("odoMeterUnit",response.odometer_unit)
                                    })
                                }
                                startActivity(intent)
                                // Slides in from the left, unlike the defect list screens, which
                                // slide in from the right.
                                applySlideInLeftTransition()
                                // This screen is finished after the ending odometer screen starts,
                                // so going back from there does not return here.
                                finish()
                            }
                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                }
            }
            ResourceStatus.ERROR -> {showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
        }
    }

    /**
     * Used for the secondary dialog button. It calls saveDVIRPostTrip, so a save request is posted
     * and its reply names the dvir_reviewed screen.
     */
    private fun fetchDvirReviewed(licenceNo: String, prodName: String, vehicleCallDateTime: String, ptiType: String, enableSkip: String) {
        postTripViewModel.saveDVIRPostTrip(
            buildDvirReviewedParams(licenceNo, prodName, vehicleCallDateTime, "2", enableSkip)
        ).observe(this) {
            handleDvirReviewedResponse(it)
        }
    }

    /**
     * On status "1", only screen_type "dvir_reviewed" navigates. The other codes follow the same
     * pattern as the other handlers.
     */
    private fun handleDvirReviewedResponse(resource: Resource<BcSaveDVIRPostTripResponse>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val response = resource.data?.response
                when (resource.data?.status ?: return) {
                    "1" -> {
                        if (response != null) when (response.screen_type) {
                            "dvir_reviewed" -> {
                                val intent = Intent(this, BcDVIRReviewedActivity::class.java).apply {
                                    putExtras(Bundle().apply {
                                        putString("screenType",response.screen_type)
                                        putString("callDateTime", response.call_datetime)
                                        putString("calendarDate", response.calendar_date)
                                        putString("moduleName", response.module_name)
                                        putString("shiftType", response.shift_type)
                                        putString("ptiType", response.pti_type)
                                        putString("productionName", response.production_name)
                                        putString("licencesNo", response.license_no)
                                        putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                        putString("dvirId", response.dvir_id)
                                        putString("shiftId", response.shift_id)
                                        putString("header", response.header)
                                        // The buttons parcelable travels under reviewedButtons
                                        // here, while the defect reviewed screen receives it as
                                        // buttons.
                                        putParcelable("reviewedButtons", response.buttons)
                                        putString("enableSkip", response.enable_skip)
                                    })
                                }
                                // Unlike the odometer path, this activity is not finished, so it
                                // stays beneath the reviewed screen.
                                startActivity(intent)
                                applySlideInLeftTransition()
                            }
                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                }
            }
            ResourceStatus.ERROR -> {showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
        }
    }

    /**
     * Tapping the app bar calls initSdk from the base class; the view argument is not read.
     */
    private fun onInitClick(view: View) {
        initSdk()
    }

    /**
     * Presses within 2000 ms of the previous accepted one, measured on the elapsed-realtime clock
     * through lastTime, are dropped. For example, a press at 10000 ms after one at 9100 ms is
     * ignored, since 900 is less than 2000. An accepted press goes through the dispatcher and
     * reaches the callback registered in onCreate.
     */
    private fun onBackPressedClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return
        lastTime= SystemClock.elapsedRealtime()
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Starts from buildRequestParams and adds the shift context and the selected vehicle. A put
     * with the same key as a base entry overwrites it. The finished map is also written to the
     * error log.
     */
    private fun buildDvirReviewedParams(licenceNo: String, prodName: String, vehicleCallDateTime: String, ptiType: String, enableSkip: String): HashMap<String, String> {
        return buildRequestParams().apply {
            put("call_datetime", callDateTime)
            put("shift_type", shiftType)
            put("module_name", moduleName)
            put("calendar_date", calendarDate)
            put("pti_type", ptiType)
            put("license_no", licenceNo)
            put("production_name", prodName)
            put("vehicle_call_datetime", vehicleCallDateTime)
            put("enable_skip",enableSkip)
        }.also { Log.e("imageHm-------", "$it") }
    }

    /**
     * Produces the same keys and values as buildDvirReviewedParams; the two differ only in which
     * request they feed.
     */
    private fun buildOdometerParams(licenceNo: String, prodName: String, vehicleCallDateTime: String, ptiType: String, enableSkip: String): HashMap<String, String> {
        return buildRequestParams().apply {
            put("call_datetime", callDateTime)
            put("shift_type", shiftType)
            put("module_name", moduleName)
            put("calendar_date", calendarDate)
            put("pti_type", ptiType)
            put("license_no", licenceNo)
            put("production_name", prodName)
            put("vehicle_call_datetime", vehicleCallDateTime)
            put("enable_skip",enableSkip)
        }.also { Log.e("imageHm-------", "$it") }
    }

    /**
     * A null licenseNo is sent as an empty string, so the license_no key is always present.
     */
    private fun buildDefectParams(licenseNo: String?, prodName: String, vehicleCallDateTime: String, ptiType: String, enableSkip: String): HashMap<String, String> {
        return buildRequestParams().apply {
            put("call_datetime", callDateTime)
            put("shift_type", shiftType)
            put("module_name", moduleName)
            put("calendar_date", calendarDate)
            put("pti_type", ptiType)
            put("license_no", licenseNo ?: "")
            put("production_name", prodName)
            put("vehicle_call_datetime", vehicleCallDateTime)
            put("enable_skip",enableSkip)
        }.also { Log.e("imageHm-------", "$it") }
    }

    /**
     * Pre-trip path for processType "1". It goes through DVIRPreTripViewModel rather than the
     * post-trip view model and involves no alert dialog.
     */
    private fun fetchVehicleDefects(licenseNo: String?, prodName: String, vehicleCallDateTime: String, enableSkip: String) {
        viewModel.getVehicleDefectList(
            buildVehicleDefectParams(licenseNo, prodName, vehicleCallDateTime, enableSkip)
        ).observe(this) { handleVehicleDefectResponse(it) }
    }

    /**
     * defects_list opens the inspection list with the raw defect list, the odometer unit, title
     * and link, but without isFromPostTrip. starting_odometer opens the starting odometer screen
     * flagged isFromNoDefect and finishes this one. Status codes other than "1" follow the same
     * pattern as the other handlers.
     */
    private fun handleVehicleDefectResponse(resource: Resource<BcVehicleDefectListResponse>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val response = resource.data?.response
                when (resource.data?.status ?: return) {
                    "1" -> if (response != null) when (response.screen_type) {
                        "defects_list" -> {
                            val intent = Intent(this, DVIRInspectionListActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putString("callDateTime", response.call_datetime)
                                    putString("shiftType", response.shift_type)
                                    putString("calendarDate", response.calendar_date)
                                    putString("moduleName", response.module_name)
                                    putString("header", response.header)
                                    putString("ptiType", response.pti_type)
                                    putString("productionName", response.production_name)
                                    putString("licencesNo", response.license_no)
                                    putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                    putString("dvirId", response.dvir_id)
                                    putParcelableArrayList("defectList", response.defect_list)
                                    putString("shiftId", response.shift_id)
                                    putString("defectsFlag", response.defects_flag)
                                    putString("commonNotes", response.common_notes)
                                    putString("nextScreen", response.next_screen)
                                    putString("enableSkip", response.enable_skip)
                                    putString("odoMeterUnit",response.odometer_unit)
                                    putString("title",response.title)
                                    putString("link",response.link)
                                })
                            }
                            startActivity(intent)
                            applySlideInRightTransition()
                        }
                        "starting_odometer" -> {
                            val intent2 = Intent(this, BcStartingOdometerActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putString("callDateTime", response.call_datetime)
                                    putString("shiftType", response.shift_type)
                                    putString("calendarDate", response.calendar_date)
                                    putString("moduleName", response.module_name)
                                    putString("productionName", response.production_name)
                                    putString("licencesNo", response.license_no)
                                    putString("vehicleCallDateTime", response.vehicle_call_datetime)
                                    putString("dvirId", response.dvir_id)
                                    putString("shiftId", response.shift_id)
                                    putString("ptiType", response.pti_type)
                                    putString("startingOdometer", response.starting_odometer)
                                    putString("date", response.date)
                                    putString("enableSkip", response.enable_skip)
                                    putString("odoMeterUnit",response.odometer_unit)
                                    putBoolean("isFromNoDefect",true)
                                })
                            }
                            startActivity(intent2)
                            applySlideInRightTransition()
                            // finish runs only on this starting odometer path; after a
                            // defects_list reply this screen stays on the back stack.
                            finish()                        }
                    }
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.errors?.getOrNull(0) ?: "")
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(response?.msg)
                        gotoLogin()
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(response?.msg)
                    }
                }
            }
            ResourceStatus.ERROR -> {showLoadingDialogSized("DISMISS")
                showToast2(resource.message)
            }
        }
    }

    /**
     * pti_type is fixed to "1" here, while the post-trip builders get "2" from their callers.
     */
    private fun buildVehicleDefectParams(licenceNo: String?, prodName: String, vehicleCallDateTime: String, enableSkip: String): HashMap<String, String> {
        return buildRequestParams().apply {
            put("call_datetime", callDateTime)
            put("shift_type", shiftType)
            put("module_name", moduleName)
            put("calendar_date", calendarDate)
            put("pti_type", "1")
            put("license_no", licenceNo ?: "")
            put("production_name", prodName)
            put("vehicle_call_datetime", vehicleCallDateTime)
            put("enable_skip",enableSkip)
        }.also { Log.e("imageHm-------", "$it") }
    }

    /**
     * Builds a modal dialog from the Alert, with a title, an HTML message whose links go through
     * LinkClickHandler, and two labelled buttons. Cancelling and outside touches are disabled, so
     * the only way to close it is a button; each button starts a request and then dismisses the
     * dialog.
     */
    private fun showCustomDialog(alerts: Alert, licenceNo: String, productionName: String, vehicleCallDateTime: String, ptiType: String, enableSkip: String) {
        Dialog(this).apply {
            setContentView(R.layout.layout_custom_dialog)
            // The casts assume the layout holds a Button, a Button, a TextView and an HtmlTextView
            // under these ids; any other view type throws ClassCastException.
            val btn1 = findViewById<View>(R.id.btn1CustomDialog) as Button
            val btn2 = findViewById<View>(R.id.btn2CustomDialog) as Button
            val tvTitle = findViewById<View>(R.id.txtTitleCustomDialog) as TextView
            val tvMsg = findViewById<View>(R.id.txtMsgDetailCustomDialog) as HtmlTextView
            tvTitle.text = alerts.title
            tvMsg.setHtml(alerts.alert_message, LinkClickHandler(this@BcVehicleSelectionActivity))
            btn1.text = alerts.button_1
            btn2.text = alerts.button_2
            // Inside apply, this refers to the Dialog, so the dialog itself is handed to the click
            // handlers for dismissal.
            btn1.setOnClickListener { onPrimaryDialogClick(licenceNo,productionName,vehicleCallDateTime,enableSkip, dialog = this, it) }
            btn2.setOnClickListener { onSecondaryDialogClick(licenceNo,productionName,vehicleCallDateTime,enableSkip,this, it) }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }
    private fun onPrimaryDialogClick(
        licenceNo: String,
        productionName: String,
        vehicleCallDateTime: String,
        enableSkip: String,
        dialog: Dialog,
        view: View
    ) {
        // The request starts before the dialog is dismissed; its reply is delivered to the
        // activity's observer, not to the dialog.
        fetchOdometerReading(licenceNo, productionName, vehicleCallDateTime, "2",enableSkip)
        dialog.dismiss()
    }

    private fun onSecondaryDialogClick(
        licenceNo: String,
        productionName: String,
        vehicleCallDateTime: String,
        enableSkip: String,
        dialog: Dialog,
        view: View
    ) {
        // Starts the DVIR save, whose reply leads to the reviewed screen, and then closes the
        // dialog.
        fetchDvirReviewed(licenceNo, productionName, vehicleCallDateTime, "2",enableSkip)
        dialog.dismiss()
    }

    /**
     * Only "0" and "1" change visibility. Any other value, including the default used when the
     * extra is missing, leaves btnDone as the layout defines it.
     */
    private fun updateDoneButtonVisibility() {
        when (enableDoneButton) {
            "0" -> binding.btnDone.visibility = View.GONE
            "1" -> binding.btnDone.visibility = View.VISIBLE
        }
    }

    /**
     * Routes a row tap by processType. "1" goes straight to the pre-trip defect request. "2"
     * checks the row's alert_logic: "0" fetches the post-trip defect list at once, and "1" first
     * shows the alert dialog, which leads to either the odometer request or the DVIR save. Other
     * values of either field do nothing.
     */
    override fun onVehicleSelected(i: Int, vehicleLicenceNo: String, productionName: String, vehicleCallDateTime: String, alerts: Alert, enableSkip: String) {
        when (processType) {
            "1" -> fetchVehicleDefects(vehicleLicenceNo, productionName, vehicleCallDateTime,enableSkip)
            "2" -> when(alerts.alert_logic){
                "0" -> fetchDefectList(vehicleLicenceNo, productionName, vehicleCallDateTime, "2",enableSkip)
                "1" -> showCustomDialog(alerts, vehicleLicenceNo, productionName, vehicleCallDateTime, "2",enableSkip)
            }
        }
    }
}
