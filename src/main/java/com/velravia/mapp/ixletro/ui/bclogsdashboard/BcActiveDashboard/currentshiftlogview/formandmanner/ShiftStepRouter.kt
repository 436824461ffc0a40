/*
 * Picks the next end-of-shift screen from a successful reply's screen_type and starts it with a
 * Bundle built from the reply. Every Bundle carries the same five shift values, and each known
 * screen type adds its own extras. An unknown type falls back to openCurrentShiftLog without
 * starting anything here. BcFormAndMannerErrorActivity calls it with the Continue reply.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner

import android.content.Intent
import android.os.Bundle
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.endofshift.Response
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceConfirmationActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity

/**
 * Opens the end-of-shift step a successful reply names in screen_type, with the extras the current
 * shift log view sends for the same step. Any other screen type returns to the shift's log view.
 */
internal fun BaseActivity.openShiftStep(res: Response) {
    // These five keys go to every target and are also the arguments of the fallback.
    val b = Bundle()
    b.putString("callDateTime", res.call_datetime)
    b.putString("shiftType", res.shift_type)
    b.putString("calendarDate", res.calendar_date)
    b.putString("moduleName", res.module_name)
    b.putString("displayDate", res.display_date)
    // Each branch fills the extras its target reads and yields that target's class; the else
    // branch yields null.
    val target = when (res.screen_type) {
        "log_certification" -> {
            b.putString("licencesNo", res.license_no)
            b.putString("dvirId", res.dvir_id)
            b.putString("clearButton", res.button_1)
            b.putString("submitButton", res.button_2)
            b.putString("signPlaceholder", res.sign_placeholder)
            b.putString("signImageUrl", res.sign_image)
            // Only the string "1" gives true, and any other value, including null, gives false.
            b.putBoolean("existingSign", res.existing_sign == "1")
            b.putString("declarationText", res.declaration_text)
            b.putString("header", res.header)
            b.putString("shiftId", res.shift_id)
            // Always true on this path, marking the certification as reached from end of shift.
            b.putBoolean("isFromEndOfShift", true)
            BcCertificationWindowActivity::class.java
        }
        "bc_vehicle_selection" -> {
            b.putParcelableArrayList("productionList", res.production_list)
            b.putString("processType", res.process_type)
            b.putString("enableFinish", res.enable_finish)
            // Note that the key enableDoneButton carries the reply's show_done_button field.
            b.putString("enableDoneButton", res.show_done_button)
            BcEndShiftVehicleSelectionActivity::class.java
        }
        "form_manner_errors" -> {
            b.putString("screenType", res.screen_type)
            // These are the extras BcFormAndMannerErrorActivity reads, so a reply naming
            // form_manner_errors reopens that screen with the new errors and button flags.
            b.putBoolean("closeButton", res.close_button == "1")
            b.putBoolean("continueButton", res.continue_button == "1")
            b.putBoolean("editLogButton", res.edit_log_button == "1")
            b.putParcelable("today", res.today)
            b.putParcelable("yesterday", res.yesterday)
            BcFormAndMannerErrorActivity::class.java
        }
        "in_out_details" -> {
            b.putString("screenType", res.screen_type)
            b.putParcelableArrayList("dotcoList", res.dotco_list)
            BcInOutDetailsActivity::class.java
        }
        "distance_confirmation" -> {
            b.putString("screenType", res.screen_type)
            b.putString("licencesNo", res.license_no)
            b.putString("dvirId", res.dvir_id)
            b.putString("shiftId", res.shift_id)
            b.putString("startingOdometer", res.starting_odometer)
            b.putString("endingOdometer", res.ending_odometer)
            b.putString("totalDistance", res.total_distance)
            b.putString("day1", res.day_1)
            b.putString("day2", res.day_2)
            b.putString("productionName", res.production_name)
            b.putString("vehicleCallDateTime", res.vehicle_call_datetime)
            b.putString("date", res.date)
            // Keys are case-sensitive, and these two start with a capital letter, unlike the rest.
            b.putString("Day1TotalDistance", res.day_1_distance)
            b.putString("Day2TotalDistance", res.day_2_distance)
            b.putString("processType", res.process_type)
            b.putString("odoMeterUnit", res.odometer_unit)
            BcDistanceConfirmationActivity::class.java
        }
        else -> null
    }
    // On this path there is no slide transition and no finish call here.
    if (target == null) {
        openCurrentShiftLog(res.call_datetime, res.calendar_date, res.module_name, res.shift_type, res.display_date)
        return
    }
    // Start, then transition, then finish, so the calling screen leaves the back stack.
    startActivity(Intent(this, target).putExtras(b))
    applySlideInRightTransition()
    finish()
}
