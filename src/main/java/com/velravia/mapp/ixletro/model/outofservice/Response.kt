/*
 * Carries one out-of-service reply; every field is a non-null String except out_of_service_data
 * and errors.
 */
package com.velravia.mapp.ixletro.model.outofservice

/**
 * errors is a val yet a mutable ArrayList, which copy() shares.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val dvir_id: String,
    val license_no: String,
    val module_name: String,
    val out_of_service_data: OutOfServiceData,
    val production_name: String,
    val pti_type: String,
    val screen_type: String,
    val shift_type: String,
    val upload_file_limit: String,
    val vehicle_call_datetime: String,
    val errors: ArrayList<String>,
    val msg: String,
    val shift_id: String
)
