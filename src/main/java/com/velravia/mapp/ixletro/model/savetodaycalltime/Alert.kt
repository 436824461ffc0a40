/*
 * Holds an alert's title, messages and two button labels as strings; @Parcelize generates its
 * Parcelable code.
 */
package com.velravia.mapp.ixletro.model.savetodaycalltime

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Alert(
        val alert_logic: String,
        val alert_message: String,
        val bottom_message: String,
        val button_1: String,
        val button_2: String,
        val title: String
) : Parcelable
