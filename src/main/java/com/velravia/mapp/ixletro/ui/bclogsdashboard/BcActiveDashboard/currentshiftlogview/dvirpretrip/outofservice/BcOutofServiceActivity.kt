/*
 * Runs the out-of-service step of a vehicle inspection: the driver picks a reason, writes notes
 * and attaches photos, then submits them as one multipart request. onCreate reads the inspection
 * context and any saved OutOfServiceData from the intent extras, and seeds the reason list and the
 * photo strip from them. The adapters call back into this activity, and their callbacks edit the
 * shared reason, images and existingImages state. Adding a photo goes through a source dialog, the
 * permission results and then the gallery or camera launcher, which copies the picture to a local
 * file and places it at selectedImageIndex. Submit turns local paths into upload parts, builds the
 * text fields, observes the view model's save result and opens the screen named by the server's
 * screen_type.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice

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
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.model.outofservice.OutOfServiceData
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripReviewedActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity
import com.velravia.mapp.utility.ImageFileHelper
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.hos.parse.HosResponseParser
import app.hos.parse.PermissionHelper
import app.ui.binding.OutOfServiceBinding
import dvir.DVIRPreTripViewModel
import dvir.Inspection
import dvir.InspectionAdapter
import inspection.ui.DefectListAdapter
import inspection.ui.ImageListAdapter
import listeners.AddImageClickListener
import network.ApiRequest
import network.ImageFileSaver
import network.InternetDialog
import network.ResponseCallback
import network.ResponseParser

/**
 * Implements the reason-list, API-response and image-strip listener interfaces, so
 * DefectListAdapter, ImageListAdapter and ApiRequest all report back to this one activity.
 */
class BcOutofServiceActivity : BaseActivity() , InspectionAdapter.InspectionClickListener, ResponseCallback, AddImageClickListener {
    private lateinit var binding: OutOfServiceBinding
    private lateinit var viewModel: DVIRPreTripViewModel
    private lateinit var outOfServiceAdapter: DefectListAdapter
    private lateinit var outOfServiceImageAdapter: ImageListAdapter
    /**
     * Sent as the "reason" field. onCreate sets it from the saved data, or to "" when there is
     * none, and each onInspectionSelected call replaces it with the tapped type's name.
     */
    private var reason = ""
    /**
     * These request flags are read by syncPermissionState and by both launcher callbacks to decide
     * whether setPassCodeVisibility ends up true or false.
     */
    private var storageRequested = false
    private var cameraRequested = false
    private var permissionRequested = false
    /**
     * Set by openGallery. Each launcher callback clears it when cameraRequested is true.
     */
    private var galleryOpened = false
    /**
     * Saved record from the extras. Its images list seeds the photo strip, and onRemoveImageClick
     * uses it to map a URL back to its slot in existingImages.
     */
    private var outOfServiceData: OutOfServiceData? = null
    /**
     * Content URI that the camera writes into. cameraLauncher reads it back to find the photo, and
     * onAddImageClick clears it before each new pick.
     */
    private var pendingImageUri: Uri? = null
    /**
     * Position of the add-image slot that was last tapped. Both launcher callbacks place the new
     * photo at this index.
     */
    private var selectedImageIndex = 0
    private val addedImages = arrayListOf<Image>()
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var productionName = ""
    private var vehicleCallDateTime = ""
    private var licenseNo = ""
    private var dvirId = ""
    private var shiftId = ""
    private var ptiType = ""
    /**
     * One entry per saved server image, sent as JSON in existing_image_arr. It is the same list
     * object as outOfServiceData.existing_images, so writing "0" into a slot changes both.
     */
    private var existingImages: ArrayList<String>? = null
    /**
     * Backing list of the image strip. The strip's adapter holds this same list instance, so edits
     * here show after a notify or after a new adapter is set.
     */
    private  var images= ArrayList<Image>()
    private var notesText: String? = null
    /**
     * Gallery result: the picked content URI is copied into a new local jpg, and that file's
     * absolute path is put into images as a non-clickable entry.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The flag settles the visibility state before any early return below, so a cancelled
            // save still restores it.
            if (cameraRequested) {
                setPassCodeVisibility(true)
                galleryOpened = false
            } else {
                setPassCodeVisibility(false)
            }
            // On API 23 and up, a result that comes back without storage permission is dropped and
            // nothing is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !PermissionHelper.hasStoragePermission(this)) {
                return@registerForActivityResult
            }
            // A result with no data URI ends the callback.
            val imageUri = result.data?.data ?: return@registerForActivityResult
            pendingImageUri = imageUri
            val imageFileSaver = ImageFileSaver()
            // The name uses the clock in milliseconds, so a later save does not replace an image
            // already in the list.
            val fileName = "ff1" + System.currentTimeMillis() + ".jpg"
            // ImageFileSaver.save returns null when the copy fails, and in that case the strip is
            // left unchanged.
            val savedFile = imageFileSaver.save(
                this,
                imageUri,
                fileName
            ) ?: return@registerForActivityResult
            // The list holds at most five entries. When it is already full, the tapped slot is
            // overwritten; otherwise the new image is inserted at the tapped index, which pushes
            // the trailing placeholder one place right. For example, with [a, b, ""] and index 2
            // tapped, the list becomes [a, b, new, ""]. The tapped slot is always the add-image
            // placeholder (only it takes add clicks), so no server image is replaced and
            // existingImages, whose slots no longer line up with this list once one is removed,
            // is left as it is.
            if (images.size > 4) {
                images[selectedImageIndex] = Image(
                    url = savedFile.absolutePath,
                    isClickable = false
                )
            } else {
                images.add(
                    selectedImageIndex,
                    Image(
                        url = savedFile.absolutePath,
                        isClickable = false
                    )
                )
            }
            // Because an insert shifts every later position, the whole strip is redrawn rather
            // than a single item.
            outOfServiceImageAdapter.setImages(images)
            outOfServiceImageAdapter.notifyDataSetChanged()
            // Debug logging only; these lines do not change any state.
            Log.e("image.size >= 4----",selectedImageIndex.toString())
            Log.e("addImage",addedImages.toString())
            Log.e("existingImages",existingImages.toString())
        }
    }
    private fun openGallery() {
        galleryOpened = true
        PermissionHelper.startCameraWatch()
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_OPEN_DOCUMENT
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf("image/jpeg", "image/png")
            )
        }
        pickImageLauncher.launch(intent)
    }

    /**
     * Camera result: TakePicture writes into the URI passed to launch and reports only success.
     * The photo is read back through pendingImageUri and copied to its own timestamped jpg,
     * because every shot goes to the same fixed camera file.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (cameraRequested) {
            setPassCodeVisibility(true)
            galleryOpened = false
        } else {
            setPassCodeVisibility(false)
        }
        if (success) {
            val imageFileHelper = ImageFileHelper()
            // pendingImageUri is set to the launch URI right before every cameraLauncher.launch
            // call, so it names the file the camera has just written.
            val tempFile = imageFileHelper.getFileFromUri(this, pendingImageUri)
            val newFileUri = imageFileHelper.getUriFromFile(tempFile, context = this)
            val saver = ImageFileSaver()
            val savedFile = saver.save(
                this,
                newFileUri,
                "ff1" + System.currentTimeMillis() + ".jpg",
            ) ?: return@registerForActivityResult
            // Same placement rule as the gallery callback: with five or more entries the tapped
            // slot is overwritten, otherwise the new photo is inserted at the tapped index.
            if (images.size > 4) {
                images[selectedImageIndex] = Image(
                    url = savedFile.absolutePath,
                    isClickable = false
                )
            } else {
                images.add(
                    selectedImageIndex,
                    Image(
                        url = savedFile.absolutePath,
                        isClickable = false
                    )
                )
            }
            outOfServiceImageAdapter.setImages(images)
            outOfServiceImageAdapter.notifyDataSetChanged()
        }
    }
    /**
     * Always returns a URI for the same camera_photo.png in the app's files directory, so each
     * shot overwrites the last one. The authority string has to match the FileProvider declared in
     * the manifest, or getUriForFile throws.
     */
    private fun createCameraPhotoUri(): Uri {
        val photoFile = File(applicationContext.filesDir,"camera_photo.png")
        return FileProvider.getUriForFile(
            applicationContext,
            "com.velravia.mapp.fileProvider",
            photoFile
        )
    }
    /**
     * Builds the text fields of the save request. buildRequestParams runs before the token is
     * fetched. Notes are read from etNotes at call time, not from notesText. Each value is sent as
     * a text/plain part, with the map key used as the form field name.
     */
    private fun buildSaveParams(): HashMap<String, RequestBody> {
        buildRequestParams()
        val map = hashMapOf<String, RequestBody>()
        val token = fetchAndStoreToken()
        map["t"] = buildTextPart(token)
        map["cid"] = buildTextPart("1001")
        map["call_datetime"] = buildTextPart(callDateTime)
        map["shift_type"] = buildTextPart(shiftType)
        map["module_name"] = buildTextPart(moduleName)
        map["calendar_date"] = buildTextPart(calendarDate)
        map["pti_type"] = buildTextPart(ptiType)
        map["license_no"] = buildTextPart(licenseNo)
        map["production_name"] = buildTextPart(productionName)
        map["vehicle_call_datetime"] = buildTextPart(vehicleCallDateTime)
        map["reason"] = buildTextPart(reason)
        map["dvir_id"] = buildTextPart(dvirId)
        map["shift_id"] = buildTextPart(shiftId)
        map["notes"] = buildTextPart(binding.etNotes.text.toString())
        map["ver"] = buildTextPart("90")
        // Gson writes existingImages as a JSON array such as ["url","0"], or as the literal null
        // when the list is null.
        val json = GsonBuilder().create()
        val newJson = json.toJson(existingImages)
        map["existing_image_arr"] = buildTextPart(newJson)
        return map
    }
    private fun buildTextPart(value: String): RequestBody {
        return value.toRequestBody("text/plain".toMediaType())
    }
    /**
     * Upload parts for local photos. The submit click clears and refills this list, and it is
     * passed unchanged to saveOutOfService.
     */
    private var imageParts=ArrayList<MultipartBody.Part>()
    /**
     * The file's own name serves as both the form field name and the file name, so every photo
     * arrives under a different field.
     */
    private fun buildImagePart(file: File): MultipartBody.Part {
        val body = file.asRequestBody("image/*".toMediaType())
        return MultipartBody.Part.createFormData(file.name,file.name,body)
    }

    /**
     * A new list is built on each call. Its order fixes the positions 0 to 3 that onCreate's
     * reason preselection and onInspectionSelected rely on; for example, position 2 is
     * "Breakdown".
     */
    private fun buildOutOfServiceTypes(
    ): ArrayList<Inspection> {
        val inspection = arrayListOf<Inspection>()
        inspection.add(
            Inspection("Major Defect", R.drawable.ic_no_defect)
        )
        inspection.add(
            Inspection("Accident", R.drawable.ic_defect_found)
        )
        inspection.add(
            Inspection("Breakdown", R.drawable.ic_out_of_service)
        )
        inspection.add(
            Inspection("Other", R.drawable.ic_out_of_service)
        )

        return inspection
    }
    /**
     * Converts server defects into TestDefect items for the defects list screen. Each defect's
     * image list gets up to limit URLs as clickable entries, then one "" add slot if there is
     * still room below the limit.
     */
    private fun toTestDefects(list: ArrayList<Defect>):ArrayList<TestDefect> {
        val newList = arrayListOf<TestDefect>()
        list.forEachIndexed {index,defect ->

            var limit = 0
            // The limit comes from the string upload_file_limit, and an empty string means 5.
            // toInt throws NumberFormatException on non-numeric text, and nothing in this method
            // catches it.
            if (defect.upload_file_limit.isNotEmpty()) {
                limit = defect.upload_file_limit.toInt()
            } else {
                limit = 5
            }
            val images = defect.images
            val newImages = arrayListOf<Image>()
            if (!images.isNullOrEmpty() && images.size > 0) {
                images.forEach {
                    // Example: with limit "2" and three URLs, the result is [u1, u2] with no add
                    // slot; with one URL it is [u1, ""].
                    if (newImages.size < limit) {
                        newImages.add(Image(it, true))
                    }
                }
                if (newImages.size < limit)
                    newImages.add(Image("", true))
                // Both branches build the same TestDefect and differ only in newImages. Inserting
                // at index keeps the server's order.
                newList.add(index, TestDefect(
                    defect.existing_image,
                    defect.id,
                    defect.image_url,
                    defect.intensity,
                    defect.name,
                    defect.note,
                    defect.pdf_field_name,
                    defect.selected,
                    defect.is_locked,
                    newImages,
                    defect.existing_images,
                    defect.upload_file_limit
                ))
            } else {
                newImages.add(Image("", true))
                newList.add(index, TestDefect(
                    defect.existing_image,
                    defect.id,
                    defect.image_url,
                    defect.intensity,
                    defect.name,
                    defect.note,
                    defect.pdf_field_name,
                    defect.selected,
                    defect.is_locked,
                    newImages,
                    defect.existing_images,
                    defect.upload_file_limit
                ))
            }
        }
        // The JSON is built only for the log line; the list is returned unchanged.
        val gson: Gson = GsonBuilder().create()
        val json = gson.toJson(newList)
        Log.e("JSONObject",json)
        return newList
    }
    /**
     * Server images come first and are flagged isClickable = false. The trailing "" entry with isClickable
     * = true is the add-image slot.
     */
    private fun buildImageList(): ArrayList<Image> {
        val newImages = arrayListOf<Image>()
        val imageSize = outOfServiceData?.images?.size
        if (imageSize != null && imageSize > 0) {
            outOfServiceData?.images?.forEach {
                newImages.add(Image(it, false))
            }
            // Examples: three server images give four entries ending in the "" slot; five give
            // five entries with no slot; null or none give just [""].
            if (imageSize<5) {
                newImages.add(Image("", true))
            }
        } else {
            newImages.add(Image("", true))
        }
        return newImages
    }
    /**
     * Sets passcode visibility after returning to the screen; the last setPassCodeVisibility call
     * made is the one that sticks. With neither permission on API 23 and up, the result is true
     * unless permissionRequested is set, and then true only if storageRequested is also set. With
     * either permission it changes nothing unless galleryOpened is set, in which case it is false
     * unless cameraRequested is set.
     */
    private fun syncPermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M = 23
            if (!(PermissionHelper.hasStoragePermission(this) ||
                        PermissionHelper.hasCameraPermission(this))) {
                Log.v("chffgg11", "else")
                if (permissionRequested) {
                    Log.v("chffgg11", "3")
                    setPassCodeVisibility(false)
                    if (!storageRequested) return
                    Log.v("chffgg11", "4")
                }
            } else {
                if (!galleryOpened) return
                setPassCodeVisibility(false)
                if (!cameraRequested) return
            }
        } else {
            setPassCodeVisibility(true)
            if (!galleryOpened) return
            setPassCodeVisibility(false)
            if (!cameraRequested) return
        }
        setPassCodeVisibility(true)
    }

    /**
     * Shown when the system will no longer prompt for a permission. The dialog cannot be dismissed
     * by back or an outside tap, so the driver must choose Deny or Settings.
     */
    private fun showPermissionDeniedDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.settings_permissions_dialog_layout)
        val btnDeny =
            dialog.findViewById<Button>(R.id.btnDeny)
        val btnSettings =
            dialog.findViewById<Button>(R.id.btnSettings)
        val txtMsg =
            dialog.findViewById<TextView>(R.id.txtMsg)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { // API 30 = Android 11
            txtMsg.text =getString(R.string.message_permission_go_to_settings_A11)
        } else {
            txtMsg.setText(R.string.message_permission_go_to_settings)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        btnDeny.setOnClickListener {
            dialog.dismiss()
        }
        // A package: URI with this app's package name opens the app's own details page in system
        // settings, where the permission can be granted by hand.
        btnSettings.setOnClickListener {
            val i = Intent()
            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts("package", packageName, null)
            i.data = uri
            startActivity(i)
            dialog.dismiss()
        }
        if (!dialog.isShowing) dialog.show()
    }
    /**
     * Filled on submit, keyed by the generated name and holding the File at the image's original
     * path. It is only logged.
     */
    private var imageFiles = HashMap<String, File>()
    /**
     * Sends the save request with the text fields and the prepared image parts, and observes the
     * result with this activity as the lifecycle owner. Each submit adds a new observation. Any
     * status other than "1", "-2", "0" or "21", and any screen_type other than the two handled,
     * only dismisses the loading dialog.
     */
    private fun submitOutOfService() {
        viewModel.saveOutOfService(buildSaveParams(),imageParts)
            .observe(this) { resource ->
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        showLoadingDialogSized("SHOW")
                    }
                    ResourceStatus.SUCCESS -> {
                        showLoadingDialogSized("DISMISS")
                        val parsedData = resource.data
                        val data = parsedData?.response
                        val status = resource.data?.status
                        when(status) {
                            "1" -> {
                                val screenType = data?.screen_type
                                if (screenType == "defects_list") {
                                    val intent =
                                        Intent( this, BcDVIRPostTripReviewedActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime" , data?.call_datetime)
                                    bundle.putString("shiftType" , data?.shift_type)
                                    bundle.putString("calendarDate" , data?.calendar_date)
                                    bundle.putString("moduleName" , data?.module_name)
                                    bundle.putString("header" , data?.header)
                                    bundle.putString("ptiType" , data?.pti_type)
                                    bundle.putString("productionName" , data?.production_name)
                                    // The extra key is spelled "licencesNo", and it has to match
                                    // the key the receiving screen reads; onCreate here reads the
                                    // same spelling.
                                    bundle.putString("licencesNo" , data?.license_no)
                                    bundle.putString("vehicleCallDateTime" , data?.vehicle_call_datetime)
                                    bundle.putString("dvirId" , data?.dvir_id)
                                    // A null defect_list is stored as a null list. Otherwise each
                                    // defect is rebuilt by toTestDefects, with the add slot set by
                                    // its upload limit.
                                    bundle.putParcelableArrayList("defectList" , data?.defect_list?.let {
                                        toTestDefects(it)
                                    })
                                    bundle.putString("shiftId" , data?.shift_id)
                                    bundle.putString("defectsFlag" , data?.defects_flag)
                                    bundle.putString("commonNotes" , data?.common_notes)
                                    bundle.putString("nextScreen" , data?.next_screen)
                                    bundle.putParcelable("buttons" , data?.buttons)
                                    bundle.putString("enableSkip" , data?.enable_skip)
                                    bundle.putString("isMajorDefectCompulsory" , data?.is_major_defect_compulsary)
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    this.applySlideInRightTransition()
                                } else if(screenType == "ending_odometer") {
                                    val intent =
                                        Intent(this, BcEndingOdometerActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime" , data?.call_datetime)
                                    bundle.putString("shiftType" , data?.shift_type)
                                    bundle.putString("calendarDate" , data?.calendar_date)
                                    bundle.putString("moduleName" , data?.module_name)
                                    bundle.putString("productionName" , data?.production_name)
                                    bundle.putString("licencesNo" , data?.license_no)
                                    bundle.putString("vehicleCallDateTime" , data?.vehicle_call_datetime)
                                    bundle.putString("dvirId" , data?.dvir_id)

                                    bundle.putString("shiftId" , data?.shift_id)
                                    bundle.putString("ptiType" , data?.pti_type)
                                    bundle.putString("date" , data?.date)
                                    bundle.putString("screenType" , data?.screen_type)
                                    bundle.putString("endingOdometer" , data?.ending_odometer)
                                    bundle.putString("enableSkip" , data?.enable_skip)
                                    bundle.putString("odoMeterUnit" , data?.odometer_unit)
                                    intent.putExtras(bundle)
                                    this.startActivity(intent)
                                    this.applySlideInRightTransition()
                                }
                            }
                            "-2" -> {
                                showLoadingDialogSized("DISMISS")
                                showToast2(data?.msg)
                                gotoLogin()
                            }
                            "0" -> {
                                showLoadingDialogSized("DISMISS")
                                // getOrNull(0) with the elvis operator gives an empty toast text
                                // when errors is null or empty, instead of throwing.
                                showToast2(data?.errors?.getOrNull(0) ?: "")
                            }
                            "21" -> {
                                showLoadingDialogSized("DISMISS")
                                gotoMaintenance(data?.msg)
                            }
                        }
                    }
                    ResourceStatus.ERROR -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(resource.message)
                    }
                }
            }
    }
    /**
     * Sets up the view model, reads the inspection extras, preselects the saved reason, builds the
     * photo strip and wires the buttons. The extras are read before the adapters are built,
     * because buildImageList and the reason preselection both depend on outOfServiceData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= OutOfServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // helper comes from BaseActivity and is handed to the factory as the view model's
        // repository.
        val repository = helper
        val factory = ViewModelFactory(repository)
        viewModel = ViewModelProvider(this,factory)[DVIRPreTripViewModel::class.java]
        binding.toolbar.toolbarTitle.setText("Out of Service")
        binding.toolbar.chatAppbar.setOnClickListener { initSdk() }
        val bundle = intent.extras
        if (bundle != null) {
            bundle.getString("screenType")
            callDateTime = bundle.getString("callDateTime") ?: ""
            shiftType = bundle.getString("shiftType") ?: ""
            moduleName = bundle.getString("moduleName") ?: ""
            calendarDate = bundle.getString("calendarDate") ?: ""
            productionName = bundle.getString("productionName") ?: ""
            vehicleCallDateTime = bundle.getString("vehicleCallDateTime") ?: ""
            licenseNo = bundle.getString("licencesNo") ?: ""
            dvirId = bundle.getString("dvirId") ?: ""
            ptiType = bundle.getString("ptiType") ?: ""
            // Bundle.getParcelable(String) is deprecated from API 33, and the annotation silences
            // that warning for this call only.
            @Suppress("DEPRECATION")
            this.outOfServiceData = bundle.getParcelable("outOfServiceData")
            existingImages = outOfServiceData?.existing_images
            this.shiftId = bundle.getString("shiftId") ?: ""
            bundle.getBoolean("isFromPreTrip")
            reason = outOfServiceData?.reason ?: ""
            // A null notes value leaves the notes field empty.
            binding.etNotes.setText(outOfServiceData?.notes)
        }
        binding.toolbar.navigateBack.setOnClickListener {
            // A 500 ms guard against double taps. lastTime is shared by the back, previous
            // and submit buttons.
            if (SystemClock.elapsedRealtime() - lastTime < 500L) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }
        binding.rvOutOfService.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val defects = buildOutOfServiceTypes()
        outOfServiceAdapter = DefectListAdapter(defects, this)
        binding.rvOutOfService.adapter = outOfServiceAdapter
        // Positions follow the order of buildOutOfServiceTypes. A null or unknown reason makes no
        // setSelectedPosition call.
        when (outOfServiceData?.reason) {
            "Accident" -> outOfServiceAdapter.setSelectedPosition(1)
            "Breakdown" -> outOfServiceAdapter.setSelectedPosition(2)
            "Major Defect" -> outOfServiceAdapter.setSelectedPosition(0)
            "Other" -> outOfServiceAdapter.setSelectedPosition(3)
        }
        // images is reassigned before the adapter is created, so the adapter and the launcher
        // callbacks share this list. The list built for the log line below is a separate one.
        images = buildImageList()
        binding.rvImageList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        Log.e("imagelistsize", buildImageList().toString())
        outOfServiceImageAdapter = ImageListAdapter(images,this,this)
        binding.rvImageList.adapter = outOfServiceImageAdapter
        binding.btnPrevious.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 500L) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }
        // Keeps notesText in step with every edit; only onTextChanged does anything.
        binding.etNotes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                notesText = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Both collections are cleared first, so submitting again does not send the same photos
        // twice. Empty add slots and http(s) URLs are skipped, and every other path becomes an
        // upload part. Any exception thrown in the loop or in submitOutOfService is caught here,
        // and nothing is shown to the driver.
        binding.btnSubmit.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 500L) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            imageFiles.clear()
            imageParts.clear()
            try {
                images.forEachIndexed { index, image ->
                    val path = image.url
                    if (path!=null&&path.isNotEmpty()) {
                        // Remote images are already on the server and are not uploaded again
                        if (path.startsWith("http") || path.startsWith("https")) {
                            return@forEachIndexed
                        }
                        val tempFile = File(path)
                        // The generated name is a relative path built from the driver id and the
                        // index. The result of renameTo is not checked, and both the map value and
                        // the upload part use tempFile.
                        val newFile = File(getDriverId() + "_" + index + "_image")
                        tempFile.renameTo(newFile)
                        imageFiles.put(newFile.name, tempFile)
                        imageParts.add(buildImagePart(tempFile))
                    }
                }
                Log.e("imageHashMap----", imageFiles.toString())
                submitOutOfService()
            } catch (e: Exception) {

            }
        }


        // The toolbar back button, the previous button and system back all come here, so every
        // exit finishes the screen with the left slide.
        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    /**
     * An empty grantResults array, as when the request is interrupted, ends the method, and only
     * the first result is read. On a grant, PermissionHelper.isPermissionGranted() decides between
     * opening the picker and only restoring visibility. On a denial it decides between restoring
     * visibility and hiding it, then asking again or, when the system will no longer ask, showing
     * the settings dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        // Result(accept or denied)
        when (requestCode) {
            /*--Storage Permission--*/
            501 -> {
                // Storage granted while isPermissionGranted() is false: the pending flag is
                // cleared and the gallery opens at once.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(false)
                        openGallery()
                    } else {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(true)
                    }
                } else {
                    if (PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(true)
                    } else {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        ) { // TRUE when "Deny Permission"
                            PermissionHelper.requestStoragePermission(this)
                        } else { // FALSE when "Deny and don't Ask"
                            PermissionHelper.setStoragePending(true)
                            showPermissionDeniedDialog()
                        }
                    }
                }
            } // End of storage permission
            /*--Camera Permission--*/
            500 -> {
                // Camera granted: this builds the fixed photo URI, stores it and launches the
                // camera, the same way the camera option in showImageSourceDialog does.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(false)
                        val uri = createCameraPhotoUri()
                        pendingImageUri = uri
                        cameraLauncher.launch(uri)
                    } else {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(true)
                    }
                } else {
                    if (PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(true)
                    } else {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CAMERA
                            )
                        ) { // TRUE when "Deny Permission"
                            PermissionHelper.requestCameraPermission(this)
                        } else { // FALSE when "Deny and don't Ask"
                            PermissionHelper.setStoragePending(true)
                            showPermissionDeniedDialog()
                        }
                    }
                }
            } // End of camera permission
        }
    }


    /**
     * Visibility is resynced here after returning from a picker, the settings page or a permission
     * prompt.
     */
    override fun onResume() {
        super.onResume()
        syncPermissionState()
    }

    /**
     * The same sync also runs on start, so a screen that was stopped comes back with its
     * visibility already set.
     */
    override fun onStart() {
        super.onStart()
        syncPermissionState()

    }

    /**
     * Offers gallery (ln1) or camera (ln2). The dialog is dismissed before any launch or
     * permission request. Gallery checks storage permission only on API 23 and up, while camera
     * always checks camera permission first.
     */
    private fun showImageSourceDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage)
        val ln1 = dialog.findViewById<LinearLayout>(R.id.ln1_select_camera_or_browse_from_storage)
        val ln2 = dialog.findViewById<LinearLayout>(R.id.ln2_select_camera_or_browse_from_storage)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        ln1.setOnClickListener {
            dialog.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasStoragePermission(this)) {
                    PermissionHelper.requestStoragePermission(this)
                    return@setOnClickListener
                }
            }
            openGallery()
        }
        ln2.setOnClickListener {
            dialog.dismiss()
            if (PermissionHelper.hasCameraPermission(this)) {
                val imageUri = createCameraPhotoUri()
                pendingImageUri = imageUri
                cameraLauncher.launch(imageUri)
            } else {
                PermissionHelper.requestCameraPermission(this)
            }
        }
        dialog.show()
    }

    /**
     * Maps the tapped row to its type name. A position outside 0 to 3 would throw
     * IndexOutOfBoundsException.
     */
    override fun onInspectionSelected(position: Int) {
        reason = buildOutOfServiceTypes()[position].name
    }

    /**
     * The "" add slot has no image to enlarge, so taps on it are ignored here.
     */
    override fun showImagePreview(position: Int, url: String) {
        if (url.isNotEmpty())
            showBigImage(url, R.style.DialogAnimation)
    }

    /**
     * Response path for ApiRequest-based calls. Either connection flag shows the internet dialog.
     * Otherwise it parses the "JSON" value and branches on status, and status "10" shows the
     * update dialog. Routing needs status "1" and statusText "save_out_of_service" (statusText is
     * not set in this class). Any parse exception only dismisses the loading dialog.
     */
    override fun onResponse(mappAsyncTask: ApiRequest) {
        if (!mappAsyncTask.internetConnectionError) {
            if (!mappAsyncTask.wifi_Network_InternetConnectionError) {
                try {
                    showLoadingDialogSized("DISMISS")
                    val responseBody = mappAsyncTask.getParsedValue("JSON")
                    val jsonObject = JSONObject(responseBody)
                    val responseParser = ResponseParser(this)
                    val parser = HosResponseParser(this)
                    val status = jsonObject.getString("status")
                    if (status == "1") {
                        showLoadingDialogSized("DISMISS")
                        when (statusText) {
                            "save_out_of_service" -> {
                                val screenType = parser.getScreenType(jsonObject)
                                if (screenType == "ending_odometer") {
                                    val intent =
                                        Intent( this, BcEndingOdometerActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime" , parser.getCallDateTime(jsonObject))
                                    bundle.putString("shiftType" , parser.getShiftType(jsonObject))
                                    bundle.putString("calendarDate" , parser.getCalendarDate(jsonObject))
                                    bundle.putString("moduleName" , parser.getModuleName(jsonObject))
                                    bundle.putString("productionName" , parser.getProductionName(jsonObject))
                                    bundle.putString("licencesNo" , parser.getLicenseNo(jsonObject))
                                    bundle.putString("vehicleCallDateTime" , parser.getVehicleCallDateTime(jsonObject))
                                    bundle.putString("dvirId" , parser.getDvirId(jsonObject))
                                    bundle.putString("shiftId" , parser.getShiftId(jsonObject))
                                    bundle.putString("ptiType" , parser.getPtiType(jsonObject))
                                    bundle.putString("header" , parser.getHeader(jsonObject))
                                    bundle.putString(
                                        "endingOdometer",
                                        parser.getEndingOdometer(jsonObject)
                                    )
                                    bundle.putString("date" , parser.getDate(jsonObject))
                                    bundle.putString(
                                        "odoMeterUnit",
                                        parser.getOdometerUnit(jsonObject)
                                    )
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    applySlideInRightTransition()
                                } else if (screenType == "bc_dvir_certification") {
                                    val intent =
                                        Intent(this, BcCertificationWindowActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject))
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject))
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject))
                                    bundle.putString("moduleName" , parser.getModuleName(jsonObject))
                                    bundle.putString(
                                        "vehicleCallDateTime",
                                        parser.getVehicleCallDateTime(jsonObject)
                                    )
                                    bundle.putString("productionName", productionName)
                                    bundle.putString("licencesNo", parser.getLicenseNo(jsonObject))
                                    bundle.putString("dvirId", parser.getDvirId(jsonObject))
                                    bundle.putString("clearButton", parser.getClearButton(jsonObject))
                                    bundle.putString("submitButton", parser.getSubmitButton(jsonObject))
                                    bundle.putString("signImageUrl", parser.getSignImageUrl(jsonObject))
                                    // The sign flag is true only when the parser returns exactly
                                    // "1".
                                    bundle.putBoolean(
                                        "existingSign",
                                        parser.getExistingSign(jsonObject) == "1"
                                    )
                                    bundle.putString("declarationText", parser.getDeclarationText(jsonObject))
                                    bundle.putString("header", parser.getHeader(jsonObject))
                                    bundle.putString("shiftId", parser.getShiftId(jsonObject))
                                    bundle.putString("ptiType", parser.getPtiType(jsonObject))
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            }
                        }
                    } else if (status == "0") {
                        showLoadingDialogSized("DISMISS")
                        val errorMessage = responseParser.getFirstError(jsonObject)
                        showToast2(errorMessage)
                    } else if (status == "21") {
                        showLoadingDialogSized("DISMISS")
                        val errorMessage = parser.getMessage(jsonObject)
                        gotoMaintenance(errorMessage)
                    } else if (status == "-2") {
                        showLoadingDialogSized("DISMISS")
                        val errorMessage = responseParser.getMessage(jsonObject)
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                        gotoLogin()
                    } else if (status == "10") {
                        showLoadingDialogSized("DISMISS")
                        val errorMessage = responseParser.getUpdateAvailable(jsonObject)
                        showUpdateAvailableDialog(errorMessage)
                    } else {
                        showLoadingDialogSized("DISMISS")
                    }
                } catch (exception: Exception) {
                    showLoadingDialogSized("DISMISS")
                }
            } else {
                showLoadingDialogSized("DISMISS")
                InternetDialog.show(this," ","")
            }
        } else {
            showLoadingDialogSized("DISMISS")
            InternetDialog.show(this," ","")
        }
    }

    /**
     * Removes a photo and makes sure the strip still ends with an add slot, then rebuilds the
     * adapter.
     */
    override fun onRemoveImageClick(position: Int) {
        // A stored image's slot in existingImages is its place in the saved images, found before
        // the removal; a picture added here has no slot.
        val slot = outOfServiceData?.images?.indexOf(images[position].url) ?: -1
        // indexOf gives -1 for a photo added here, and the elvis operator gives -1 when there is
        // no saved data, so such removals leave existingImages alone.
        if (slot >= 0) existingImages?.set(slot,"0")
        images.removeAt(position)
        // The flag is overwritten on every pass, so it ends true only when the last entry is the
        // "" slot. Examples: [a, ""] becomes true; a full [a, b, c, d, e] minus one becomes [a, b,
        // c, d], which is false, so a slot is appended; an empty list never enters the loop and
        // gets a slot too.
        var isAddImage = false
        images.forEach { d->
            isAddImage = d.url.contentEquals("")
        }
        if (isAddImage) {
            // A new adapter is set in place of notifying the old one, and it wraps the same images
            // list.
            outOfServiceImageAdapter = ImageListAdapter(images, this, this)
        } else {
            images.add(Image("", true))
            outOfServiceImageAdapter = ImageListAdapter(images, this, this)
        }
        binding.rvImageList.adapter=outOfServiceImageAdapter
        Log.e("addImageDelete--",buildImageList().toString())
        Log.e("existingImagesDelete--",existingImages.toString())
    }

    /**
     * Clears any earlier camera URI and records which slot was tapped, so the next launcher result
     * lands at this position.
     */
    override fun onAddImageClick(position: Int) {
        pendingImageUri = null
        selectedImageIndex = position
        showImageSourceDialog()
    }
}
