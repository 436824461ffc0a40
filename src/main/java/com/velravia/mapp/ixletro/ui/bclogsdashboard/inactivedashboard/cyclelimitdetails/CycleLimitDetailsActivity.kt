/*
 * Shows the driver's cycle-limit details in two tabs, On Duty and Driving. onCreate wires the
 * toolbar and the close button, then requests the details once. handleState shows or hides the
 * loader for each state, and on status "1" it builds a pager adapter from the two detail lists and
 * attaches the tabs. Status "-2" goes to login, "0" shows the first error and "21" opens
 * maintenance.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.cyclelimitdetails

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayoutMediator
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.cyclelimitdetails.CycleLimitDetails

import app.api.ApiClient
import app.api.ApiService
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.cyclelimit.CycleLimitViewModel
import app.cyclelimit.LogsPagerAdapter
import app.ui.binding.CycleLimitDetails2Binding

class CycleLimitDetailsActivity : BaseActivity() {
    private lateinit var binding: CycleLimitDetails2Binding
    private lateinit var viewModel: CycleLimitViewModel
    private lateinit var viewPagerAdapter: LogsPagerAdapter
    /**
     * The index order matches the order in which the lists are handed to LogsPagerAdapter: on-duty
     * first, driving second.
     */
    private val tabTitles = arrayOf("On Duty", "Driving")
    private val service = ApiClient.buildRetrofit().create(ApiService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CycleLimitDetails2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        val bundle = intent.extras
        if (bundle != null) {
            bundle.getString("isFrom")
        }

        viewModel = ViewModelProvider(this, ViewModelFactory(helper))
            .get(CycleLimitViewModel::class.java)

        this.binding.toolbar.toolbarTitle.text = "Cycle Limit Details"

        binding.toolbar.chatAppbar.setOnClickListener {
            this.initSdk()
        }
        // The arrow and the close button both go through the dispatcher, so the back callback
        // below closes the screen. They share the 2000 ms lastTime window, so tapping one blocks
        // the other for two seconds.
        binding.toolbar.navigateBack.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }

        binding.closeButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return@setOnClickListener
            lastTime = SystemClock.elapsedRealtime()
            onBackPressedDispatcher.onBackPressed()
        }

        loadCycleLimitDetails()


        // Runs for the system back, the toolbar arrow and the close button, and always finishes
        // with applyExitTransition.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    applyExitTransition()
                }
            },
        )
    }

    /**
     * Sends only the common parameters from buildRequestParams(); nothing read from the intent is
     * added.
     */
    private fun loadCycleLimitDetails() {
        val params = buildRequestParams()
        viewModel.fetchCycleLimit(params).observe(this) { state ->
            handleState(state)
        }
    }

    private fun handleState(state: Resource<CycleLimitDetails>) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                Toast.makeText(this, state.message, Toast.LENGTH_SHORT).show()
            }
            ResourceStatus.SUCCESS -> {
                showLoadingDialogSized("DISMISS")
                val data = state.data?.response
                val status = state.data?.status

                // Any status other than the four below leaves the screen as it is, with the loader
                // already dismissed.
                when (status) {
                    "1" -> {
                        binding.tabContainer.visibility = View.VISIBLE
                        data?.let {
                            viewPagerAdapter = LogsPagerAdapter(
                                supportFragmentManager,
                                lifecycle,
                                it.on_duty_cycle_limit_details,
                                it.driving_cycle_limit_details
                            )
                        }

                        // The early return matters because viewPagerAdapter is lateinit and is
                        // assigned only when data is non-null, so reading it on the next line
                        // would throw.
                        if (data == null) return
                        binding.viewPager.adapter = viewPagerAdapter

                        // Each tab takes its label from tabTitles by position, and attach() links
                        // the tabs to the pager's pages.
                        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                            tab.text = tabTitles[position]
                        }.attach()

                        // Runs two passes, one per entry in tabTitles. getTabAt returns null for
                        // an index with no tab, and ?. then skips that tab.
                        for (i in 0 until 2) {
                            val cusView: TextView =
                                LayoutInflater.from(this).inflate(
                                    R.layout.bc_cycle_limit_custom_tab_layout,
                                    null
                                ) as TextView
                            val currentTab = binding.tabLayout.getTabAt(i)
                            currentTab?.customView = cusView
                        }
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(data?.msg)
                        gotoLogin()
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        // getOrNull(0) gives null for an empty error list, which becomes an empty
                        // toast message.
                        val errorMsg = data?.errors?.getOrNull(0) ?: ""
                        showToast2(errorMsg)
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        gotoMaintenance(data?.msg)
                    }
                }
            }
            else -> {}
        }
    }
}
