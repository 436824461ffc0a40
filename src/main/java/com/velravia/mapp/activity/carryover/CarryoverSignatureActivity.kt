/*
 * Collects a driver's signature for a carryover record and posts it to the server. onCreate reads
 * the header, an Event with a placeholder and an optional image, the coId and the declaration text
 * from the intent. If the Event already has a signImage, Picasso loads it and hasExistingSign is
 * set; otherwise the signature pad is shown. onStart wires the pad listener and the clear row,
 * which toggle the clear and submit controls and reset hasExistingSign. submitSignature sends
 * either an existing-sign flag or the pad's bitmap as Base64 PNG, and onResponse routes on the
 * returned status code.
 */
package com.velravia.mapp.activity.carryover

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast
import app.model2.Event
import app.ui.binding.CarryoverSignatureBinding
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.utility.MySignaturePad
import com.squareup.picasso.Picasso
import network.ApiRequest
import network.InternetDialog
import network.ResponseCallback
import network.ResponseParser
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.HashMap

class CarryoverSignatureActivity : BaseActivity(), ResponseCallback {

    private var header: String? = null
    private var signatureData: Event? = null
    private var coId: String? = null
    /**
     * True while the pre-filled image stands in for a drawn signature. submitSignature reads it to
     * decide whether bitmap data is sent, and the clear row resets it.
     */
    private var hasExistingSign: Boolean = false
    private lateinit var binding: CarryoverSignatureBinding
    private var declarationText: String = ""
    private var submitUrl: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CarryoverSignatureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Fixed endpoint that submitSignature POSTs to.
        submitUrl = "https://d3.service.example/api/drug/sign-co-by-driver"

        val bundle = intent.extras
        if (bundle != null) {
            this.header = bundle.getString("header")
            this.signatureData = bundle.getSerializable("signatureData") as Event
            this.coId = bundle.getString("coId")
            // A missing declaration falls back to an empty string, which leaves the text view
            // blank.
            this.declarationText = bundle.getString("declaration_text") ?: ""
        }

        binding.declarationText.text = declarationText
        binding.toolbar.toolbarTitle.text = this.header
        binding.signHereText.text = signatureData?.signPlaceholder

        binding.toolbar.chatAppbar.setOnClickListener { initSdk() }
        binding.toolbar.navigateBack.setOnClickListener {
            onBackPressed()
            applySlideInLeftTransition()
            finish()
        }

        // A non-empty signImage is treated as the image source of an existing signature. With none,
        // the pad is shown and clear stays disabled until the pad reports a stroke.
        if (this.signatureData?.signImage.isNullOrEmpty()) {
            binding.prePopulatedSignImage.visibility = View.GONE
            binding.signHereText.visibility = View.VISIBLE
            binding.signaturePad.visibility = View.VISIBLE
            binding.clearRow.isEnabled = false
        } else {
            Picasso.get()
                .load(this.signatureData?.signImage)
                .fit()
                .into(binding.prePopulatedSignImage)
            binding.signHereText.visibility = View.GONE
            binding.signaturePad.visibility = View.GONE
            // Submit is enabled at once because the stored signature can be resubmitted without
            // drawing anything.
            binding.submitButton.isEnabled = true
            hasExistingSign = true
            binding.clearRow.isEnabled = true
        }

        binding.submitButton.setOnClickListener { submitSignature() }
    }

    override fun onStart() {
        super.onStart()
        // Keeps clear and submit in step with the pad. A finished stroke enables both, and
        // clearing disables both and brings back the placeholder. Starting a stroke hides the
        // placeholder.
        binding.signaturePad.setOnSignedListener(object : MySignaturePad.SignaturePadListener {
            override fun onSigned() {
                binding.clearRow.isEnabled = true
                binding.submitButton.isEnabled = true
            }

            override fun onSignatureCleared() {
                binding.signHereText.visibility = View.VISIBLE
                binding.clearRow.isEnabled = false
                binding.submitButton.isEnabled = false
            }

            override fun onStartSigning() {
                binding.signHereText.visibility = View.GONE
            }
        })

        // Swaps the stored image for an empty pad and drops hasExistingSign, so the next submit
        // sends drawn bitmap data instead of the existing flag.
        binding.clearRow.setOnClickListener {
            binding.signaturePad.visibility = View.VISIBLE
            binding.signaturePad.clear()
            binding.prePopulatedSignImage.visibility = View.GONE
            hasExistingSign = false
            binding.clearRow.isEnabled = false
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        applySlideInLeftTransition()
        finish()
    }

    private fun submitSignature() {
        showLoadingDialogSized("SHOW")
        // onResponse checks this tag, so only a reply to this request triggers the success
        // navigation.
        statusText = "submitSign"
        val params = HashMap<String, String>()
        params["t"] = fetchAndStoreToken()
        params["queue_type"] = "driver"
        // On a null coId, toString sends the text "null" rather than failing.
        params["co_id"] = this.coId.toString()

        // With a stored signature only the flag "1" is sent. Otherwise the flag is "0" and the
        // pad's transparent bitmap goes along as Base64.
        if (hasExistingSign) {
            params["existing_sign"] = "1"
        } else {
            params["existing_sign"] = "0"
            params["base_64_img_data"] = encodeBitmapToBase64(binding.signaturePad.transparentSignatureBitmap)
        }

        ApiRequest(submitUrl, params, "POST", this).execute()
    }

    private fun encodeBitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // NO_WRAP yields a single unbroken line with no newline characters, suited to a form field
        // value.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    override fun onResponse(mappAsyncTask: ApiRequest) {
        // Parsing runs only when the request completed with a connection. Otherwise the loader is
        // dismissed and the internet dialog is shown.
        if (!mappAsyncTask.noInternet && !mappAsyncTask.isLoading) {
            try {
                val json = mappAsyncTask.getParsedValue("JSON")
                val jsonObject = JSONObject(json)
                val responseParser = ResponseParser(this)
                val status = jsonObject.getString("status")
                // Routing by status: 1 is success, -2 shows the message and calls gotoLogin, 10
                // offers an update, and 0 toasts the first error. Any other code starting with 2,
                // except 21, shows a custom message; 21 goes to maintenance. Anything else only
                // dismisses the loader. Example: "25" takes the startsWith branch, while "21"
                // skips it and reaches the next branch.
                if (status == "1") {
                    if (statusText!!.contentEquals("submitSign")) {
                        showLoadingDialogSized("DISMISS")
                        val message = responseParser.getMessageText(jsonObject)
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                        // On success the server message is toasted, CarryoverActivity is started,
                        // and this screen finishes with a left slide.
                        startActivity(Intent(this, CarryoverActivity::class.java))
                        applySlideInLeftTransition()
                        finish()

                    }
                } else if (status == "-2") {
                    showLoadingDialogSized("DISMISS")
                    val message = responseParser.getMessage(jsonObject)
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    gotoLogin()
                } else if (status == "10") {
                    showLoadingDialogSized("DISMISS")
                    showUpdateAvailableDialog(responseParser.updateAvailable(jsonObject))
                } else if (status == "0") {
                    showLoadingDialogSized("DISMISS")
                    showToast2(responseParser.getFirstError(jsonObject))
                } else if (status.startsWith("2", true) && status != "21") {
                    showLoadingDialogSized("DISMISS")
                    showMessageDialog(responseParser.getCustomMessage(jsonObject))
                } else if (status == "21") {
                    showLoadingDialogSized("DISMISS")
                    gotoMaintenance(responseParser.getMessage(jsonObject))
                } else {
                    showLoadingDialogSized("DISMISS")
                }
            } catch (e: Exception) {
                showLoadingDialogSized("DISMISS")
            }
        } else {
            showLoadingDialogSized("DISMISS")
            InternetDialog.show(this, " ", "")
        }
    }

}
