/*
 * Production entry holding its id and name as Strings; only dotco_name may be null, and @Parcelize
 * makes it Parcelable.
 */
package com.velravia.mapp.ixletro.model.saveSOS

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Production(
        val production_id: String,
        val production_name: String,
        val dotco_name: String?

):Parcelable
