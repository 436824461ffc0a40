package com.velravia.mapp.ixletro.model.savesvirposttrip

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The reviewed screen's upload choices, "1" where offered.
 */
@Parcelize
data class Buttons(
    val upload_digital_copy: String,
    val upload_hard_scan_copy: String
) : Parcelable
