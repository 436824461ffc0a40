/*
 * Gathers twelve string values, one per button such as starting, ending or deleting a shift,
 * editing duty status or the grid, and certifying, into one object that @Parcelize makes
 * Parcelable.
 */
package com.velravia.mapp.ixletro.model.savetodaycalltime

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Buttons(
        val add_pti_button: String,
        val certify_button: String,
        val delete_shift_button: String,
        val display_end_shift_button: String,
        val edit_duty_status_button: String,
        val edit_grid_button: String,
        val end_shift_button: String,
        val inspection_mode_button: String,
        val log_details_button: String,
        val shift_details_button: String,
        val start_shift_button: String,
        val status_icon_button: String
) : Parcelable
