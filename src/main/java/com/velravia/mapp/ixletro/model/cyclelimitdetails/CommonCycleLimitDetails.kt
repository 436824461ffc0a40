/*
 * Title and value text pair that Parcelize lets travel as Parcelable.
 */
package com.velravia.mapp.ixletro.model.cyclelimitdetails

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonCycleLimitDetails(
    val title: String,
    val value: String
) : Parcelable
