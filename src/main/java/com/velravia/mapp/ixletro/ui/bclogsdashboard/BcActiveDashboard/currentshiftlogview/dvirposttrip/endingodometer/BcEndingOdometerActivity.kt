package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.api.ViewModelFactory
import app.defects.ui.DvirPostTripViewModel
import app.ui.binding.EndingOdometerBinding
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer.BcOdometerActivity

/**
 * BC post-trip DVIR step: the vehicle's ending odometer reading
 * (hos/b-c-log-view/save-ending-odometer, or skip-odometer).
 */
class BcEndingOdometerActivity : BcOdometerActivity() {

    private lateinit var viewModel: DvirPostTripViewModel
    override val readingKey = "ending_odometer"
    override val readingExtra = "endingOdometer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = EndingOdometerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[DvirPostTripViewModel::class.java]
        setUp("Ending Odometer", binding.toolbarLayout, binding.etOdometerReading, binding.tvUnit,
            binding.tvVehicleLicence, binding.rlSkip, binding.btnDone)
    }

    override fun save(params: HashMap<String, String>) = viewModel.saveEndingOdometer(params)

    override fun skip(params: HashMap<String, String>) = viewModel.skipOdoMeter(params)
}
