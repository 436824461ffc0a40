/*
 * Supplies the starting-odometer variant of the shared odometer screen. It inflates its own
 * layout, creates the pre-trip view model, and passes the title and its views to the base class's
 * setUp. The base class's save and skip requests are routed to the matching view-model calls, and
 * readingKey and readingExtra name the reading for the base class.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.api.ViewModelFactory
import app.ui.binding.StartingOdometerBinding
import dvir.DVIRPreTripViewModel

/**
 * BC pre-trip DVIR step: the vehicle's starting odometer reading
 * (hos/b-c-log-view/save-starting-odometer, or skip-odometer).
 */
class BcStartingOdometerActivity : BcOdometerActivity() {

    private lateinit var viewModel: DVIRPreTripViewModel
    override val readingKey = "starting_odometer"
    override val readingExtra = "startingOdometer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = StartingOdometerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model is assigned before setUp, so save and skip find it initialised if the
        // views wired there trigger them.
        viewModel = ViewModelProvider(this, ViewModelFactory(getHelper()))[DVIRPreTripViewModel::class.java]
        setUp("Starting Odometer", binding.toolbar, binding.etOdometerReading, binding.tvUnit,
            binding.tvVehicleLicence, binding.rlSkip, binding.btnDone)
    }

    override fun save(params: HashMap<String, String>) = viewModel.bcSaveStartingOdometer(params)

    override fun skip(params: HashMap<String, String>) = viewModel.bcSkipOdoMeter(params)
}
