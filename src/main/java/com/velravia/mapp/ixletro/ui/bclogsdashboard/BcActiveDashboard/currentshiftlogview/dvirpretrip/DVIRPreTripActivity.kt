package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer.BcStartingOdometerActivity
import com.velravia.mapp.utility.ImageFileHelper
import app.ui.binding.DvirPreTripBinding
import dvir.DVIRPreTripViewModel
import dvir.DefectListAdapter
import dvir.ImageAdapter
import app.hos.parse.HosResponseParser
import app.hos.parse.PermissionHelper
import listeners.AddImageClickListener
import network.ApiRequest
import network.ImageFileSaver
import network.InternetDialog
import network.ResponseCallback
import network.ResponseParser
import org.json.JSONObject
import app.api.ViewModelFactory
import java.io.File

/**
 * Acts as the listener for three things: DefectListAdapter calls onDefectEdit, ApiRequest delivers
 * results through onResponse, and ImageAdapter calls onAddImageClick, onRemoveImageClick and
 * showImagePreview.
 */
class DVIRPreTripActivity : BaseActivity(),
    DefectListAdapter.DefectEditListener, ResponseCallback, AddImageClickListener {

    private lateinit var binding: DvirPreTripBinding
    /**
     * Every defect received from the extras, selected or not. It is only forwarded unchanged to
     * the defect list screen by the add-defect entry.
     */
    private var defectList: ArrayList<TestDefect>? = null
    private var defectAdapter: DefectListAdapter? = null
    /**
     * Holds every defect from the "selectedDefectList" extra, but only entries whose selected
     * field is "1" are shown. Adapter positions therefore index the filtered list, not this one,
     * so each lookup by position filters it again first.
     */
    private var selectedDefects: ArrayList<TestDefect>? = null
    private var cameraPermissionHandled = false
    private var storagePermissionHandled = false
    private var cameraPermissionPending = false
    /**
     * Set when the document picker is launched and read by updatePermissionState on start and
     * resume to decide whether the passcode view stays hidden.
     */
    private var galleryPending = false
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var productionName = ""
    private var vehicleCallDateTime = ""
    private var licencesNo = ""
    private var ptiType = ""
    private var dvirId = ""
    private var shiftId = ""
    private var nextScreen = ""
    private var notes = ""
    private var header = ""
    private var enableSkip = ""
    /**
     * Position in the filtered selected list of the defect being worked on, set by the list touch
     * listener and by onDefectEdit. It stays -1 until one of them runs, and the image methods
     * index the filtered list with it.
     */
    private var selectedDefectIndex: Int = -1
    private var saveDefectUrl = ""
    /**
     * Local image files keyed by their upload field name. Emptied and refilled on each Done tap,
     * then handed to ApiRequest together with the form fields.
     */
    private var fileMap = HashMap<String, File>()
    private var defectId = ""
    /**
     * Slot in the open defect's image list that a new photo goes into. Set by onAddImageClick and
     * by the image list's touch listener.
     */
    private var imageIndex = -1
    /**
     * Created only in showEditDefectDialog, so any image add or remove that happens before a
     * defect dialog has been opened would reach an uninitialised property.
     */
    private lateinit var imageListAdapter: ImageAdapter
    /**
     * After an edit dialog opens, this is the same list object as that defect's image_list, so
     * adding or replacing entries here changes the defect itself.
     */
    private var images = ArrayList<Image>()
    /**
     * Target of the current capture or pick. It is cleared when an edit starts or an add slot is
     * tapped, set to a FileProvider URI before the camera launches, and replaced by the picked URI
     * on a gallery result.
     */
    private var imageUri: Uri? = null
    /**
     * Both launchers are registered while the activity is being constructed; the Activity Result
     * API only accepts registration before the activity reaches the STARTED state.
     */
    private val documentLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onGalleryResult(result)
        }
    /**
     * TakePicture writes the full-size photo into the URI passed to launch and only reports
     * success or failure, which is why imageUri must hold that URI until onCameraResult.
     */
    private val cameraLauncher =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            onCameraResult(success)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DvirPreTripBinding.inflate(layoutInflater)
        setContentView(binding.root)


        val repository = getHelper()
        val factory = ViewModelFactory(repository)
        val viewModel = ViewModelProvider(this, factory)
            .get(DVIRPreTripViewModel::class.java)

        saveDefectUrl = "https://api.example/hos/b-c-log-view/save-dvir-defects"


        // Missing string extras become "", while the two lists stay null when absent, which the
        // null-safe calls below rely on.
        intent.extras?.let { bundle ->
            bundle.getString("screenType")
            callDateTime = bundle.getString("callDateTime") ?: ""
            shiftType = bundle.getString("shiftType") ?: ""
            moduleName = bundle.getString("moduleName") ?: ""
            calendarDate = bundle.getString("calendarDate") ?: ""
            productionName = bundle.getString("productionName") ?: ""
            vehicleCallDateTime = bundle.getString("vehicleCallDateTime") ?: ""
            licencesNo = bundle.getString("licencesNo") ?: ""
            ptiType = bundle.getString("ptiType") ?: ""
            dvirId = bundle.getString("dvirId") ?: ""
            shiftId = bundle.getString("shiftId") ?: ""
            header = bundle.getString("header") ?: ""
            notes = bundle.getString("commonNotes") ?: ""
            defectList = bundle.getParcelableArrayList("defectList")
            selectedDefects = bundle.getParcelableArrayList("selectedDefectList")
            nextScreen = bundle.getString("nextScreen") ?: ""
            enableSkip = bundle.getString("enableSkip") ?: ""
            // The branch is chosen on the unfiltered list. For example, two defects that both have
            // selected "0" still take this branch, so an empty list is shown and the add-defect
            // entry stays hidden.
            if (!selectedDefects.isNullOrEmpty()) {
                binding.llAddVehicleDefect.visibility = View.GONE
                binding.rvSelectedDefectList.visibility = View.VISIBLE
                binding.tvDefectList.visibility = View.VISIBLE
                binding.tvAddRemoveDefects.visibility = View.VISIBLE
                Log.e(
                    "selectedDefectList--",
                    selectedDefects.toString()
                )
                val selectedList =
                    filterSelectedDefects(selectedDefects!!)

                binding.rvSelectedDefectList.layoutManager =
                    LinearLayoutManager(this)

                defectAdapter =
                    DefectListAdapter(
                        selectedList,
                        this
                    )
                binding.rvSelectedDefectList.adapter =
                    defectAdapter
                // Records the adapter position under the finger before the item handles the tap.
                // Returning false lets the touch reach the item's own views, so onDefectEdit still
                // fires. A touch between rows leaves the previous index in place.
                binding.rvSelectedDefectList.addOnItemTouchListener(object :
                    RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(
                        rv: RecyclerView,
                        e: MotionEvent
                    ): Boolean {
                        val child =
                            rv.findChildViewUnder(e.x, e.y)
                        if (child != null) {
                            Log.e("Position-", "SelectedDefectAdapter" + rv.getChildAdapterPosition(child))
                            selectedDefectIndex =
                                rv.getChildAdapterPosition(
                                    child
                                )
                        }
                        return false
                    }

                    override fun onTouchEvent(
                        rv: RecyclerView,
                        e: MotionEvent
                    ) {
                    }

                    override fun onRequestDisallowInterceptTouchEvent(
                        disallowIntercept: Boolean
                    ) {
                    }
                })
            } else {
                binding.tvDefectList.visibility = View.GONE
                binding.rvSelectedDefectList.visibility = View.GONE
                binding.llAddVehicleDefect.visibility = View.VISIBLE
                binding.tvAddRemoveDefects.visibility = View.GONE
            }

        }
        // Notes passed in under "commonNotes" are shown at once and the "add notes" link is
        // hidden.
        if (notes.isNotEmpty()) {
            binding.tvShowNotes.text = notes
            binding.llNotes.visibility = View.VISIBLE
            binding.tvShowNotes.visibility = View.VISIBLE
            binding.tvAddNotsRemarks.visibility = View.GONE
        }

        binding.toolbar.navigateBack.setOnClickListener {
            // Ignores taps that come within 2000 ms of the previous one; lastTime is shared
            // through the base class.
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
                onBackPressedDispatcher.onBackPressed()

        }
        binding.toolbar.toolbarTitle.text = "DVIR Pre Trip"
        binding.toolbar.chatAppbar.setOnClickListener {
            initSdk()
        }

        // Opens the defect list screen with the full defect list and keeps this screen on the back
        // stack. Notes go out under "notes", while this screen reads them from "commonNotes".
        binding.llAddVehicleDefect.setOnClickListener {
            val i = Intent(
                this,
                BcDVIRDefectListActivity::class.java
            )
            val b = Bundle()
            b.putString("callDateTime", callDateTime)
            b.putString("shiftType", shiftType)
            b.putString("calendarDate", calendarDate)
            b.putString("moduleName", moduleName)
            b.putString("header", header)
            b.putString("ptiType", ptiType)
            b.putString("productionName", productionName)
            b.putString("licencesNo", licencesNo)
            b.putString("vehicleCallDateTime", vehicleCallDateTime)
            b.putString("dvirId", dvirId)
            b.putParcelableArrayList("defectList", defectList)
            b.putString("notes", notes)
            b.putString("nextScreen", nextScreen)
            b.putString("enableSkip", enableSkip)
            i.putExtras(b)
            startActivity(i)
            applySlideInRightTransition()
        }

        // Reopens the defect list screen with the selected defects as "defectList" and
        // isFromAddRemove set, then finishes this screen, so the selection is rebuilt there.
        binding.tvAddRemoveDefects.setOnClickListener {
            val i = Intent(
                this,
                BcDVIRDefectListActivity::class.java
            )
            val b = Bundle()
            b.putString("callDateTime", callDateTime)
            b.putString("shiftType", shiftType)
            b.putString("calendarDate", calendarDate)
            b.putString("moduleName", moduleName)
            b.putString("header", header)
            b.putString("ptiType", ptiType)
            b.putString("productionName", productionName)
            b.putString("licencesNo", licencesNo)
            b.putString("vehicleCallDateTime", vehicleCallDateTime)
            b.putString("dvirId", dvirId)
            b.putBoolean("isFromAddRemove", true)
            b.putParcelableArrayList("defectList", selectedDefects)
            b.putString("nextScreen", nextScreen)
            b.putString("enableSkip", enableSkip)
            i.putExtras(b)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
            applySlideInLeftTransition()
            finish()
        }

        // Hides the notes block while the dialog is open; the dialog's Done or Close then decides
        // whether the block comes back.
        binding.tvAddNotsRemarks.setOnClickListener {
            showNotesDialog()
            binding.llNotes.visibility = View.GONE
        }
        binding.tvEditNotes.setOnClickListener {
            showNotesDialog()
        }

        // Computed once here and worked out again on each change to the notes text; editing
        // defects does not update it.
        binding.doneButton.isEnabled = canSaveDefects()
        binding.doneButton.setOnClickListener {
            // Cleared first so a repeated Done tap does not upload files from an earlier attempt.
            fileMap.clear()
            try {
                // Local images of selected defects are renamed and sent as upload files
                selectedDefects?.forEach { defect ->
                    if (defect.selected.contentEquals("1") && defect.image_list.isNotEmpty()) {
                        for (image in defect.image_list) {
                            // Only local paths are uploaded as files; any URL starting with "http"
                            // is already on the server and goes into the JSON payload instead.
                            if (image.url.isNotEmpty() &&
                                (!image.url.startsWith("http") && !image.url.startsWith("https"))
                            ) {
                                val file = File(image.url)
                                val name = file.name
                                // Relies on the name built in addImageToDefect,
                                // timestamp_driver_defect_image_N.jpg. For example,
                                // "123_45_67_image_2.jpg" splits into [123, 45, 67, image, 2.jpg]
                                // and becomes "45_67_image_2.jpg" with the key "45_67_image_2". An
                                // underscore inside the driver or defect id would shift these
                                // parts.
                                val splitString = name.split("_")
                                Log.e("splitString", splitString.toString())
                                val newFileName =
                                    splitString[1] + "_" + splitString[2] + "_image_" + splitString[4]
                                val key = newFileName.substring(0, newFileName.lastIndexOf('.'))
                                val renamedFile = BaseActivity.renameFile(file, newFileName)
                                fileMap[key] = renamedFile
                            }
                        }
                    }
                }
                for (entry in fileMap.entries) {
                    Log.e("image----", entry.key)
                }
                Log.e("image----", Gson().toJson(fileMap.toString()))
            } catch (e: Exception) {
                Log.e("error----", e.toString())
                e.printStackTrace()
            }

            // Builds the JSON payload from the selected defects, keeping only remote image URLs;
            // local images travel separately through fileMap under their renamed keys.
            val defectArr = ArrayList<Defect>()
            val defectList =
                selectedDefects?.let {
                    filterSelectedDefects(it)
                }

            defectList?.forEach {
                val arrList = ArrayList<String>()
                for (i in it.image_list) {
                    if (i.url.startsWith("http") ||
                        i.url.startsWith("https")
                    ) {
                        arrList.add(i.url)
                    }
                }
                val defect = Defect(
                    it.existing_image, it.id, it.image_url,
                    it.intensity, it.name, it.note,
                    it.pdf_field_name, it.selected,
                    it.is_locked, arrList, it.upload_file_limit, it.existing_images
                )
                defectArr.add(defect)
            }

            sendDefectList(defectArr)

            // From the first Done tap on, a back press finishes the screen with the left slide,
            // replacing the default back behaviour.
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        finish()
                        applySlideInLeftTransition()
                    }
                })
        }
    }

    /**
     * Posts the screen's context, the defect JSON and the notes. statusText tells onResponse which
     * request answered, and the token under "t" is dropped from the logged copy of the map.
     */
    private fun sendDefectList(defectList: ArrayList<Defect>) {
        showLoadingDialog("SHOW")
        statusText = "save_dvir_defect"
        val hashmap = HashMap<String, String>()
        hashmap["t"] = fetchAndStoreToken()
        hashmap["call_datetime"] = callDateTime
        hashmap["shift_type"] = shiftType
        hashmap["module_name"] = moduleName
        hashmap["calendar_date"] = calendarDate
        hashmap["pti_type"] = ptiType
        hashmap["license_no"] = licencesNo
        hashmap["production_name"] = productionName
        hashmap["vehicle_call_datetime"] = vehicleCallDateTime
        val gson = GsonBuilder().create()
        val json = gson.toJson(defectList)
        hashmap["defects_details"] = json
        hashmap["dvir_id"] = dvirId
        hashmap["shift_id"] = shiftId
        hashmap["no_defects"] = ""
        hashmap["notes"] = notes
        hashmap["next_screen"] = nextScreen
        hashmap["enable_skip"] = enableSkip
        Log.e("save_dvir_defect--", (hashmap - "t").toString())
        // This activity is passed as the callback, so the result comes back through onResponse
        // with fileMap's files attached to the request.
        val task =
            ApiRequest(
                saveDefectUrl,
                hashmap,
                "POST",
                this,
                fileMap
            )
        task.execute()
    }
    /**
     * Both branches come down to "at least one defect has selected equal to "1""; notes play no
     * part. For example, empty notes with one selected defect gives true, while notes "ok" with
     * none selected gives false.
     */
    private fun canSaveDefects(): Boolean {
        val filteredDefectList =
            selectedDefects?.let {
                filterSelectedDefects(it)
            }
        return notes.isNotEmpty() && !filteredDefectList.isNullOrEmpty() ||
                notes.isEmpty() && !filteredDefectList.isNullOrEmpty()
    }

    /**
     * Bottom sheet for editing the shared notes. The watcher copies each change into notes
     * straight away, so dismissing the sheet by swiping keeps the edit, while Close clears notes
     * to "".
     */
    private fun showNotesDialog() {
        val dialog = BottomSheetDialog(this)
        val view =
            layoutInflater.inflate(
                R.layout.add_nots_remarks_dialog_layout,
                null
            )
        val etNotes = view.findViewById<EditText>(
            R.id.etNotes
        )
        val btnDone = view.findViewById<Button>(
            R.id.btnDone
        )
        val btnCancel = view.findViewById<Button>(
            R.id.btnClose
        )
        etNotes.setText(notes)
        etNotes.addTextChangedListener(object : TextWatcher {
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
                notes = s.toString()
                binding.doneButton.isEnabled = canSaveDefects()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        btnDone.setOnClickListener {
            binding.llNotes.visibility = View.VISIBLE
            binding.tvShowNotes.visibility = View.VISIBLE
            binding.tvShowNotes.text = notes
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            binding.llNotes.visibility = View.GONE
            binding.tvShowNotes.visibility = View.GONE
            binding.tvAddNotsRemarks.visibility = View.VISIBLE
            notes = ""
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Network errors are checked before any parsing. After that, the JSON "status" field picks the
     * action: "-2" goes to login, "1" continues the flow, "0" shows the server error, "21" opens
     * maintenance, "10" offers an update, and any other value just closes the loader.
     */
    override fun onResponse(requester: ApiRequest) {
        if (requester.internetConnectionError || requester.wifi_Network_InternetConnectionError) {
            showLoadingDialog("DISMISS")
            InternetDialog.show(this, " ", "")
            return
        }
        try {
            val value = requester.getParsedValue("JSON")
            val obj = JSONObject(
                value
            )
            val parser = ResponseParser(this)
            val hosResponseParser =
                HosResponseParser(this)

            when (obj.getString("status")) {
                "-2" -> {
                    showLoadingDialog("DISMISS")
                    val errorMessage =
                        parser.getMessage(obj)
                    Toast.makeText(
                        this,
                        errorMessage,
                        Toast.LENGTH_LONG
                    ).show()
                    gotoLogin()
                }

                "1" -> {
                    // A status of "1" only moves on when the request was the defect save and the
                    // next screen is "starting_odometer"; any other next screen closes the loader
                    // and leaves the user here.
                    if (statusText!!.contentEquals(
                            "save_dvir_defect"
                        )
                    ) {
                        showLoadingDialog("DISMISS")
                        val screenType =
                            parser.getNextScreen(obj)
                        if (screenType == "starting_odometer") {
                            val intent = Intent(
                                this,
                                BcStartingOdometerActivity::class.java
                            )
                            val b = Bundle()

                            // The odometer screen is filled from the response rather than from
                            // this screen's fields, so the server's values win.
                            b.putString(
                                "callDateTime",
                                hosResponseParser.getCallDateTime(obj)
                            )
                            b.putString(
                                "shiftType",
                                hosResponseParser.getShiftType(obj)
                            )
                            b.putString(
                                "calendarDate",
                                hosResponseParser.getCalendarDate(obj)
                            )
                            b.putString(
                                "moduleName",
                                hosResponseParser.getModuleName(obj)
                            )
                            b.putString(
                                "productionName",
                                hosResponseParser.getProductionName(obj)
                            )
                            b.putString(
                                "licencesNo",
                                hosResponseParser.getLicenceNo(obj)
                            )
                            b.putString(
                                "vehicleCallDateTime",
                                hosResponseParser.getVehicleCallDateTime(obj)
                            )
                            b.putString(
                                "dvirId",
                                hosResponseParser.getDvirId(obj)
                            )
                            b.putString(
                                "shiftId",
                                hosResponseParser.getShiftId(obj)
                            )
                            b.putString(
                                "ptiType",
                                hosResponseParser.getPtiType(obj)
                            )
                            b.putString(
                                "date",
                                hosResponseParser.getDate(obj)
                            )
                            b.putString(
                                "startingOdometer",
                                hosResponseParser.getStartingOdometer(obj)
                            )

                            b.putString(
                                "enableSkip",
                                hosResponseParser.getEnableSkip(obj)
                            )

                            b.putString(
                                "odoMeterUnit",
                                hosResponseParser.getOdometerUnit(obj)
                            )
                            intent.putExtras(b)
                            startActivity(intent)
                            applySlideInRightTransition()
                            finish()
                        }

                    }
                }

                "0" -> {
                    showLoadingDialog("DISMISS")
                    showToast2(
                        hosResponseParser.parseError(
                            obj
                        )
                    )
                }

                "21" -> {
                    showLoadingDialog("DISMISS")
                    gotoMaintenance(
                        hosResponseParser.parseMaintenanceUrl(
                            obj
                        )
                    )
                }

                "10" -> {
                    showLoadingDialog("DISMISS")
                    showUpdateAvailableDialog(
                        parser.getUpdateData(
                            obj
                        )
                    )
                }

                else -> {
                    showLoadingDialog("DISMISS")
                }
            }

        } catch (ex: Exception) {
            showLoadingDialog("DISMISS")
            showToast2(ex.toString())
        }

    }
    /**
     * Returns a new list containing the same TestDefect objects as the input, in order, so changes
     * made through the result also change selectedDefects.
     */
    private fun filterSelectedDefects(defectList: ArrayList<TestDefect>) : ArrayList<TestDefect> {
        val selectedList = ArrayList<TestDefect>()
        for (defect in defectList) {
            if (defect.selected.contentEquals("1")) {
                selectedList.add(defect)
            }
        }
        return selectedList
    }

    /**
     * Opens the editor for the defect at position in the filtered list. Severity clicks and note
     * typing write straight into that TestDefect, so Close keeps the changes, and Done only
     * rebuilds the list adapter so they show on screen.
     */
    private fun showEditDefectDialog(position: Int) {
        var defectType = ""
        var note = ""
        val dialog = BottomSheetDialog(this)
        val view =
            layoutInflater.inflate(
                R.layout.edit_defect_dialog_layout,
                null
            )
        val tvDefectName = view.findViewById<TextView>(
            R.id.tvDefectName
        )
        val llMinor = view.findViewById<LinearLayout>(
            R.id.llMinor
        )
        val llMajor = view.findViewById<LinearLayout>(
            R.id.llMajor
        )
        val etNotes = view.findViewById<EditText>(
            R.id.etNotes
        )
        val cardRemoveImage = view.findViewById<LinearLayout>(
            R.id.cardRemove
        )
        val llAddImage =
            view.findViewById<CardView>(
                R.id.cardAddImage
            )
        val ivCamera =
            view.findViewById<ImageView>(
                R.id.ivCamera
            )
        val btnDone = view.findViewById<Button>(
            R.id.btnDone
        )
        val btnClose = view.findViewById<Button>(
            R.id.btnClose
        )
        val rvImageList =
            view.findViewById<RecyclerView>(
                R.id.rvImageList
            )

        val selectedList =
            selectedDefects?.let {
                filterSelectedDefects(it)
            }

        selectedList?.let { defects ->
            tvDefectName.text = defects[position].name
            etNotes.setText(defects[position].note)

            // "2" is shown as minor and "1" as major; an intensity outside "1", "2" and "" leaves
            // both buttons with their layout backgrounds and defectType stays "".
            when (defects[position].intensity) {
                "2" -> { // minor
                    defectType = "2"
                    llMinor.setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded)
                    llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                }

                "1" -> { // Major
                    defectType = "1"
                    llMajor.setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded)
                    llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                }

                "" -> {
                    defectType = ""
                    llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                    llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                }
            }

            // images now refers to this defect's own list, which addImageToDefect and the adapter
            // both change.
            images = defects[position].image_list
            rvImageList.layoutManager = LinearLayoutManager(this,  RecyclerView.HORIZONTAL, false)
            // A null is_locked becomes "" before it reaches the image adapter.
            imageListAdapter = ImageAdapter(defects[position].image_list, this, this, defects[position].is_locked ?: "")
            rvImageList.adapter = imageListAdapter
            // Records which image slot was touched, the same way as the defect list does, so a
            // later add or remove acts on that slot.
            rvImageList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val child = rv.findChildViewUnder(e.x, e.y)
                    if (child != null) {
                        Log.e("Position---", "DefectImageAdapter" + rv.getChildAdapterPosition(child))
                        imageIndex =
                            rv.getChildAdapterPosition(child)
                    }
                    return false
                }
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })

            etNotes.addTextChangedListener(defectNoteWatcher(note, defects, position))

            llMinor.setOnClickListener {
                defectType = "2"
                llMinor.setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded)
                llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                defects[position].intensity = defectType
            }

            llMajor.setOnClickListener {
                defectType = "1"
                llMajor.setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded)
                llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                defects[position].intensity = defectType
            }

            btnClose.setOnClickListener {
                dialog.dismiss()
            }
            // A new adapter is built from a freshly filtered list so that changed severities and
            // notes appear; notifyDataSetChanged is then called on that new adapter.
            btnDone.setOnClickListener {
                binding.rvSelectedDefectList.layoutManager =
                    LinearLayoutManager(this)

                val list = filterSelectedDefects(selectedDefects!!)
                defectAdapter = DefectListAdapter(list, this)

                binding.rvSelectedDefectList.adapter = defectAdapter
                defectAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
        }

        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Returns a watcher that writes every change of the note field into
     * selectedList[position].note, so the defect holds the typed text without a separate save
     * step.
     */
    private fun defectNoteWatcher(
        note: String,
        selectedList: ArrayList<TestDefect>,
        position: Int
    ) = object : TextWatcher {

        private var currentNote = note

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            currentNote = s.toString()
            selectedList[position].note = currentNote
        }

        override fun afterTextChanged(s: Editable?) {}
    }


    /**
     * Removes the image at imagePosition from the defect with the current id, then rebuilds the
     * adapter's list. An empty add slot is appended unless the last remaining image already has an
     * empty URL. For example, [a, b, ""] minus a gives [b, ""] unchanged, while [a, b] minus a
     * gives [b, ""]. Finally the matching existing_images entry is set to "0".
     */
    override fun onRemoveImageClick(imagePosition: Int) {
        defectId = selectedDefects?.let {
            filterSelectedDefects(it)
        }?.get(selectedDefectIndex)?.id.toString()
        val imageurl = ArrayList<Image>()
        var isImageEmpty = false
        selectedDefects?.forEach { defect ->
            if (defectId == defect.id) {
                Log.e("imageURL", defect.image_list[imagePosition].url.toString())
                defect.image_list.removeAt(imagePosition)
            }
        }
        selectedDefects?.let {
            filterSelectedDefects(it)
        }?.get(selectedDefectIndex)?.image_list?.forEach { image ->
            imageurl.add(image)
            isImageEmpty = image.url.contentEquals("")
        }
        if (isImageEmpty) {
            imageListAdapter.setImages(imageurl)
        } else {
            imageurl.add(Image("", true))
            imageListAdapter.setImages(imageurl)
        }
        imageListAdapter.notifyDataSetChanged()
        selectedDefects?.let {
            filterSelectedDefects(it)
        }?.get(selectedDefectIndex)?.existing_images?.set(imagePosition, "0")
    }

    /**
     * Remembers the slot the new photo should fill before asking for its source.
     */
    override fun onAddImageClick(position: Int) {
        imageUri = null
        imageIndex = position
        showImageSourceDialog()
    }

    /**
     * imageUri is cleared so a URI from an earlier defect cannot be reused by this defect's
     * dialog.
     */
    override fun onDefectEdit(position: Int, id: String) {
        imageUri = null
        selectedDefectIndex = position
        showEditDefectDialog(position)
    }

    /**
     * Storage needs its permission check only from API 23 on; older versions go straight to the
     * picker. Camera asks for permission when it is missing, and onRequestPermissionsResult then
     * continues the chosen action.
     */
    private fun showImageSourceDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage)
        val storageOption: LinearLayout = dialog.findViewById(
            R.id.ln1_select_camera_or_browse_from_storage
        )
        val cameraOption: LinearLayout = dialog.findViewById(
            R.id.ln2_select_camera_or_browse_from_storage
        )
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        storageOption.setOnClickListener {view ->
            dialog.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasStoragePermission(this)) {
                    PermissionHelper.requestStoragePermission(this)
                    return@setOnClickListener
                } }
            launchGalleryPicker()
        }
        cameraOption.setOnClickListener {view ->
            dialog.dismiss()
            if (PermissionHelper.hasCameraPermission(this)) {
                // A fresh content URI is kept in imageUri so onCameraResult can read the photo the
                // camera app wrote into it.
                val toFile = createCameraImageUri()
                imageUri = toFile
                cameraLauncher.launch(toFile)
                return@setOnClickListener
            }
            PermissionHelper.requestCameraPermission(this)
        }
        dialog.show()
    }
    /**
     * Shown when a permission was denied without rationale. Above API 29 the message text differs,
     * and the settings button opens this app's details page.
     */
    private fun showPermissionDeniedDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.settings_permissions_dialog_layout)
        val btnCancel =
            dialog.findViewById<Button>(R.id.btnDeny)
        val btnFunc =
            dialog.findViewById<Button>(R.id.btnSettings)
        val txtMsg =
            dialog.findViewById<TextView>(R.id.txtMsg)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            txtMsg.text =
                getString(R.string.message_permission_go_to_settings_A11)
        } else {
            txtMsg.setText(
                R.string.message_permission_go_to_settings
            )
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        btnCancel.setOnClickListener {view ->
            dialog.dismiss()
        }
        btnFunc.setOnClickListener{view ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts(
                "package",packageName, null)
            intent.data = uri
            startActivity(intent)
            dialog.dismiss()
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
    override fun showImagePreview(
        position: Int,
        url: String
    ) {
        // The empty add slot has an empty URL, so tapping it never opens a preview.
        if (url.isNotEmpty()){
            showBigImage(url, R.style.DialogAnimation)
    }}

    /**
     * Saves the image at imageUri under a name of the form timestamp_driver_defect_image_N.jpg,
     * with the timestamp taken modulo 1000 so it lies between 0 and 999. It copies
     * existing_images, sets the entry at imageIndex to "0", and pushes both lists to the defect
     * and image adapters. A failed save returns before anything changes.
     */
    private fun addImageToDefect(uri: Uri, index: Int, pos: Int, adapter: DefectListAdapter, imageAdapter: ImageAdapter) {
        val fileSaver = ImageFileSaver()
        val list = ArrayList<String>()
        val selectedList = selectedDefects?.let {
            filterSelectedDefects(it)
        }
        defectId = selectedList?.get(selectedDefectIndex)?.id.toString()
        selectedList?.get(selectedDefectIndex)?.existing_images?.forEach {
            list.add(it)
        }
        val limit = selectedList?.get(selectedDefectIndex)?.upload_file_limit ?: ""
        val maxLimit = when (limit.isNotEmpty()) {
            true -> (selectedList?.get(selectedDefectIndex)?.upload_file_limit ?: "").toInt()
            else -> 5
        }
        // Here maxLimit is upload_file_limit, or 5 when that field is empty; a non-numeric limit
        // throws on toInt. Once the list is full (size 5 with limit 5, since 5 > 4), the image at
        // imageIndex is replaced and named "_image_5". Otherwise (size 2) a new image is inserted
        // at imageIndex and named "_image_2". A number another image of the defect holds is skipped.
        if (images.size > maxLimit - 1) {
            val timeStamp = System.currentTimeMillis() % 1000
            val imageName = "${timeStamp}_${getDriverId()}_${defectId}_image_${nextImageNumber(images, defectId, maxLimit, maxLimit)}.jpg"
            // Returns early when the saver gives back no file, leaving images and existing_images
            // untouched.
            val file = fileSaver.save(this, imageUri, imageName) ?: return
            images[imageIndex] = Image(file.absolutePath, true)
        } else {
            val timeStamp = System.currentTimeMillis() % 1000
            val imageName = "${timeStamp}_${getDriverId()}_${defectId}_image_${nextImageNumber(images, defectId, images.size, maxLimit)}.jpg"
            val file = fileSaver.save(this, imageUri, imageName) ?: return
            images.add(imageIndex, Image(file.absolutePath, true))
        }
        list[imageIndex] = "0"
        Log.e("imageURL", images[imageIndex].url.toString())
        defectAdapter?.updateImages(selectedDefectIndex, images, list)
        imageListAdapter.setImages(images)
        imageListAdapter.notifyDataSetChanged()
    }

    /**
     * Both onStart and onResume recheck the state, so returning from the picker, the camera or the
     * settings screen updates the passcode view.
     */
    override fun onResume() {
        super.onResume()
        updatePermissionState()
    }

    override fun onStart() {
        super.onStart()
        updatePermissionState()
    }

    /**
     * Request code 500 is handled as the camera and 501 as storage; other codes are ignored.
     * An empty result array (an interrupted request) is ignored. On a grant the pending
     * action runs, on a denial with rationale the permission is asked again, and otherwise the
     * settings dialog is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissionList: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissionList, grantResults)
        // Both branches hide the passcode view when they launch the picker or camera and show it
        // otherwise; which of these happens on a grant depends on
        // PermissionHelper.isPermissionGranted.
        if (grantResults.isEmpty()) return
        if (requestCode != 500) {
            if (requestCode != 501) {
                return
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!PermissionHelper.isPermissionGranted()) {
                    PermissionHelper.setStoragePending(false)
                    setPassCodeVisibility(false)
                    launchGalleryPicker()
                    return
                }
                PermissionHelper.setStoragePending(false)
                setPassCodeVisibility(true)
                return
            }
            if (PermissionHelper.isPermissionGranted()) {
                PermissionHelper.setStoragePending(true)
                setPassCodeVisibility(true)
                return
            }
            PermissionHelper.setStoragePending(true)
            setPassCodeVisibility(false)
            // A rationale means the user can still be asked, so the request is repeated instead of
            // sending them to the settings screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionHelper.requestStoragePermission(this)
                return
            }
            PermissionHelper.setStoragePending(true)
            showPermissionDeniedDialog()
            return
        }
        // Camera branch: it works like the storage branch, but a grant launches the camera with a
        // fresh image URI instead of the picker.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!PermissionHelper.isPermissionGranted()) {
                PermissionHelper.setStoragePending(false)
                setPassCodeVisibility(false)
                val toFile = createCameraImageUri()
                imageUri = toFile
                cameraLauncher.launch(toFile)
                return
            }
            PermissionHelper.setStoragePending(false)
            setPassCodeVisibility(true)
            return
        }
        if (PermissionHelper.isPermissionGranted()) {
            PermissionHelper.setStoragePending(true)
            setPassCodeVisibility(true)
            return
        }
        PermissionHelper.setStoragePending(true)
        setPassCodeVisibility(false)
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            PermissionHelper.requestCameraPermission(this)
            return
        }
        PermissionHelper.setStoragePending(true)
        showPermissionDeniedDialog()
    }

    /**
     * Keeps the passcode view hidden while a pick or capture is still pending. For example, on API
     * 23+ with either permission granted and galleryPending true, the view stays hidden unless
     * storagePermissionHandled is set; with both permissions missing and no camera request
     * pending, it is shown.
     */
    private fun updatePermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasStoragePermission(this) && !PermissionHelper.hasCameraPermission(this)) {
                if (cameraPermissionPending) {
                    setPassCodeVisibility(false)
                    if (!cameraPermissionHandled) {
                        return
                    }
                }
            } else {
                if (!galleryPending) {
                    return
                }
                setPassCodeVisibility(false)
                if (!storagePermissionHandled) {
                    return
                }
            }
        } else {
            setPassCodeVisibility(true)
            if (!galleryPending) {
                return
            }
            setPassCodeVisibility(false)
            if (!storagePermissionHandled) {
                return
            }
        }
        setPassCodeVisibility(true)
    }

    /**
     * galleryPending is set before launching so that the onStart and onResume checks, which run
     * when the picker returns, still see the pick as pending.
     */
    private fun launchGalleryPicker() {
        galleryPending = true
        PermissionHelper.markPickerLaunched()
        documentLauncher.launch(
            Intent("android.intent.action.OPEN_DOCUMENT").apply {
                type = "image/*"
                putExtra(
                    "android.intent.extra.MIME_TYPES",
                    arrayOf("image/jpeg", "image/png")
                )
            }
        )
    }

    /**
     * Only an OK result with a URI is used; on API 23+ the storage permission must also still be
     * held. imageUri is replaced by the picked URI because addImageToDefect reads the image from
     * there.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (storagePermissionHandled) {
                setPassCodeVisibility(true)
                galleryPending = false
            } else {
                setPassCodeVisibility(false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasStoragePermission(this) || (data?.data) == null) {
                    return
                }
            } else if ((data?.data) == null) {
                return
            }
            val selectedUri = data?.data
            imageUri = selectedUri
            if (selectedUri != null) {
                // With no defect adapter, which happens when no defects were selected, the pick is
                // dropped.
                defectAdapter?.let {
                    addImageToDefect(
                        selectedUri,
                        selectedDefectIndex,
                        imageIndex,
                        it,
                        imageListAdapter
                    )
                }
            }
        }
    }

    /**
     * The passcode visibility is restored whether or not the capture worked; only a successful
     * capture is loaded from imageUri and passed on to addImageToDefect.
     */
    private fun onCameraResult(success: Boolean) {
        if (storagePermissionHandled) {
            setPassCodeVisibility(true)
            galleryPending = false
        } else {
            setPassCodeVisibility(false)
        }
        if (success) {
            val imageFileHelper = ImageFileHelper()
            val loadBitmapFromUri = imageFileHelper.loadBitmap(this, imageUri)
            defectAdapter?.let {
                addImageToDefect(
                    imageFileHelper.getUriFromBitmap(loadBitmapFromUri, this),
                    selectedDefectIndex, imageIndex, it, imageListAdapter
                )
            }
        }
    }

    /**
     * Each capture reuses the same file in internal storage, so every photo overwrites the
     * previous one until addImageToDefect saves its own copy. The authority has to match the
     * FileProvider declared in the manifest, or getUriForFile throws.
     */
    private fun createCameraImageUri(): Uri {
        val file = File(applicationContext.filesDir, "camera_photo.png")
        val uri = FileProvider.getUriForFile(
            applicationContext,
            "com.velravia.mapp.fileProvider",
            file
        )
        return uri
    }
}

// The server reads numbers 1..limit, so a number another image of the defect holds moves on and
// wraps round to 1.
internal fun nextImageNumber(images: List<Image>, defectId: String, start: Int, limit: Int): Int {
    // Tries at most limit numbers, starting at start. For example, with limit 5, start 2 and
    // images ending in _7_image_2.jpg and _7_image_3.jpg for defect 7, it returns 4; start 5 with
    // _7_image_5.jpg taken wraps to 1. If every number is taken, the value returned is the same as
    // start. With a limit of 0 or less the loop never runs and start comes back unchanged.
    var n = start
    for (i in 1..limit) if (images.any { it.url.endsWith("_${defectId}_image_$n.jpg") }) n = n % limit + 1
    return n
}
