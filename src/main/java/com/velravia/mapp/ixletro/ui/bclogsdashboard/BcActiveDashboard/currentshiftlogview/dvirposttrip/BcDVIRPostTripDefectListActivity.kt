/*
 * Shows an editable list of post-trip inspection defects, lets the user attach or remove photos
 * for one defect at a time, and forwards the edited list to the post-trip review screen. Extras
 * read in onCreate fill the pass-through fields and build the adapter. A touch on a row records
 * its position in selectedIndex, and the adapter's image callbacks then act on the defect at that
 * index. Adding a photo goes through the source dialog, then a permission request or a launcher,
 * then the result handler, then attachImage, and ends in adapter.updateImages. The done button
 * sends the same keys onward, with the adapter's current list as the defects.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip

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
import app.ui.binding.DvirPostTripDefectListBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.nextImageNumber
import com.velravia.mapp.ixletro.model.vehicledefectlist.Buttons
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.utility.ImageFileHelper
import network.ImageFileSaver
import listeners.AddImageClickListener
import app.hos.parse.PermissionHelper
import java.io.File

class BcDVIRPostTripDefectListActivity : BaseActivity(), AddImageClickListener {

    private lateinit var binding: DvirPostTripDefectListBinding

    /**
     * Adapter position of the row last touched, and -1 until a touch. The image callbacks and
     * attachImage index defectList with it, so a row touch must come before them.
     */
    private var selectedIndex: Int = -1

    /**
     * Read from the "defectList" extra. The image handlers copy the selected defect's image_list
     * and existing_images from here before passing the edited copies to the adapter.
     */
    private var defectList: ArrayList<TestDefect>? = null
    /**
     * Stays null when the extra list is missing or empty, so the image handlers skip attaching and
     * the review screen receives a null defect list.
     */
    private var adapter: EditableDefectAdapter? = null
    private var buttons: Buttons? = null
    private var shiftType: String = ""
    private var moduleName: String = ""
    private var calendarDate: String = ""
    private var callDateTime: String = ""
    private var productionName: String = ""
    private var vehicleCallDateTime: String = ""
    private var licencesNo: String = ""

    private var shiftId: String = ""

    private var enableSkip: String = ""

    private var isMajorDefectCompulsory: String = ""

    /**
     * Registered as a property initializer because AndroidX requires launchers to be registered
     * before the activity reaches STARTED. Its result goes to handleGalleryResult.
     */
    private val documentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleGalleryResult)

    /**
     * TakePicture writes the photo to the Uri given to launch and reports only a Boolean. imageUri
     * therefore holds that Uri so handleCameraResult can read the file back.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture(), ::handleCameraResult)

    /**
     * Image slot index from onAddImageClick. attachImage either inserts at it or replaces it.
     */
    private var clickedPosition: Int = -1
    private var imageUri: Uri? = null

    private var denialPending: Boolean = false
    /**
     * Set true in launchGalleryPicker. refreshPermissionState and the result handlers read it.
     */
    private var galleryPending: Boolean = false
    private var cameraPending: Boolean = false
    private var settingsPending: Boolean = false

    private var header: String = ""
    /**
     * Not read from the extras, so the review screen always receives the initial empty string.
     */
    private var nextScreen: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DvirPostTripDefectListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When there are no extras, every field keeps its default, defectList stays null and no
        // adapter is attached.
        val extras = intent.extras
        binding.toolbar.toolbarTitle.text = "Post Trip Defect List"

        if (extras != null) {
            extras.getString("screenType")
            callDateTime = extras.getString("callDateTime") ?: ""
            shiftType = extras.getString("shiftType") ?: ""
            moduleName = extras.getString("moduleName") ?: ""
            calendarDate = extras.getString("calendarDate") ?: ""

            productionName = extras.getString("productionName") ?: ""

            vehicleCallDateTime = extras.getString("vehicleCallDateTime") ?: ""
            licencesNo = extras.getString("licencesNo") ?: ""

            ptiType = extras.getString("ptiType") ?: ""
            dvirId = extras.getString("dvirId") ?: ""
            shiftId = extras.getString("shiftId") ?: ""
            defectList = extras.getParcelableArrayList("defectList")
            shiftId = extras.getString("shiftId") ?: ""
            header = extras.getString("header") ?: ""
            commonNotes = extras.getString("commonNotes") ?: ""

            buttons = extras.getParcelable("buttons")
            enableSkip = extras.getString("enableSkip") ?: ""
            isMajorDefectCompulsory = extras.getString("isMajorDefectCompulsory") ?: ""

        }

        // The adapter is built only for a non-empty list, and the RecyclerView is otherwise left
        // without one.
        if (defectList != null && defectList!!.isNotEmpty()) {
            binding.defectList.layoutManager = LinearLayoutManager(this)
            adapter = EditableDefectAdapter(this, defectList!!, this)
            binding.defectList.adapter = adapter
            binding.defectList.setHasFixedSize(true)
        }
        // Each intercepted touch over a row stores that row's adapter position, so the touch-down
        // sets selectedIndex before the row's click reaches the image callbacks. Returning false
        // lets the event continue to the row. getChildAdapterPosition can return
        // RecyclerView.NO_POSITION (-1) while the layout is changing.
        binding.defectList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val child: View? = rv.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    val strPosition: String = rv.getChildAdapterPosition(child).toString()
                    Log.e("Position-", "SelectedDefectAdapter$strPosition")
                }
                if (child != null) setSelectedIndex(rv.getChildAdapterPosition(child).toString().toInt())
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        binding.doneButton.setOnClickListener { view -> onReviewClick(view) }
        // The toolbar arrow goes through the dispatcher so that it ends in the same callback as
        // the system back.
        binding.toolbar.navigateBack.setOnClickListener { view -> onBackClick(view) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })

    }

    private fun onBackClick(view: View) {
        // Guards against repeat taps within 2000 ms of elapsed realtime. Because onReviewClick
        // shares lastTime, a back tap also blocks the done button for two seconds, and the reverse
        // holds too.
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()

        onBackPressedDispatcher.onBackPressed()
    }

    private fun onReviewClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 2000) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()
        openReviewScreen()
    }


    /**
     * Forwards every key read in onCreate, but replaces the incoming defect list with the
     * adapter's current one. This activity is not finished, so back from the review screen returns
     * here.
     */
    private fun openReviewScreen() {

        val intent = Intent(
            this,
            BcDVIRPostTripReviewedActivity::class.java
        )

        val bundle = Bundle()
        bundle.putString("callDateTime", callDateTime)
        bundle.putString("shiftType", shiftType)
        bundle.putString("calendarDate", calendarDate)
        bundle.putString("moduleName", moduleName)
        bundle.putString("header", header)
        bundle.putString("ptiType", ptiType)
        bundle.putString("productionName", productionName)
        bundle.putString("licencesNo", licencesNo)
        bundle.putString("vehicleCallDateTime", vehicleCallDateTime)
        bundle.putString("dvirId", dvirId)
        bundle.putString("shiftId", shiftId)
        bundle.putParcelableArrayList("defectList", adapter?.getDefectList())
        bundle.putParcelable("buttons", buttons)
        bundle.putString("nextScreen", nextScreen)
        bundle.putString("enableSkip", enableSkip)
        bundle.putString("commonNotes", commonNotes)

        bundle.putString("isMajorDefectCompulsory", isMajorDefectCompulsory)


        intent.putExtras(bundle)
        startActivity(intent)
        applySlideInLeftTransition()
    }


    private fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    /**
     * An entry with an empty url is ignored, so tapping an empty slot shows no preview.
     */
    override fun showImagePreview(position: Int, url: String) {
        if (url.isNotEmpty()) showBigImage(url, R.style.DialogAnimation)
    }

    /**
     * Works on copies of the selected defect's two lists. existing_images must have an entry at
     * position, because it is overwritten with "0" both in the copy and, at the step below, in the
     * defect itself.
     */
    override fun onRemoveImageClick(position: Int) {
        val imagesList = arrayListOf<Image>()
        val existingImages = arrayListOf<String>()

        defectList?.let {
            it[selectedIndex].image_list?.let { img ->
                img.forEach { im ->
                    imagesList.add(im)
                }
            }
        }
        defectList?.let {
            it[selectedIndex].existing_images?.let { img ->
                img.forEach { im ->
                    existingImages.add(im)
                }
            }
        }
        existingImages[position] = "0"

        imagesList.removeAt(position)
        // Each pass overwrites empty, so it ends up reflecting only the last remaining entry. For
        // [a, b], removing 0 leaves [b], empty is false, and [b, ""] goes to the adapter.
        var empty = false
        imagesList.forEach {
            empty = it.url.contentEquals("")
        }

        defectList?.let {
            it[selectedIndex].existing_images?.let { img ->
                img[position] = "0"
            }
        }

        // Appends an entry with an empty url unless the last entry already has one, so repeated
        // removals do not stack up several empty entries.
        if (!empty) imagesList.add(Image("", true))

        adapter?.updateImages(imagesList, position, selectedIndex, existingImages)
    }

    override fun onAddImageClick(position: Int) {
        // Cleared so that a Uri from an earlier capture or pick is not left over for this slot.
        imageUri = null
        clickedPosition = position
        showImageSourceDialog()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both branches read grantResults[0]; an interrupted request returns no results and is
        // ignored. The 500 branch ends in the camera and 501 in the document picker.
        if (grantResults.isEmpty()) return
        // In both codes, a grant only launches when PermissionHelper.isPermissionGranted() is
        // false; otherwise the pending flag is cleared and true is passed to
        // setPassCodeVisibility. On a denial, shouldShowRequestPermissionRationale is true if the
        // user can still be asked, so the permission is requested again. It is false after a
        // permanent denial, so the settings dialog is shown instead.
        when (requestCode) {
            500 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(false)
                        val uri = createCameraImageUri()
                        imageUri = uri
                        cameraLauncher.launch(uri)
                    } else {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(true)
                    }
                } else {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.CAMERA
                            )
                        ) {
                            PermissionHelper.requestCameraPermission(this@BcDVIRPostTripDefectListActivity)
                        } else {
                            PermissionHelper.setStoragePending(true)
                            showSettingsDialog()
                        }
                    } else {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(true)
                    }
                }
            }

            501 -> {
                // Received permission result for storage permission.
                // Check if the only required permission has been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(false)
                        launchGalleryPicker()
                    } else {
                        PermissionHelper.setStoragePending(false)
                        setPassCodeVisibility(true)
                    }
                } else {
                    if (!PermissionHelper.isPermissionGranted()) {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(false)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        ) {
                            PermissionHelper.requestStoragePermission(this)
                        } else {
                            PermissionHelper.setStoragePending(true)
                            showSettingsDialog()
                        }
                    } else {
                        PermissionHelper.setStoragePending(true)
                        setPassCodeVisibility(true)
                    }
                }

            }
        }
    }

    /**
     * Called from both onStart and onResume, so the state is re-evaluated after returning from the
     * picker, the camera or the system settings.
     */
    override fun onStart() {
        super.onStart()
        refreshPermissionState()
    }

    override fun onResume() {
        super.onResume()
        refreshPermissionState()
    }

    /**
     * On M and above, holding either permission only matters while galleryPending is set. In that
     * case false is passed, then true if cameraPending is also set. With galleryPending true and
     * cameraPending false, the last call passes false. Below M, true is passed first and then
     * overridden the same way.
     */
    private fun refreshPermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.hasStoragePermission(this) || PermissionHelper.hasCameraPermission(
                    this
                )
            ) {//permissionGranted
                if (galleryPending) {
                    setPassCodeVisibility(false)
                    if (cameraPending) setPassCodeVisibility(true)
                }
            } else if (denialPending) {
                setPassCodeVisibility(false)
                if (settingsPending) setPassCodeVisibility(true)
            } else {
                setPassCodeVisibility(true)
            }
        } else {
            setPassCodeVisibility(true)
            if (galleryPending) {
                setPassCodeVisibility(false)
                if (cameraPending) setPassCodeVisibility(true)
            }
        }
    }


    /**
     * Shows SettingsDialog to change permissions
     */
    private fun showSettingsDialog() {
        // Not cancelable by back or an outside touch, so only the two buttons close it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.settings_permissions_dialog_layout)
        val btnDeny = dialog.findViewById<Button>(R.id.btnDeny)
        val btnSettings = dialog.findViewById<Button>(R.id.btnSettings)
        val txtMsg = dialog.findViewById<TextView>(R.id.txtMsg)

        // Above Q (API 30 and later), a different message string is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) txtMsg.text =
            getString(R.string.message_permission_go_to_settings_A11)
        else txtMsg.setText(R.string.message_permission_go_to_settings)

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        btnDeny.setOnClickListener { dismissDialog(dialog, it) }
        btnSettings.setOnClickListener { openAppSettings(dialog, it) }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Only dismisses the dialog. The storage-pending flag, set to true before the dialog was
     * shown, stays as it was.
     */
    fun dismissDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    // navigating user to app settings
    private fun openAppSettings(dialog: Dialog, view: View?) {
        val intent = Intent()
        // Opens this app's system details page, where its permissions can be changed. The dialog
        // is dismissed right after starting it.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        this.startActivity(intent)
        dialog.dismiss()
    }

    private fun createCameraImageUri(): Uri {

        // A fixed name in filesDir, so each capture overwrites the previous file. The authority
        // must match a FileProvider declared in the manifest whose paths cover filesDir, or
        // getUriForFile throws IllegalArgumentException.
        var file = File(applicationContext.filesDir, "camera_photo.png")

        return FileProvider.getUriForFile(
            applicationContext, "com.velravia.mapp.fileProvider", file
        )
    }

    /**
     * These three are filled from the extras in onCreate and forwarded unchanged to the review
     * screen.
     */
    private var ptiType = ""
    private var dvirId = ""
    private var commonNotes: String = ""
    /**
     * A cancelled capture (success false) only makes the visibility call. On success, the photo at
     * imageUri is decoded to a bitmap, and the Uri that getUriFromBitmap returns for it is what
     * attachImage saves.
     */
    private fun handleCameraResult(success: Boolean) {
        if (cameraPending) {
            setPassCodeVisibility(true)
            galleryPending = false
        } else setPassCodeVisibility(false)
        if (success) {
            val imageManager = ImageFileHelper()
            val bitmap = imageManager.loadBitmap(this, imageUri)
            Log.e("imageUri", imageManager.getUriFromBitmap(bitmap, this).toString())
            val currentAdapter = adapter
            if (currentAdapter != null) {
                val list = defectList
                if (list != null) {
                    attachImage(list, currentAdapter, imageManager.getUriFromBitmap(bitmap, this))
                }
            }
        }
    }

    private fun handleGalleryResult(result: ActivityResult) {
        // Only RESULT_OK is handled, so a dismissed picker makes no visibility call and leaves
        // galleryPending set.
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (cameraPending) {
                setPassCodeVisibility(true)
                galleryPending = false
            } else setPassCodeVisibility(false)
            // Below M there is no runtime storage permission, so the picked Uri is used directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.hasStoragePermission(
                    this
                )
            ) {//permissionGranted
                if (data?.data != null) {
                    val uri = data.data
                    imageUri = uri
                    val list = defectList
                    val currentAdapter = adapter
                    if (list != null && uri != null && currentAdapter != null)
                        attachImage(list, currentAdapter, uri)
                }
            }
        }

    }


    //attach image to particular picker
    private fun attachImage(list: ArrayList<TestDefect>, adapter: EditableDefectAdapter, imageUri: Uri) {
        val imageFileSaver = ImageFileSaver()
        var imgCount = 0
        val existingImages = arrayListOf<String>()
        val imagesList = arrayListOf<Image>()

        list[selectedIndex].image_list.forEach { im ->
            imagesList.add(im)
        }

        list[selectedIndex].existing_images.forEach { im ->
            existingImages.add(im)
        }
        Log.e("updateExistingImages==", existingImages.toString())

        // An empty upload_file_limit means a limit of 5. Otherwise the string is parsed as an Int.
        val maxLimit: Int =
            if (list[selectedIndex].upload_file_limit.isNotEmpty()) list[selectedIndex].upload_file_limit.toInt() else 5

        // When the list already holds maxLimit or more entries, the slot at clickedPosition is
        // replaced instead of a new one being inserted. With a limit of 3 and 3 entries, tapping
        // slot 1 replaces entry 1 and the name ends "_image_3.jpg", or the next number no other image
        // of the defect holds.
        if (imagesList.size > maxLimit - 1) {

            imgCount = nextImageNumber(imagesList, list[selectedIndex].id, maxLimit, maxLimit)

            val file = imageFileSaver.save(
                this@BcDVIRPostTripDefectListActivity,
                imageUri,
                ("${System.currentTimeMillis() % 1000}_" + getDriverId() + "_" + list[selectedIndex].id + "_image_" + imgCount + ".jpg")
            ) ?: return
            imagesList[clickedPosition] = Image(file.absolutePath, true)
        } else {
            // Below the limit, the new image is inserted at clickedPosition and the list grows by
            // one. With limit 5 and two entries, tapping slot 2 inserts at index 2, and
            // nextImageNumber receives 2 as the count.
            imgCount = nextImageNumber(imagesList, list[selectedIndex].id, imagesList.size, maxLimit)
            // The file name joins the current milliseconds mod 1000 (0 to 999), the driver id, the
            // defect id and the image number.
            val file = imageFileSaver.save(
                this@BcDVIRPostTripDefectListActivity,
                imageUri,
                ("${System.currentTimeMillis() % 1000}_" + getDriverId() + "_" + list[selectedIndex].id + "_image_" + imgCount + ".jpg")
            ) ?: return
            imagesList.add(clickedPosition, Image(file.absolutePath, true))
        }

        // Only the copy is marked here, unlike onRemoveImageClick, which also writes into the
        // defect. existing_images must hold at least clickedPosition + 1 entries.
        existingImages[clickedPosition] = "0"

        Log.e("images01", imagesList.toString())
        adapter.updateImages(imagesList, clickedPosition, selectedIndex, existingImages)
        // Redraws every row, not only the selected one.
        adapter.notifyDataSetChanged()
    }

    private fun launchGalleryPicker() {
        // Set before launching so that refreshPermissionState, which runs when the activity
        // resumes, sees the pick as pending.
        galleryPending = true
        PermissionHelper.startCameraWatch()

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf(
                "image/jpeg", "image/png"
            )
        )
        documentLauncher.launch(intent)
    }

    /**
     * The first layout opens the document picker and the second opens the camera. Each closes the
     * dialog before going on, and a cancel leaves clickedPosition set but launches nothing.
     */
    private fun showImageSourceDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage)
        val ln1 = dialog.findViewById<LinearLayout>(R.id.ln1_select_camera_or_browse_from_storage)
        val ln2 = dialog.findViewById<LinearLayout>(R.id.ln2_select_camera_or_browse_from_storage)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        ln1.setOnClickListener { v -> onCameraSelected(dialog, v) }
        ln2.setOnClickListener { v -> onBrowseSelected(dialog, v) }

        dialog.show()
    }

    /**
     * On M and above, missing storage permission is requested first, and the picker is then
     * launched from onRequestPermissionsResult on a grant. Below M, the picker opens directly.
     */
    private fun onCameraSelected(dialog: Dialog, v: View?) {
        dialog.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasStoragePermission(this)) {
                PermissionHelper.requestStoragePermission(this)
            } else {
                launchGalleryPicker()
            }
        } else {
            launchGalleryPicker()
        }
    }

    private fun onBrowseSelected(dialog: Dialog, v: View?) {
        dialog.dismiss()
        // With camera permission, a fresh file Uri is stored in imageUri before launching so that
        // handleCameraResult can read the capture. Without it, the grant is handled in
        // onRequestPermissionsResult, which creates the Uri and launches the camera there.
        if (PermissionHelper.hasCameraPermission(this)) {
            val uri = createCameraImageUri()
            imageUri = uri
            cameraLauncher.launch(uri)
        } else {
            PermissionHelper.requestCameraPermission(this)
        }

    }

}
