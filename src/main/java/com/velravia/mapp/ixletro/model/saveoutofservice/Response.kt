/*
 * Carries the full body of a save-out-of-service reply as one flat record: screen text, signature,
 * shift, odometer and date fields, plus error messages and a defect list. Defect and Buttons are
 * reused from the vehicle defect list model, so both screens share the same defect and button
 * shapes.
 */
package com.velravia.mapp.ixletro.model.saveoutofservice

import com.velravia.mapp.ixletro.model.vehicledefectlist.Buttons
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect

/**
 * Every property is non-null with no default, so each must be supplied. Yes/no flags such as
 * enable_skip and defects_flag are held as strings.
 */
data class Response(
    val button_1: String,
    val button_2: String,
    val calendar_date: String,
    val call_datetime: String,
    val declaration_text: String,
    val dvir_id: String,
    val existing_sign: String,
    val header: String,
    val license_no: String,
    val module_name: String,
    val screen_type: String,
    val shift_id: String,
    val shift_type: String,
    val sign_image: String,
    val sign_placeholder: String,
    val vehicle_call_datetime: String,
    val errors: ArrayList<String>,
    val msg: String,
    val pti_type: String,
    val odometer_unit: String,
    val ending_odometer: String,
    val date: String,
    val defect_list: ArrayList<Defect>,
    val defects_flag: String,
    val production_name: String,
    val next_screen: String,
    val buttons: Buttons,
    val enable_skip: String,
    val no_defects_in_pre_trip: String,
    val common_notes: String,
    val is_major_defect_compulsary: String
)
