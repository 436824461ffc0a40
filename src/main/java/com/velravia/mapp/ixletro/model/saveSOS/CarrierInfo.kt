/*
 * Immutable carrier and shipment record that @Parcelize makes Parcelable, so Android components
 * can pass it as one value.
 */
package com.velravia.mapp.ixletro.model.saveSOS

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CarrierInfo(
        val carrier_address: String,
        val carrier_name: String,
        val city_state: String,
        val commodity: String,
        val shipper: String,
        val zip: String

):Parcelable
