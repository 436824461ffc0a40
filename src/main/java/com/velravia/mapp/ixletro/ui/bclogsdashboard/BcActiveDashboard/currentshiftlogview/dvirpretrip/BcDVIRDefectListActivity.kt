/*
 * Lets the driver attach photos to each defect of a pre-trip vehicle inspection, then hands the
 * edited defect list on to the pre-trip screen. The defect list and trip context arrive as intent
 * extras in onCreate, and an EditableDefectAdapter renders them; a touch listener records which
 * row was touched, and the add, remove and preview callbacks come back through
 * AddImageClickListener. Adding an image goes through a source dialog and a runtime permission
 * check, then to either the camera or the document picker. Both results meet in updateImageList,
 * which saves the file and replaces or inserts it in that defect's image list.
 * selectedDefectPosition and imagePosition must be set by a row touch and an add click before a
 * result arrives, while the passcode visibility is set from the same request flags in the
 * permission results, activity results, onStart and onResume.
 */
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
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.defects.ui.EditableDefectAdapter
import app.hos.parse.PermissionHelper
import app.ui.binding.DvirDefectListBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.utility.ImageFileHelper
import network.ImageFileSaver
import listeners.AddImageClickListener
import java.io.File

class BcDVIRDefectListActivity : BaseActivity(), AddImageClickListener {
    /**
     * Trip context read from the launching intent in onCreate and passed on to DVIRPreTripActivity
     * by onDoneClicked.
     */
    private var dvirId: String? = null
    private var vehicleCallDateTime = ""
    private var ptiType: String? = null
    private var commonNotes= ""
    private var enableSkip= ""
    /**
     * Defects received under the extra key defectList; onRemoveImageClick also changes the
     * existing_images of the selected entry in place.
     */
    private var defectList: ArrayList<TestDefect>? = null
    private var productionName = ""
    private var licencesNo = ""
    private var shiftId = ""
    private var header = ""

    private var defectAdapter: EditableDefectAdapter? = null

    private var imageUri: Uri? = null
    /**
     * Row index of the defect last touched, set by the RecyclerView touch listener; it is -1 until
     * a row is touched, and updateImageList and onRemoveImageClick use it as an index into
     * defectList.
     */
    private var selectedDefectPosition = -1
    /**
     * Request-state flags that refreshPermissionState and the two result callbacks combine to
     * decide the passcode visibility.
     */
    private var cameraPermissionRequested = false
    private var galleryPickRequested = false
    private var storagePermissionRequested = false
    private var captureInProgress = false

    private var  shiftType = ""
    private var  moduleName= ""
    private var calendarDate = ""
    private var callDateTime = ""

    /**
     * Image slots built once in onCreate by buildImageList.
     */
    private var imageList: ArrayList<Image> = ArrayList()
    /**
     * Slot index inside the selected defect's image list where the next picked or captured image
     * goes; set by onAddImageClick.
     */
    private var imagePosition = -1

    /**
     * Registered at construction because result launchers must be registered before the activity
     * is started; receives the ACTION_OPEN_DOCUMENT pick.
     */
    private val documentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(result)
        }

    /**
     * TakePicture writes the photo to the URI passed to launch and reports only whether it was
     * saved, so imageUri must hold that URI until onCameraResult reads it.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            onCameraResult(saved)
        }

    private lateinit var binding: DvirDefectListBinding

    private fun setSelectedPosition(position: Int) {
        selectedDefectPosition = position
    }

    private fun openGalleryPicker() {
        imageUri = null
        galleryPickRequested = true
        PermissionHelper.startCameraWatch()
        val pickIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_OPEN_DOCUMENT
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        }
        documentLauncher.launch(pickIntent)
    }

    /**
     * Sets the passcode visibility from captureInProgress first. Only when the photo was saved
     * does it reload the file at imageUri as a bitmap, turn it back into a URI through
     * ImageFileHelper and pass that to updateImageList. Nothing is stored when the adapter or
     * defectList is null.
     */
    private fun onCameraResult(saved: Boolean) {
        if (captureInProgress) {
            setPassCodeVisibility(true)
            galleryPickRequested = false
        } else {
            setPassCodeVisibility(false)
        }
        if (saved) {
            val imageHelper = ImageFileHelper()
            val loadedBitmap = imageHelper.loadBitmap(this, imageUri)
            Log.e("imageUri", imageHelper.getUriFromBitmap(loadedBitmap, this).toString())
            defectAdapter?.let { adapter ->
                val defects = defectList ?: return@let
                val file = imageHelper.getUriFromBitmap(loadedBitmap, this)
                updateImageList(defects, adapter, file)
            }
        }
    }

    /**
     * Every capture targets the same camera_photo.png in the app's private files directory, so
     * each new photo overwrites the previous one; the authority must match the app's declared
     * FileProvider or getUriForFile throws IllegalArgumentException.
     */
    private fun createCameraImageUri(): Uri {
        val outputFile = File(applicationContext.filesDir, "camera_photo.png")
        return FileProvider.getUriForFile(applicationContext, "com.velravia.mapp.fileProvider", outputFile)
    }

    /**
     * Saves the image under a generated name and places it at imagePosition, working on copies of
     * the selected defect's image_list and existing_images that are then handed to the adapter.
     * Needs selectedDefectPosition and imagePosition to be valid indices; if save returns null,
     * nothing changes.
     */
    private fun updateImageList(
        defects: ArrayList<TestDefect>,
        adapter: EditableDefectAdapter,
        file: Uri,
    ) {
        val imageFileSaver = ImageFileSaver()
        val existingImages: ArrayList<String> = ArrayList()
        val updatedImageList: ArrayList<Image> = ArrayList()
        // An empty upload_file_limit means a limit of 3; any other value must parse as an integer
        // or toInt throws NumberFormatException.
        val maxFileLimit = if (defects[selectedDefectPosition].upload_file_limit.length > 0) {
            defects[selectedDefectPosition].upload_file_limit.toInt()
        } else {
            3
        }
        defects[selectedDefectPosition].image_list.forEach { updatedImageList.add(it) }
        defects[selectedDefectPosition].existing_images.forEach { existingImages.add(it) }
        Log.e("updateExistingImages==", existingImages.toString())

        // With a limit of 3, a list of 3 entries is full, so the new image replaces the entry at
        // imagePosition; a list of 2 gets it inserted at imagePosition, shifting later entries
        // right.
        if (updatedImageList.size > maxFileLimit - 1) {
            // The name joins the current millis modulo 1000 (0 to 999), driverId, the defect id
            // and the number from nextImageNumber, which gets the limit here and the current size
            // in the insert branch.
            val savedFile = imageFileSaver.save(
                this,
                file,
                "${System.currentTimeMillis() % 1000}_${driverId}_${defects[selectedDefectPosition].id}_image_${nextImageNumber(updatedImageList, defects[selectedDefectPosition].id, maxFileLimit, maxFileLimit)}.jpg",
            ) ?: return
            updatedImageList[imagePosition] = Image(savedFile.absolutePath, true)
        } else {
            val size = updatedImageList.size
            val savedFile = imageFileSaver.save(
                this,
                file,
                "${System.currentTimeMillis() % 1000}_${driverId}_${defects[selectedDefectPosition].id}_image_${nextImageNumber(updatedImageList, defects[selectedDefectPosition].id, size, maxFileLimit)}.jpg",
            ) ?: return
            updatedImageList.add(imagePosition, Image(savedFile.absolutePath, true))
        }
        // existing_images must already hold an entry at imagePosition, or set throws
        // IndexOutOfBoundsException.
        existingImages[imagePosition] = "0"
        Log.e("images01", updatedImageList.toString())
        // The adapter receives the copies, and notifyDataSetChanged then redraws every row.
        adapter.updateImages(updatedImageList, imagePosition, selectedDefectPosition, existingImages)
        adapter.notifyDataSetChanged()
    }

    /**
     * Each stored URL becomes an Image flagged false, and an empty-URL Image flagged true is
     * appended as a trailing slot unless there are already 5 or more. In onCreate imageList is
     * still its initial empty list, so the result there is that single empty-URL entry.
     */
    private fun buildImageList(): ArrayList<Image> {
        val images: ArrayList<Image> = ArrayList()
        if (this.imageList.isNotEmpty() && this.imageList.size > 0) {
            for (item in this.imageList) {
                images.add(imagePosition, Image(item.url, false))
            }
            if (this.imageList.size >= 5) {
                return images
            }
            images.add(Image("", true))
        } else {
            images.add(Image("", true))
        }
        return images
    }

    /**
     * Shows a dialog that cannot be cancelled and either closes or opens this app's system details
     * page, where a permanently denied permission can be granted; devices above Android 10 get a
     * different message.
     */
    private fun showPermissionSettingsDialog() {
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.settings_permissions_dialog_layout)
        }
        val denyButton = dialog.findViewById<View>(R.id.btnDeny) as Button
        val settingsButton = dialog.findViewById<View>(R.id.btnSettings) as Button
        val messageView = dialog.findViewById<View>(R.id.txtMsg) as TextView
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            messageView.text = getString(R.string.message_permission_go_to_settings_A11)
        } else {
            messageView.setText(R.string.message_permission_go_to_settings)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        denyButton.setOnClickListener { dismissDialog(dialog, it) }
        settingsButton.setOnClickListener { openAppSettings(dialog, it) }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun openAppSettings(dialog: Dialog, view: View) {
        val settingsIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(settingsIntent)
        dialog.dismiss()
    }

    private fun finishActivity() {
        applySlideInLeftTransition()
    }

    /**
     * Ignores taps within 2000 ms of the last accepted one; lastTime is shared with onDoneClicked,
     * so a back tap also blocks Done for 2 seconds, and the reverse.
     */
    private fun onBackClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000L) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()
        this.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Starts DVIRPreTripActivity with the adapter's current defect list under selectedDefectList
     * plus the trip context; the value read from the notes extra goes out as commonNotes. finish()
     * is not called here.
     */
    private fun onDoneClicked(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000L) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()

        val intent = Intent(this, DVIRPreTripActivity::class.java)
        val args = Bundle()
        args.putParcelableArrayList("selectedDefectList", defectAdapter?.getDefectList())
        args.putString("callDateTime", callDateTime)
        args.putString("shiftType", shiftType)
        args.putString("calendarDate", calendarDate)
        args.putString("moduleName", moduleName)
        args.putString("header", header)
        args.putString("ptiType", ptiType)
        args.putString("productionName", productionName)
        args.putString("licencesNo", licencesNo)
        args.putString("vehicleCallDateTime", vehicleCallDateTime)
        args.putString("dvirId", dvirId)
        args.putString("shiftId", shiftId)
        args.putString("commonNotes",commonNotes)
        args.putString("enableSkip",enableSkip)

        intent.putExtras(args)
        startActivity(intent)
        applySlideInLeftTransition()
    }

    /**
     * The first layout browses storage and the second opens the camera; closing the dialog by back
     * or an outside tap adds nothing.
     */
    private fun showImageSourceDialog() {
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.select_camera_or_browse_from_storage)
        }
        val browseOption = dialog.findViewById<View>(R.id.ln1_select_camera_or_browse_from_storage) as LinearLayout
        val cameraOption = dialog.findViewById<View>(R.id.ln2_select_camera_or_browse_from_storage) as LinearLayout
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        browseOption.setOnClickListener { onBrowseOptionClicked(dialog, it) }
        cameraOption.setOnClickListener { onCameraOptionClicked(dialog, it) }
        dialog.show()
    }

    /**
     * On Android 6 and later, missing storage permission starts a request whose result, code 501
     * in onRequestPermissionsResult, can open the picker once granted; older versions grant
     * permissions at install, so the picker opens directly.
     */
    private fun onBrowseOptionClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.hasStoragePermission(this)) {
            PermissionHelper.requestStoragePermission(this)
            return
        }
        openGalleryPicker()
    }

    /**
     * With camera permission, the URI is stored in imageUri before launching so onCameraResult can
     * load the file; without it, the result arrives under code 500, which can launch the camera
     * once granted.
     */
    private fun onCameraOptionClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
        if (PermissionHelper.hasCameraPermission(this)) {
            val uri = createCameraImageUri()
            imageUri = uri
            cameraLauncher.launch(uri)
        } else {
            PermissionHelper.requestCameraPermission(this)
        }
    }

    /**
     * Only a RESULT_OK pick is used. On Android 6 and later storage permission must still be
     * granted, and the returned intent must carry a URI; otherwise it returns having only updated
     * the passcode visibility.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (captureInProgress) {
                setPassCodeVisibility(true)
                galleryPickRequested = false
            } else {
                setPassCodeVisibility(false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasStoragePermission(this) || data?.data == null) return
            } else if (data?.data == null) return

            imageUri = data?.data
            data?.data
            defectList?.let { list ->
                val uri = imageUri ?: return@let
                defectAdapter?.let { adapter ->
                    updateImageList(list, adapter, uri)
                }
            }
        }
    }

    /**
     * The last setPassCodeVisibility call decides. On Android 6 and later, a granted permission
     * with galleryPickRequested true and captureInProgress false ends hidden; with neither
     * permission and cameraPermissionRequested false, both inner branches are skipped and it ends
     * visible.
     */
    private fun refreshPermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.hasStoragePermission(this) || PermissionHelper.hasCameraPermission(this)) {
                if (!galleryPickRequested) return
                setPassCodeVisibility(false)
                if (!captureInProgress) return
            } else if (cameraPermissionRequested) {
                setPassCodeVisibility(false)
                if (!storagePermissionRequested) return
            }
        } else {
            // Below Android 6 the same two flags are checked, but visibility is first set to
            // shown.
            setPassCodeVisibility(true)
            if (!galleryPickRequested) return
            setPassCodeVisibility(false)
            if (!captureInProgress) return
        }
        setPassCodeVisibility(true)
    }

    /**
     * Empty-URL entries are add slots, so only entries with a URL open the enlarged preview.
     */
    override fun showImagePreview(
        position: Int,
        url: String,
    ) {
        if (url.length > 0) {
            showBigImage(url, R.style.DialogAnimation)
        }
    }

    /**
     * existing_images is set to "0" at position both in a copy and in the defect itself, while
     * image_list changes only in the copy given to the adapter.
     */
    override fun onRemoveImageClick(position: Int) {
        val existingImages = ArrayList<String>()
        val imageList = ArrayList<Image>()
        defectList?.get(selectedDefectPosition)?.image_list?.forEach { imageList.add(it) }
        defectList?.get(selectedDefectPosition)?.existing_images?.forEach { existingImages.add(it) }
        existingImages[position] = "0"
        defectList?.get(selectedDefectPosition)?.existing_images?.set(position, "0")
        imageList.removeAt(position)
        var hasPlaceholder = false
        // The flag is overwritten on each pass, so it ends true only when the last entry has an
        // empty URL; an empty list leaves it false, and in both false cases an empty-URL slot is
        // appended.
        for (item in imageList) {
            hasPlaceholder = item.url.contentEquals("")
        }
        if (!hasPlaceholder) {
            imageList.add(Image("", true))
        }
        val adapter = defectAdapter ?: return
        adapter.updateImages(
            imageList,
            position,
            selectedDefectPosition,
            existingImages,
        )
    }

    /**
     * Records the tapped slot so updateImageList knows where to insert or replace, then asks for
     * the image source.
     */
    override fun onAddImageClick(position: Int) {
        imageUri = null
        imagePosition = position
        showImageSourceDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DvirDefectListBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.toolbar.toolbarTitle.setText("DVIR Pre Trip")

        // Without extras no field is read and no adapter is attached, so defectList and
        // defectAdapter stay null.
        val extras = intent.extras

        if (extras != null) {
            extras.getString("screenType")
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""
            productionName = extras.getString("productionName") ?: ""
            vehicleCallDateTime = extras.getString("vehicleCallDateTime") ?: ""
            licencesNo = extras.getString("licencesNo") ?: ""
            ptiType = extras.getString("ptiType")
            dvirId = extras.getString("dvirId")
            defectList = extras.getParcelableArrayList("defectList")
            shiftId = extras.getString("shiftId") ?: ""
            header = extras.getString("header") ?: ""
            // The notes extra is stored as commonNotes.
            commonNotes = extras.getString("notes") ?: ""
            extras.getInt("editPosition")
            extras.getString("selectedName")
            extras.getBoolean("isFromAddRemove")
            enableSkip=extras.getString("enableSkip")?:""

            imageList = buildImageList()

            binding.defectList.layoutManager = LinearLayoutManager(this)
            binding.defectList.setHasFixedSize(true)
            binding.defectList.setNestedScrollingEnabled(false)
            defectAdapter = defectList?.let { EditableDefectAdapter(this, it, this) }
            binding.defectList.adapter = defectAdapter
            // Each touch on the list first reaches onInterceptTouchEvent, which stores the adapter
            // position of the row under the finger before a button in that row handles the tap;
            // returning false leaves the touch to the rows, and a touch outside any row keeps the
            // old position.
            binding.defectList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    recyclerView: RecyclerView,
                    e: MotionEvent,
                ): Boolean {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    child?.let { recyclerView.getChildAdapterPosition(it).toString() }
                        ?.let { Log.e("DefectAdapterPosition-", it) }
                    child?.let { recyclerView.getChildAdapterPosition(it).toString() }
                        ?.let { setSelectedPosition(it.toInt()) }
                    return false
                }

                override fun onTouchEvent(
                    recyclerView: RecyclerView,
                    e: MotionEvent,
                ) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })
        }

        binding.toolbar.navigateBack.setOnClickListener { onBackClicked(it) }
        binding.doneButton.setOnClickListener { onDoneClicked(it) }

        // Both the toolbar arrow and the system back end here: finish(), then the slide
        // transition.
        this.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    finishActivity()
                }
            },
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was interrupted, so nothing is done.
        if (grantResults.isEmpty()) return
        when (requestCode) {
            // camera permission request
            500 -> {
                // On a grant, the camera opens only when PermissionHelper.isPermissionGranted() is
                // false; when it is true, only the pending flag and passcode change.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.storagePending = false
                        setPassCodeVisibility(false)
                        val uri = createCameraImageUri()
                        imageUri = uri
                        cameraLauncher.launch(uri)
                    } else {
                        PermissionHelper.storagePending = false
                        setPassCodeVisibility(true)
                    }
                    return
                } else if (PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.storagePending = true
                        setPassCodeVisibility(true)
                        return
                    } else {
                        PermissionHelper.storagePending = true
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CAMERA,
                            )
                        ) {
                            PermissionHelper.requestCameraPermission(this)
                            return
                        }
                    }
                PermissionHelper.storagePending = true
                showPermissionSettingsDialog()
            }

            // storage permission request
            501 -> {
                // Same flow as code 500: a grant opens the picker when isPermissionGranted() is
                // false, and a denial either asks again or falls through to the settings dialog.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.storagePending = false
                        setPassCodeVisibility(false)
                        openGalleryPicker()
                    } else{
                        PermissionHelper.storagePending = false
                        setPassCodeVisibility(true)
                    }
                    return
                } else {
                    if (PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.storagePending = true
                        setPassCodeVisibility(true)
                        return
                    } else{
                        PermissionHelper.storagePending = true
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                            )
                        ) {
                            PermissionHelper.requestStoragePermission(this)
                            return
                        }
                    }
                }
                PermissionHelper.storagePending = true
                showPermissionSettingsDialog()
            }

            else -> return
        }
    }

    /**
     * Runs after onStart, so a fresh start or a return from the picker, camera or settings
     * refreshes twice; both runs read the same permissions and flags and give the same visibility.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionState()
    }

    override fun onStart() {
        super.onStart()
        refreshPermissionState()
    }
}
