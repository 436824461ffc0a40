/*
 * Lets the user review the post-trip defects passed in through the intent, edit each one's
 * intensity, note and images, add shared notes, and submit everything as one POST with image files
 * attached. onCreate copies the extras into the string fields and defectList, chooses the rows to
 * show into shownDefects, and wires the buttons. An item touch listener stores the touched row in
 * defectPosition, and the image pickers, attachImage and onRemoveImageClick all index by that
 * value. Done runs collectAndSubmit, then submitDefects, and onResponse opens the screen named by
 * the server. The add/remove defects label instead restarts the defect list screen with the
 * current state.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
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
import com.google.gson.GsonBuilder
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.outofservice.Image
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.nextImageNumber
import com.velravia.mapp.ixletro.model.vehicledefectlist.Buttons
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity
import com.velravia.mapp.utility.ImageFileHelper
import com.squareup.picasso.Picasso
import app.api.ViewModelFactory
import app.defects.ui.DvirPostTripViewModel
import app.defects.ui.SelectedDefectAdapter
import app.hos.parse.HosResponseParser
import app.hos.parse.PermissionHelper
import app.ui.binding.DvirPostTripReviewedBinding
import dvir.ImageAdapter
import network.ApiRequest
import network.ImageFileSaver
import network.InternetDialog
import network.ResponseCallback
import network.ResponseParser
import listeners.AddImageClickListener
import org.json.JSONObject
import java.io.File

class BcDVIRPostTripReviewedActivity : BaseActivity(), SelectedDefectAdapter.OnDefectEditClickListener,
    ResponseCallback, AddImageClickListener {


    /**
     * The string fields below are filled from intent extras in onCreate, with "" for any missing
     * extra. openDefectList passes them back out, and submitDefects sends them as request
     * parameters.
     */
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
    private var header = ""
    /**
     * The notes sheet's text watcher writes each keystroke here. Typed text stays even when the
     * sheet is swiped away; only its Close button resets this to "".
     */
    private var commonNotes = ""
    private var nextScreen = ""
    private var uploadUrl = ""
    /**
     * Overwritten by onEditClick, attachImage and onRemoveImageClick. It forms the middle part of
     * every saved image file name.
     */
    private var defectId = ""
    private var enableSkip = ""
    /**
     * When this is "1", Done is refused unless some entry in defectList has intensity "1".
     */
    private var isMajorDefectCompulsory = ""

    /**
     * The full defect list from the extras, or null if the extra is absent. Its TestDefect
     * instances are the same objects that shownDefects holds, so row edits change these entries
     * too.
     */
    private var defectList: ArrayList<TestDefect>? = null
    private var buttons: Buttons? = null
    private var selectedDefectAdapter: SelectedDefectAdapter? = null
    /**
     * Maps the upload name without its extension to the renamed local file. collectAndSubmit
     * clears and rebuilds it on each submit, and it goes to ApiRequest as the file parts.
     */
    private val imageFiles = HashMap<String, File>()
    /**
     * Selected defects that already have an intensity, filled once in onCreate.
     */
    private val selectedDefects = ArrayList<TestDefect>()
    /**
     * Defects backing the rows, by row position. attachImage reads upload_file_limit from here by
     * defectPosition.
     */
    private var shownDefects = ArrayList<TestDefect>()
    /**
     * showEditDefectDialog points this at the edited defect's own image_list. The add and set
     * calls in attachImage therefore write straight into that defect.
     */
    private var defectImages = ArrayList<Image>()
    /**
     * Assigned only in showEditDefectDialog, so an edit sheet must have opened before image
     * results or removals reach this adapter.
     */
    private lateinit var imageListAdapter: ImageAdapter
    /**
     * Both positions stay -1 until a row touch, onAddImage or the edit sheet's Add image card sets
     * them. attachImage and onDeleteImage index lists with them.
     */
    private var imageIndex = -1
    /**
     * Set by setDefectPosition from the row touch listener, and by nothing else in this class.
     */
    private var defectPosition = -1
    /**
     * Rebound each time the edit sheet inflates, so it always refers to the most recently opened
     * sheet.
     */
    private lateinit var cameraImageView: ImageView
    /**
     * Holds the camera target URI or the URI picked from the gallery. attachImage saves its file
     * from this field.
     */
    private var cameraUri: Uri? = null
    /**
     * Set to true by openGallery. refreshPermissionState reads it, and the picker callbacks reset
     * it.
     */
    private var galleryPending: Boolean = false
    private var storagePending: Boolean = false
    private var cameraPending: Boolean = false
    private var settingsPending: Boolean = false
    private lateinit var cardRemoveLayout: LinearLayout
    private  lateinit var binding: DvirPostTripReviewedBinding

    /**
     * Builds a fresh bottom sheet on each call, prefilled with commonNotes. Done shows the notes
     * block with the current text. Close hides the block and clears the notes. A cancel only
     * brings back the Add label when the block is not already visible.
     */
    private fun showNotesDialog() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.add_nots_remarks_dialog_layout, null)
        val etNotes = view.findViewById<EditText>(R.id.etNotes)
        val btnDone = view.findViewById<Button>(R.id.btnDone)
        val btnClose = view.findViewById<Button>(R.id.btnClose)
        etNotes.setText(commonNotes)
        // Writing on every change keeps commonNotes current even when the sheet is dismissed
        // without Done.
        etNotes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                commonNotes = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        btnDone.setOnClickListener {
            binding.notesLayout.visibility = View.VISIBLE
            binding.showNotesLabel.visibility = View.VISIBLE
            binding.showNotesLabel.text = commonNotes
            dialog.dismiss()
        }
        btnClose.setOnClickListener {
            binding.notesLayout.visibility = View.GONE
            binding.showNotesLabel.visibility = View.GONE
            binding.addNotesLabel.visibility = View.VISIBLE
            commonNotes = ""
            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            // The Add label was hidden when the sheet opened (see the addNotesLabel click
            // handler). Without this it would stay hidden after a cancel with no saved notes.
            if (binding.notesLayout.visibility != View.VISIBLE) binding.addNotesLabel.visibility = View.VISIBLE
        }
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Runs from both onStart and onResume. It chooses the setPassCodeVisibility argument from the
     * permission checks and pending flags. Where a branch calls twice, the later call wins.
     * Example: on API 23+ with storage granted, galleryPending true and storagePending false, only
     * false is applied.
     */
    private fun refreshPermissionState() {
        if (SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.hasStoragePermission(this) || PermissionHelper.hasCameraPermission(
                    this
                )
            ) {
                if (galleryPending) {
                    // When storagePending is true, the call on the next line overrides this false
                    // with true.
                    setPassCodeVisibility(false)
                    if (storagePending) setPassCodeVisibility(true)
                }
            } else {
                if (settingsPending) {
                    setPassCodeVisibility(false)
                    if (cameraPending) setPassCodeVisibility(true)
                } else {
                    setPassCodeVisibility(true)
                }
            }
        } else {
            setPassCodeVisibility(true)
            if (galleryPending) {
                setPassCodeVisibility(false)
                if (storagePending) setPassCodeVisibility(true)
            }
        }
    }

    /**
     * Only runs the slide-in-left animation. The back callback calls finish itself first.
     */
    private fun finishWithLeftTransition() {
        applySlideInLeftTransition()
    }

    /**
     * This is created as a property initializer because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED. A result other than RESULT_OK
     * does nothing. An OK result with no data URI, or on API 23+ without storage permission, is
     * dropped after the flag updates.
     */
    private val galleryLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (storagePending) {
                    setPassCodeVisibility(true)
                    galleryPending = false
                } else {
                    setPassCodeVisibility(false)
                }
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionHelper.hasStoragePermission(this) || data?.data == null) {
                        return@registerForActivityResult
                    }
                } else if (data?.data == null) {
                    return@registerForActivityResult
                }
                // attachImage saves from cameraUri, so the picked URI has to be stored here before
                // that call.
                cameraUri = data?.data
                val selectedUri = cameraUri
                if (selectedUri != null) {
                    // selectedDefectAdapter stays null when onCreate had no defects to show, and
                    // then nothing is attached.
                    val adapter = selectedDefectAdapter
                    if (adapter != null) {
                        attachImage(
                            selectedUri,
                            defectPosition,
                            imageIndex,
                            adapter,
                            imageListAdapter
                        )
                    }
                }
            }
        }

    /**
     * TakePicture writes the photo into the URI passed to launch (from createCameraUri) and
     * reports only success. The flag handling runs before the success check, so it also happens
     * when capture is cancelled.
     */
    private val cameraLauncher =
        registerForActivityResult<Uri, Boolean>(
            ActivityResultContracts.TakePicture()
        ) { success: Boolean ->
            if (storagePending) {
                setPassCodeVisibility(true)
                galleryPending = false
            } else {
                setPassCodeVisibility(false)
            }
            if (success) {
                // The photo is re-read through loadBitmap and re-encoded to a new URI before
                // it is attached.
                val imageFileHelper = ImageFileHelper()
                val bitmap = imageFileHelper.loadBitmap(this, cameraUri)
                val adapter = selectedDefectAdapter
                if (adapter != null) {
                    attachImage(
                        imageFileHelper.getUriFromBitmap(bitmap, this),
                        defectPosition,
                        imageIndex,
                        adapter,
                        imageListAdapter
                    )
                }
            }
        }


    /**
     * Called from the row touch listener in onCreate. The value can be -1 when the touched child
     * has no adapter position.
     */
    private fun setDefectPosition(position: Int) {
        defectPosition = position
    }

    /**
     * Copies each text change into defects[index].note. These are the shared TestDefect instances,
     * so the note reaches defectList with no explicit save. showEditDefectDialog attaches a new
     * watcher each time the sheet opens.
     */
    private class DefectNoteWatcher internal constructor(
        private val defects: ArrayList<TestDefect>,
        private val index: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            defects[index].note = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Sends the current state, including defectList with any edits and the current commonNotes, to
     * the defect list screen, then finishes this activity. The keys match those onCreate reads, so
     * that screen can send the same bundle back here.
     */
    private fun openDefectList() {
        val intent = Intent(this, BcDVIRPostTripDefectListActivity::class.java)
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
        bundle.putParcelableArrayList("defectList", defectList)
        bundle.putString("nextScreen", nextScreen)
        bundle.putParcelable("buttons", buttons)
        bundle.putString("enableSkip", enableSkip)
        bundle.putString("commonNotes", commonNotes)
        bundle.putString("isMajorDefectCompulsory", isMajorDefectCompulsory)
        intent.putExtras(bundle)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        applySlideInRightTransition()
        finish()
    }

    /**
     * Shows the loading dialog and posts one form request. The defects go as a JSON array under
     * defects_details, and local images go as files from imageFiles. action is always
     * "defect_not_fixed" and no_defects is always "".
     */
    private fun submitDefects(nonFixedDefects: ArrayList<Defect>) {
        showLoadingDialogSized("SHOW")
        // onResponse only acts on a status "1" reply while statusText holds this exact value.
        statusText = "save_dvir_defect"
        val hm = HashMap<String, String>()
        hm["t"] = fetchAndStoreToken()
        hm["call_datetime"] = callDateTime
        hm["shift_type"] = shiftType
        hm["module_name"] = moduleName
        hm["calendar_date"] = calendarDate
        hm["pti_type"] = ptiType
        hm["license_no"] = licencesNo
        hm["production_name"] = productionName
        hm["vehicle_call_datetime"] = vehicleCallDateTime
        val builder = GsonBuilder()
        val json = builder.create()
        // Gson serializes each Defect by its field names, so renaming a Defect field changes the
        // JSON the server receives.
        val details = json.toJson(nonFixedDefects)
        hm["defects_details"] = details
        hm["dvir_id"] = dvirId
        hm["shift_id"] = shiftId
        hm["no_defects"] = ""
        hm["notes"] = commonNotes
        hm["next_screen"] = nextScreen
        hm["enable_skip"] = enableSkip
        hm["action"] = "defect_not_fixed"
        Log.e("hm---", hm.keys.toString())
        Log.e("imageHm---", imageFiles.toString())
        // This activity is passed as the ResponseCallback, so the reply arrives in onResponse.
        ApiRequest(uploadUrl, hm, "POST", this, imageFiles).execute()
    }

    private fun openGallery() {
        galleryPending = true
        PermissionHelper.startCameraWatch()
        val getIntent = Intent()
        getIntent.type = "image/*"
        getIntent.action = Intent.ACTION_OPEN_DOCUMENT
        getIntent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/jpeg", "image/png")
        )
        galleryLauncher.launch(getIntent)
    }

    /**
     * Every capture uses the same file in filesDir, so each photo overwrites the previous one
     * until attachImage copies it under a new name. The authority must match a FileProvider
     * declared in the manifest, or getUriForFile throws IllegalArgumentException.
     */
    private fun createCameraUri(): Uri {
        val imageFile = File(applicationContext.filesDir, "camera_photo.png")
        val uri = FileProvider.getUriForFile(
            applicationContext,
            "com.velravia.mapp.fileProvider",
            imageFile
        )
        return uri
    }


    /**
     * Returns a new list holding the same instances whose selected is "1", in their original
     * order. Example: selected values "1","0","1" keep the first and third entries.
     */
    private fun filterSelectedDefects(allDefects: ArrayList<TestDefect>): ArrayList<TestDefect> {
        val filteredList = ArrayList<TestDefect>()
        for (t in allDefects) {
            if (t.selected.contentEquals("1")) {
                filteredList.add(t)
            }
        }
        return filteredList
    }

    /**
     * Saves the image from cameraUri under a new name, then sets or inserts it into defectImages
     * at imageIndex. It marks that slot "0" in a copy of existing_images and pushes both lists to
     * the row adapter and the sheet's image adapter.
     */
    private fun attachImage(
        selectedImageUri: Uri,
        position: Int,
        imagePos: Int,
        adapter: SelectedDefectAdapter,
        imageListAdapter: ImageAdapter
    ) {
        val imageFileSaver = ImageFileSaver()
        val deleted: ArrayList<String> = ArrayList<String>()
        // The position is a row position in shownDefects. existing_images is copied into
        // deleted, not aliased, so the change below reaches
        // only updateImages.
        defectId = shownDefects[defectPosition].id.toString()
        shownDefects[defectPosition].existing_images?.let {
            deleted.addAll(it)
        }
        // The limit defaults to 5 when upload_file_limit is empty. A non-numeric value makes toInt
        // throw NumberFormatException.
        var uploadLen = 5
        if (shownDefects[defectPosition].upload_file_limit.length > 0) uploadLen =
            shownDefects[defectPosition].upload_file_limit.toInt()
        // With a limit of 5: a list of 5 images takes this branch and overwrites the image at
        // imageIndex, while a list of 3 takes the else branch and inserts at imageIndex, growing
        // to 4.
        if (defectImages.size > uploadLen - 1) {
            // The name is millis modulo 1000 (0 to 999), driverId, defectId, "image" and the
            // nextImageNumber result, joined by underscores. collectAndSubmit splits on "_" and
            // relies on this layout, so driverId and defectId must contain no underscore.
            val newFilename =
                (System.currentTimeMillis() % 1000).toString() + "_" + driverId + "_" + defectId + "_image_" + nextImageNumber(defectImages, defectId, uploadLen, uploadLen) + ".jpg"
            // A null from save ends the method early, leaving both lists and adapters untouched.
            val savedFile = imageFileSaver.save(this, cameraUri, newFilename) ?: return
            val url = savedFile.absolutePath
            defectImages[imageIndex] = Image(url, true)
        } else {
            val pos = defectImages.size
            val newFilename =
                (System.currentTimeMillis() % 1000).toString() + "_" + driverId + "_" + defectId + "_image_" + nextImageNumber(defectImages, defectId, pos, uploadLen) + ".jpg"
            val savedFile = imageFileSaver.save(this, cameraUri, newFilename) ?: return
            val url = savedFile.absolutePath
            defectImages.add(imageIndex, Image(url, true))
        }
        // The copy needs more than imageIndex entries. When existing_images is null the copy is
        // empty and this assignment throws IndexOutOfBoundsException.
        deleted[imageIndex] = "0"
        Log.e("imageURL", defectImages[imageIndex].url.toString())
        selectedDefectAdapter?.updateImages(defectPosition, defectImages, deleted)
        this.imageListAdapter.setImages(defectImages)
        this.imageListAdapter.notifyDataSetChanged()
    }

    /**
     * A non-cancelable dialog. The message text depends on whether the API level is above Q.
     * Settings opens this app's details screen through a package: URI built from packageName.
     */
    private fun showPermissionSettingsDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.settings_permissions_dialog_layout)
        val btnDeny = dialog.findViewById<Button>(R.id.btnDeny)
        val btnSettings = dialog.findViewById<Button>(R.id.btnSettings)
        val txtMsg = dialog.findViewById<TextView>(R.id.txtMsg)
        if (SDK_INT > Build.VERSION_CODES.Q) txtMsg.text =
            getString(R.string.message_permission_go_to_settings_A11) else txtMsg.setText(R.string.message_permission_go_to_settings)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        btnDeny.setOnClickListener { dialog.dismiss() }
        btnSettings.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
            dialog.dismiss()
        }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Browse checks storage permission on API 23+. If it is missing, it requests the permission
     * and returns, and onRequestPermissionsResult opens the gallery on a grant. Camera launches
     * with a fresh URI when camera permission is held, and otherwise requests it.
     */
    private fun showImageSourceDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage)
        val layoutBrowseFiles =
            dialog.findViewById<LinearLayout>(R.id.ln1_select_camera_or_browse_from_storage)
        val layoutOpenCamera =
            dialog.findViewById<LinearLayout>(R.id.ln2_select_camera_or_browse_from_storage)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        layoutBrowseFiles.setOnClickListener {
            dialog.dismiss()
            if (SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasStoragePermission(this)) {
                    PermissionHelper.requestStoragePermission(this)
                    return@setOnClickListener
                }
            }
            openGallery()
        }
        layoutOpenCamera.setOnClickListener {
            dialog.dismiss()
            if (PermissionHelper.hasCameraPermission(this)) {
                val uri = createCameraUri()
                cameraUri = uri
                cameraLauncher.launch(uri)
            } else {
                PermissionHelper.requestCameraPermission(this)
            }
        }
        dialog.show()
    }


    /**
     * index is a row position in shownDefects. Edits are written into those TestDefect
     * objects, the same instances held by defectList, so they persist even when the dialog is left
     * with Close.
     */
    private fun showEditDefectDialog(index: Int) {
        // type is local to this call and only carries the last tapped intensity into the shared
        // defect.
        var type = ""
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.edit_defect_dialog_layout, null)
        val tvDefectName = view.findViewById<TextView>(R.id.tvDefectName)
        val llMinor = view.findViewById<LinearLayout>(R.id.llMinor)
        val llMajor = view.findViewById<LinearLayout>(R.id.llMajor)
        val etNotes = view.findViewById<EditText>(R.id.etNotes)
        cameraImageView = view.findViewById(R.id.ivCamera)
        val btnDone = view.findViewById<Button>(R.id.btnDone)
        val btnClose = view.findViewById<Button>(R.id.btnClose)
        val parentLayoutCardView = view.findViewById<CardView>(R.id.cardAddImage)
        cardRemoveLayout = view.findViewById(R.id.cardRemove)
        val imageRecyclerView = view.findViewById<RecyclerView>(R.id.rvImageList)
        val ivMajor = view.findViewById<ImageView>(R.id.ivMajor)
        val ivMinor = view.findViewById<ImageView>(R.id.ivMinor)
        // This local shadows the selectedDefects field and is shownDefects whenever defectList is
        // non-null. When defectList is null the whole setup block is skipped and the sheet opens
        // with its layout defaults.
        val selectedDefects = if (defectList != null) shownDefects else null
        if (selectedDefects != null) {
            tvDefectName.text = selectedDefects[index].name
            etNotes.setText(selectedDefects[index].note)
            // A URL starting with http is loaded with Picasso. Any other value is treated as a
            // local path and decoded with BitmapFactory.
            if (!selectedDefects[index].image_url.isNullOrEmpty()) {
                cardRemoveLayout.visibility = View.VISIBLE
                cameraImageView.scaleType = ImageView.ScaleType.FIT_XY
                if (selectedDefects[index].image_url.startsWith("http") || selectedDefects[index].image_url
                        .startsWith("https")
                ) {
                    Picasso.get().load(selectedDefects[index].image_url).into(cameraImageView)
                } else {
                    val myBitmap = BitmapFactory.decodeFile(selectedDefects[index].image_url)
                    cameraImageView.setImageBitmap(myBitmap)
                }
            } else {
                parentLayoutCardView.background =
                    resources.getDrawable(R.drawable.dotted_line_border_with_gray_bg)
                cameraImageView.setImageResource(R.drawable.ic_only_camera)
            }
            // Intensity "1" marks Major and "2" marks Minor, while "" clears both. Any other value
            // leaves the layout's own defaults.
            when (selectedDefects[index].intensity) {
                "" -> {
                    ivMajor.visibility = View.INVISIBLE
                    ivMinor.visibility = View.INVISIBLE
                    llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                    llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                }
                "1" -> {
                    ivMajor.visibility = View.VISIBLE
                    ivMinor.visibility = View.INVISIBLE
                    llMajor.setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded)
                    llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                }
                "2" -> {
                    ivMajor.visibility = View.INVISIBLE
                    ivMinor.visibility = View.VISIBLE
                    llMinor.setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded)
                    llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                }
            }
            // This is an alias, not a copy. Later attachImage writes go into this defect's
            // image_list.
            defectImages = selectedDefects[index].image_list
            imageRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val isLocked = selectedDefects[index].is_locked ?: ""
            imageListAdapter = ImageAdapter(selectedDefects[index].image_list, this, this,isLocked)
            imageRecyclerView.adapter = imageListAdapter
            // Each keystroke is saved into the defect at index through the shared list.
            etNotes.addTextChangedListener(DefectNoteWatcher(selectedDefects, index))
            // Each tap writes the intensity to the shared defect at once, so Close does not undo
            // it.
            llMinor.setOnClickListener {
                type = "2"
                ivMajor.visibility = View.INVISIBLE
                ivMinor.visibility = View.VISIBLE
                llMinor.setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded)
                llMajor.setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded)
                selectedDefects[index].intensity = type
            }
            llMajor.setOnClickListener {
                type = "1"
                ivMajor.visibility = View.VISIBLE
                ivMinor.visibility = View.INVISIBLE
                llMajor.setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded)
                llMinor.setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded)
                selectedDefects[index].intensity = type
            }
            // Targets the last slot, or 0 for an empty list. Example: 3 images give imageIndex 2.
            parentLayoutCardView.setOnClickListener {
                imageIndex = (defectImages.size - 1).coerceAtLeast(0)
                showImageSourceDialog()
            }
            // Only image_url is cleared. The defect's image_list is not touched.
            cardRemoveLayout.setOnClickListener {
                cardRemoveLayout.visibility = View.GONE
                parentLayoutCardView.background =
                    resources.getDrawable(R.drawable.dotted_line_border_with_gray_bg)
                cameraImageView.setImageResource(R.drawable.ic_only_camera)
                selectedDefects[index].image_url = ""
                cameraImageView.scaleType = ImageView.ScaleType.CENTER
            }
            btnClose.setOnClickListener { dialog.dismiss() }
            // Rebuilds shownDefects from all selected defects in defectList, major and minor
            // alike. It sets a new adapter, so the rows after an edit can differ from the set
            // onCreate chose.
            btnDone.setOnClickListener {
                binding.defectList.layoutManager = LinearLayoutManager(this)
                shownDefects = filterSelectedDefects(defectList!!)
                selectedDefectAdapter = SelectedDefectAdapter(
                    this,
                    shownDefects,
                    this
                )
                binding.defectList.adapter = selectedDefectAdapter
                selectedDefectAdapter!!.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * First pass: every local image of a selected defect is renamed and added to imageFiles, and
     * any exception stops the rest of that pass with only a log line. Second pass: each selected
     * defect becomes a Defect whose image list holds only its remote URLs. Then submitDefects
     * sends the result.
     */
    private fun collectAndSubmit() {
        imageFiles.clear()
        try {
            if (defectList != null && defectList!!.size > 0) {
                for (data in defectList!!) {
                    if (data.selected.contentEquals("1")) {
                        if (data.image_list != null && data.image_list.size > 0) {
                            for (imageData in data.image_list) {
                                if (imageData.url.length > 0) {
                                    if (!imageData.url.startsWith("http")) {
                                        if (!imageData.url.startsWith("https")) {
                                            val file = File(imageData.url)
                                            // Example: "123_D7_42_image_3.jpg" splits into 123,
                                            // D7, 42, image, 3.jpg. That gives the upload name
                                            // "D7_42_image_3.jpg" and the key "D7_42_image_3". A
                                            // name with fewer than five parts throws here and is
                                            // caught below.
                                            val split = file.name.split("_").toTypedArray()
                                            Log.e("splitString", split.contentDeepToString())
                                            val newFile =
                                                split[1] + "_" + split[2] + "_" + "image" + "_" + split[4]
                                            val indexOf = newFile.indexOf('.')
                                            // indexOf returns -1 for a name without a dot, and
                                            // substring then throws. The catch below handles it.
                                            val nameWithoutExtension = newFile.substring(0, indexOf)
                                            val renameFile = renameFile(file, newFile)
                                            imageFiles[nameWithoutExtension] = renameFile
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("error----", ex.toString())
        }

        // Local images already travel as files in imageFiles, so this pass keeps only http URLs in
        // each Defect.
        val allDefects = ArrayList<Defect>()
        val selected = defectList?.let { filterSelectedDefects(it) }
        if (selected != null) for (data in selected) {
            val defectImages = ArrayList<String>()
            if (data.image_list != null && data.image_list.size > 0) {
                for (imageData in data.image_list) {
                    if (imageData.url.startsWith("http") ||
                        imageData.url.startsWith("https")
                    ) {
                        defectImages.add(imageData.url)
                    }
                }
            }
            // The arguments are positional and must stay in the order of the Defect constructor.
            val defect = Defect(
                data.existing_image,
                data.id,
                data.image_url,
                data.intensity,
                data.name,
                data.note,
                data.pdf_field_name,
                data.selected,
                data.is_locked,
                defectImages,
                data.upload_file_limit, data.existing_images
            )
            allDefects.add(defect)
        }
        submitDefects(allDefects)
    }

    /**
     * An empty URL means there is nothing to preview, so the tap is ignored.
     */
    override fun showImagePreview(defectImagePos: Int, imageUrl: String) {
        if (imageUrl.length > 0) {
            showBigImage(imageUrl, R.style.DialogAnimation)
        }
    }

    /**
     * A connection error of either kind dismisses the loading dialog and shows InternetDialog.
     * Otherwise the reply's JSON status picks the branch. Only a status "1" reply to the save
     * request navigates, and only for screen type "ending_odometer" or "dvir_reviewed".
     */
    override fun onResponse(mappAsyncTask: ApiRequest) {
        if (!mappAsyncTask.internetConnectionError) {
            if (!mappAsyncTask.wifi_Network_InternetConnectionError) {
                try {
                    val response = mappAsyncTask.getParsedValue("JSON")
                    val `object` = JSONObject(response)
                    val jsonParser = ResponseParser(this)
                    val parser = HosResponseParser(this)
                    when (`object`.getString("status")) {
                        "1" -> if (statusText!!.contentEquals("save_dvir_defect")) {
                            showLoadingDialogSized("DISMISS")
                            // This local nextScreen comes from the reply and shadows the field
                            // received from the intent.
                            val nextScreen = jsonParser.getScreenType(`object`)
                            if (nextScreen == "ending_odometer") {
                                val intent =
                                    Intent(this, BcEndingOdometerActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("callDateTime", parser.parseCallDatetime(`object`))
                                bundle.putString("shiftType", parser.parseShiftType(`object`))
                                bundle.putString("calendarDate", parser.parseCalendarDate(`object`))
                                bundle.putString("moduleName", parser.parseModuleName(`object`))
                                bundle.putString("productionName", parser.parseProductionName(`object`))
                                bundle.putString("licencesNo", parser.parseLicenseNo(`object`))
                                bundle.putString(
                                    "vehicleCallDateTime",
                                    parser.parseVehicleCallDatetime(`object`)
                                )
                                bundle.putString("dvirId", parser.parseDvirId(`object`))
                                bundle.putString("shiftId", parser.parseShiftId(`object`))
                                bundle.putString("ptiType", parser.parsePtiType(`object`))
                                bundle.putString("header", parser.parseHeader(`object`))
                                bundle.putString("endingOdometer", parser.parseEndingOdometer(`object`))
                                bundle.putString("date", parser.parseDate(`object`))
                                bundle.putString("enableSkip", parser.parseEnableSkip(`object`))
                                bundle.putString("odoMeterUnit", parser.parseOdometerUnit(`object`))
                                intent.putExtras(bundle)
                                startActivity(intent)
                                applySlideInRightTransition()
                                finish()
                            } else if (nextScreen == "dvir_reviewed") {
                                val intent = Intent(
                                    this,
                                    BcDVIRReviewedActivity::class.java
                                )
                                val bundle = Bundle()
                                bundle.putString("callDateTime", parser.parseCallDatetime(`object`))
                                bundle.putString("shiftType", parser.parseShiftType(`object`))
                                bundle.putString("calendarDate", parser.parseCalendarDate(`object`))
                                bundle.putString("moduleName", parser.parseModuleName(`object`))
                                bundle.putString("productionName", parser.parseProductionName(`object`))
                                bundle.putString("licencesNo", parser.parseLicenseNo(`object`))
                                bundle.putString(
                                    "vehicleCallDateTime",
                                    parser.parseVehicleCallDatetime(`object`)
                                )
                                bundle.putSerializable(
                                    "reviewedButtons",
                                    parser.parseReviewedButtons(`object`)
                                )
                                bundle.putString("dvirId", parser.parseDvirId(`object`))
                                bundle.putString("shiftId", parser.parseShiftId(`object`))
                                bundle.putString("ptiType", parser.parsePtiType(`object`))
                                bundle.putString("header", parser.parseHeader(`object`))
                                bundle.putString("enableSkip", parser.parseEnableSkip(`object`))
                                intent.putExtras(bundle)
                                startActivity(intent)
                                applySlideInRightTransition()
                            }
                        }

                        "0" -> {
                            showLoadingDialogSized("DISMISS")
                            val errorMsg = parser.parseErrorMessage(`object`)
                            showToast2(errorMsg)
                        }

                        "21" -> {
                            showLoadingDialogSized("DISMISS")
                            val maintenanceMessage = parser.parseMaintenanceMessage(`object`)
                            this.gotoMaintenance(maintenanceMessage)
                        }

                        "10" -> {
                            showLoadingDialogSized("DISMISS")
                            val updateAvailable = jsonParser.getUpdateAvailable(`object`)
                            showUpdateAvailableDialog(updateAvailable)
                        }

                        "-2" -> {
                            showLoadingDialogSized("DISMISS")
                            val message = jsonParser.getMessage(`object`)
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            this.gotoLogin()
                        }

                        else -> showLoadingDialogSized("DISMISS")
                    }
                } catch (ex: Exception) {
                    showLoadingDialogSized("DISMISS")
                    showToast2(ex.toString())
                }
                // Returning here keeps the InternetDialog below for the connection-error cases
                // only.
                return
            }
        }
        showLoadingDialogSized("DISMISS")
        InternetDialog.show(this, " ", "")
    }

    /**
     * Removes the image at position from each defectList entry whose id matches the touched row,
     * and marks that slot "0" in the row's existing_images. It then gives the sheet adapter a copy
     * of the list, adding a blank Image when the last entry has a URL.
     */
    override fun onRemoveImageClick(position: Int) {
        defectId = shownDefects[defectPosition].id.toString()
        var deleted = false
        val deletedImages = ArrayList<String>()
        val newImages = ArrayList<Image>()
        if (defectList != null) for (data in defectList!!) {
            if (defectId == data.id) {
                // image_list is the same list the row holds through shownDefects, so the removal
                // shows up there too.
                data.image_list.removeAt(position)
            }
        }
        if (defectList != null) {
            val allDefects = shownDefects
            val allImages = allDefects[defectPosition]
            allImages.existing_images?.let { deletedImages.addAll(it) }
        }
        if (defectList != null) {
            val auctualDefects = shownDefects
            val images = auctualDefects[defectPosition]
            for (imageData in images.image_list) {
                newImages.add(imageData)
                // Overwritten on each pass, so only the last image decides. Example: images a, b,
                // "" minus a leave b, "", which ends blank, so nothing is added. Images a, b minus
                // b leave a, so a blank slot is added.
                deleted = imageData.url.contentEquals("")
            }
        }
        deletedImages[position] = "0"
        // A null existing_images skips this write, but the index write on the line above still
        // needs that slot in the copy.
        shownDefects[defectPosition].existing_images?.set(position, "0")
        if (!deleted) {
            newImages.add(Image("", true))
        }
        imageListAdapter.setImages(newImages)
        imageListAdapter.notifyDataSetChanged()
    }

    /**
     * cameraUri is cleared so a stale URI cannot be attached if no new image arrives. imagePos
     * becomes the slot that attachImage fills.
     */
    override fun onAddImageClick(imagePos: Int) {
        cameraUri = null
        imageIndex = imagePos
        showImageSourceDialog()
    }

    /**
     * position is the row position in shownDefects, as showEditDefectDialog expects.
     */
    override fun onEditClick(position: Int, defectId: String) {
        this.defectId = defectId
        showEditDefectDialog(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  DvirPostTripReviewedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val factory = ViewModelFactory(helper)
        val intances = ViewModelProvider(this,factory)[DvirPostTripViewModel::class.java]

        uploadUrl = "https://api.example/hos/b-c-log-view/save-dvir-defects"

        // init resource
        val extras = intent.extras
        // Without extras every field keeps "" and defectList stays null, so no rows are shown.
        if (extras != null) {
            extras.getString("screenType") ?: ""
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
            header = extras.getString("header") ?: ""
            commonNotes = extras.getString("commonNotes") ?: ""
            defectList = extras.getParcelableArrayList("defectList")
            nextScreen = extras.getString("nextScreen") ?: ""
            buttons = extras.getParcelable<Buttons>("buttons")
            enableSkip = extras.getString("enableSkip") ?: ""
            isMajorDefectCompulsory = extras.getString("isMajorDefectCompulsory") ?: ""
        }

        // setup toolbar
        binding.toolbar.toolbarTitle.text = header
        // setup logic
        binding.doneButton.isEnabled = true

        // Keeps the selected defects that have an intensity. If none is "1", only the "2" rows are
        // shown; otherwise all of them are. Example: intensities "2", "2", "" give two minor rows,
        // and "1", "2" give both. An empty list leaves selectedDefectAdapter null.
        if (defectList != null && defectList!!.isNotEmpty()) {
            binding.defectList.layoutManager = LinearLayoutManager(this)
            for (t in defectList!!) {
                if (t.selected.contentEquals("1") && t.intensity.length > 0) {
                    selectedDefects.add(t)
                }
            }
            val major = ArrayList<TestDefect>()
            for (t in selectedDefects) {
                if (t.intensity == "1") {
                    major.add(t)
                }
            }
            if (major.isEmpty()) {
                val minor = ArrayList<TestDefect>()
                for (t in selectedDefects) {
                    if (t.intensity == "2") {
                        minor.add(t)
                    }
                }

                Log.e("minor defects--", minor.toString())
                shownDefects = minor
                selectedDefectAdapter = SelectedDefectAdapter(this, minor, this)
            } else {
                Log.e("major||minor defects--", selectedDefects.toString())
                shownDefects = selectedDefects
                selectedDefectAdapter = SelectedDefectAdapter(this, selectedDefects, this)

            }


            binding.defectList.adapter = selectedDefectAdapter
            // The touched row is recorded on every intercepted event before the row's own click
            // handlers run. Returning false lets the rows still receive their touches, which keeps
            // defectPosition in step with the row being edited.
            binding.defectList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    recyclerView: RecyclerView,
                    motionEvent: MotionEvent
                ): Boolean {
                    val child = recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)
                    if (child != null)
                        Log.e(
                            "Position-",
                            "SelectedDefectAdapter" + recyclerView.getChildAdapterPosition(child)
                        )
                    if (child != null) setDefectPosition(recyclerView.getChildAdapterPosition(child))
                    return false
                }

                override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
            })
        }

        binding.addRemoveDefectsLabel.setOnClickListener {
            // lastTime is shared by every guarded control, so a tap within 2000 ms of any other
            // guarded tap is ignored.
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            openDefectList()
        }


        // notes layout
        if (commonNotes.length > 0) {
            binding.showNotesLabel.text = commonNotes
            binding.notesLayout.visibility = View.VISIBLE
            binding.showNotesLabel.visibility = View.VISIBLE
            binding.addNotesLabel.visibility = View.GONE
        } else {
            binding.addNotesLabel.visibility = View.VISIBLE
            binding.notesLayout.visibility = View.GONE
            binding.showNotesLabel.visibility = View.GONE
        }

        binding.addNotesLabel.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            showNotesDialog()
            // The notes sheet's cancel listener brings this label back if no notes were saved.
            binding.addNotesLabel.visibility = View.GONE
        }

        binding.editNotesLabel.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            showNotesDialog()
        }

        binding.doneButton.setOnClickListener {

            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            // The check covers all of defectList, so an intensity "1" entry counts even when its
            // selected is not "1".
            if (isMajorDefectCompulsory == "1") {
                var major: ArrayList<TestDefect>? = null
                if (defectList != null) {
                    major = ArrayList()
                    for (t in defectList!!) {
                        if (t.intensity == "1") {
                            major.add(t)
                        }
                    }
                }
                if (major == null || major.isEmpty()) {
                    Toast.makeText(this, "Select atleast one major defect.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // collectAndSubmit shows the loading dialog and starts the upload.
            collectAndSubmit()
        }

        binding.toolbar.navigateBack.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return@setOnClickListener
            }
            lastTime = SystemClock.elapsedRealtime()
            // This goes through the dispatcher so the back callback registered below runs the same
            // finish and transition.
            onBackPressedDispatcher.onBackPressed()
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // finish runs before the transition call, which only sets the exit animation.
                override fun handleOnBackPressed() {
                    this@BcDVIRPostTripReviewedActivity.finish()
                    finishWithLeftTransition()
                }
            })
    }

    /**
     * An empty grantResults, as from an interrupted request, is ignored, and only the first result
     * is read. On a grant, the camera or gallery opens only when
     * PermissionHelper.isPermissionGranted() returns false. On a denial, the request is repeated
     * while the system still offers a rationale; otherwise the settings dialog is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        when (requestCode) {
            // camera permission request
            500 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!PermissionHelper.isPermissionGranted()) {
                    PermissionHelper.setStoragePending(false)
                    setPassCodeVisibility(false)
                    val uri = createCameraUri()
                    cameraUri = uri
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
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again. The request is then skipped and the settings dialog
                    // shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) PermissionHelper.requestCameraPermission(this) else {
                        PermissionHelper.setStoragePending(true)
                        showPermissionSettingsDialog()
                    }
                }
            }

            // storage permission request
            501 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!PermissionHelper.isPermissionGranted()) {
                    PermissionHelper.setStoragePending(false)
                    setPassCodeVisibility(false)
                    // This completes the Browse action that showImageSourceDialog stopped to
                    // request the permission.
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
                    // The rationale check uses READ_EXTERNAL_STORAGE, whatever permission
                    // PermissionHelper asked for.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) PermissionHelper.requestStoragePermission(
                        this
                    ) else {
                        PermissionHelper.setStoragePending(true)
                        showPermissionSettingsDialog()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onStart also calls this, so returning from a stopped state runs the refresh twice, and
        // the onResume result is the one that stays.
        refreshPermissionState()
    }

    override fun onStart() {
        super.onStart()
        refreshPermissionState()
    }

}
