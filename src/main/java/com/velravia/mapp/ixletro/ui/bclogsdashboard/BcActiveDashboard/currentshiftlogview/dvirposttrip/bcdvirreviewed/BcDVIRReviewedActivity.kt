package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.ui.binding.DvirReviewedBinding
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.activity.MAPPScanFirstPageActivity
import com.velravia.mapp.ixletro.model.savesvirposttrip.ReviewedButtons
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity

/**
 * BC post-trip DVIR whose defects were reviewed: the driver hands in the DVIR either as a digital
 * copy, signed in the app (opens the DVIR certification), or as a scanned hard copy (opens MAPP
 * Scan). The reply's reviewed buttons say which of the two the server offers; without them both
 * are shown.
 */
class BcDVIRReviewedActivity : BaseActivity() {

    private lateinit var binding: DvirReviewedBinding
    private var lastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DvirReviewedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extras = intent.extras ?: Bundle()
        binding.toolbar.toolbarTitle.text = extras.getString("header") ?: "DVIR Reviewed"
        binding.toolbar.navigateBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        @Suppress("DEPRECATION")
        val buttons = extras.get("reviewedButtons") as? ReviewedButtons
        if (buttons != null) {
            binding.uploadFileCard.visibility = if (buttons.uploadDigitalCopy.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.openMappScanCard.visibility = if (buttons.uploadHardScanCopy.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        binding.uploadFileCard.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            val b = Bundle()
            for (key in listOf("callDateTime", "shiftType", "calendarDate", "moduleName", "productionName",
                    "licencesNo", "vehicleCallDateTime", "dvirId", "shiftId", "ptiType", "header")) {
                b.putString(key, extras.getString(key) ?: "")
            }
            startActivity(Intent(this, BcCertificationWindowActivity::class.java).putExtras(b))
            applySlideInRightTransition()
        }
        binding.openMappScanCard.setOnClickListener {
            if (tooSoon()) return@setOnClickListener
            startActivity(Intent(this, MAPPScanFirstPageActivity::class.java))
            applySlideInRightTransition()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })
    }

    private fun tooSoon(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return true
        lastTime = SystemClock.elapsedRealtime()
        return false
    }
}
