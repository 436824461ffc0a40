/*
 * Turns each state of a distance-summary request into screen changes. The loading dialog opens on
 * LOADING and closes on every later state, and an error toasts its message. A "1" reply copies the
 * shift fields, the distance and speed figures and the buttons into extras for the summary screen.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance

import android.content.Intent
import android.os.Bundle
import app.api.Resource
import app.api.ResourceStatus
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.distancesummary.BcDistanceSummaryResponse

/**
 * Handles a distance-summary reply the way the end-of-shift vehicle selection does: status "1"
 * opens BcDistanceSummaryActivity with the summary figures, "0" shows the first error, "-2" signs
 * out and "21" opens the maintenance page.
 */
internal fun BaseActivity.showDistanceSummary(result: Resource<BcDistanceSummaryResponse>) {
    when (result.status) {
        ResourceStatus.LOADING -> showLoadingDialogSized("SHOW")
        ResourceStatus.ERROR -> {
            showLoadingDialogSized("DISMISS")
            showToast2(result.message)
        }
        ResourceStatus.SUCCESS -> {
            showLoadingDialogSized("DISMISS")
            val res = result.data?.response
            // This when has no else branch, so any other reply status, or a missing body, only
            // closes the dialog.
            when (result.data?.status) {
                "0" -> showToast2(res?.errors?.firstOrNull() ?: "")
                "-2" -> {
                    showToast2(res?.msg)
                    gotoLogin()
                }
                "21" -> gotoMaintenance(res?.msg)
                "1" -> {
                    // Every value is read through res?, so a missing response yields null extras
                    // rather than an exception.
                    val bundle = Bundle()
                    bundle.putString("callDateTime", res?.call_datetime)
                    bundle.putString("shiftType", res?.shift_type)
                    bundle.putString("calendarDate", res?.calendar_date)
                    bundle.putString("moduleName", res?.module_name)
                    bundle.putString("screenType", res?.screen_type)
                    bundle.putString("displayDate", res?.display_date)
                    // Keys follow what the summary screen reads rather than the reply names:
                    // total_distance_km goes under totalDistanceKMPH and average_mph under
                    // averageMiles. A rename here has to be matched where they are read.
                    bundle.putString("totalDistanceKMPH", res?.total_distance_km)
                    bundle.putString("totalDistanceMiles", res?.total_distance_miles)
                    bundle.putString("speedViolation", res?.speed_violation)
                    bundle.putString("averageMiles", res?.average_mph)
                    bundle.putString("averageKMHP", res?.average_kmph)
                    bundle.putString("hoursDriven", res?.hours_driven)
                    // putParcelable needs the reply's buttons type to be Parcelable; it is passed
                    // whole rather than field by field.
                    bundle.putParcelable("buttons", res?.buttons)
                    startActivity(Intent(this, BcDistanceSummaryActivity::class.java).putExtras(bundle))
                    applySlideInRightTransition()
                }
            }
        }
    }
}
