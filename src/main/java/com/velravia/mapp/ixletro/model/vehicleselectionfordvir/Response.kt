/*
 * Holds the payload of the vehicle selection response, including the production list and error
 * strings. It is not Parcelable itself; only its Production entries are.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionfordvir

data class Response(

        val calendar_date: String,

        val call_datetime: String,

        val enable_finish: String,

        val module_name: String,

        val process_type: String,

        val production_list: ArrayList<Production>,

        val screen_type: String,

        val shift_type: String,

        val msg: String,

        val errors: ArrayList<String>,

        val show_done_button: String

)
