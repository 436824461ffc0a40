/*
 * Bundles the fields of one response: messages and an error list, button and declaration texts,
 * signature, shift and dvir identifiers, date strings, log dates to certify, and alerts of the
 * logview Alert type.
 */
package com.velravia.mapp.ixletro.model.createoffdutylogs

import com.velravia.mapp.ixletro.model.logview.Alert

/**
 * Every property is non-null, so building an instance needs a value for each one.
 */
data class Response(
    val message: String,
    val navigation: String,
    val msg: String,
    val errors:ArrayList<String>,
    val button_1: String,
    val button_2: String,
    val declaration_text: String,
    val dvir_id: String,
    val existing_sign: String,
    val header: String,
    val license_no: String,
    val shift_id: String,
    val sign_image: String,
    val sign_placeholder: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val display_date: String,
    val calendar_date: String,
    val call_datetime: String,
    val log_dates_to_certify: ArrayList<String>,
    val enable_back: String,
    val alerts: ArrayList<Alert>
)
