package com.velravia.mapp.ixletro.model.logview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The log view's button flags, "1" for enabled. Passed whole to the current shift log view.
 */
@Parcelize
data class Buttons(
    val pre_trip: String,
    val post_trip: String,
    val log_details_button: String,
    val shift_details_button: String,
    val status_icon_button: String,
    val edit_grid_button: String,
    val end_shift_button: String,
    val edit_duty_status_button: String,
    val certify_button: String,
    val start_shift_button: String,
    val display_end_shift_button: String,
    val delete_shift_button: String,
    val inspection_mode_button: String,
    val form_and_manner_errors: String
) : Parcelable
