/*
 * Carries the payload of a BcCertifyDVIRResponse. Its production_list uses Production from the
 * vehicleselectionfordvir package, not the Parcelable Production declared beside it.
 */
package com.velravia.mapp.ixletro.model.certifydvir

import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.Production

data class Response(
     val calendar_date : String,
     val call_datetime : String,
     val enable_finish : String,
     val module_name : String,
     val process_type : String,
     val production_list : ArrayList<Production>,
     val screen_type : String,
     val shift_type : String,
     val msg : String,
     val errors : ArrayList<String>,
     val display_date : String
)
