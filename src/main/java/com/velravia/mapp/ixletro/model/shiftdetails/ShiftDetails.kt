/*
 * Today's and yesterday's header, call and wrap times and ruleset as text; Parcelize generates the
 * Parcel code so it can travel in an Intent.
 */
package com.velravia.mapp.ixletro.model.shiftdetails

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShiftDetails(
    val today_header: String,
    val today_call_datetime: String,
    val today_wrap_datetime: String,
    val today_ruleset: String,
    val yesterday_header: String,
    val yesterday_call_datetime: String,
    val yesterday_wrap_datetime: String,
    val yesterday_ruleset: String
) : Parcelable
