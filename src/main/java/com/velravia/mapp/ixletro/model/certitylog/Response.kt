/*
 * Carries the certify-log screen fields as plain strings, plus a list of errors.
 */
package com.velravia.mapp.ixletro.model.certitylog

/**
 * Every property is non-null and has no default, so each one must be given when constructing.
 */
data class Response(val button_1: String, val button_2: String, val calendar_date: String, val call_datetime: String, val declaration_text: String, val existing_sign: String, val header: String, val module_name: String, val screen_type: String, val shift_type: String, val sign_image: String, val sign_placeholder: String, val errors: ArrayList<String>, val msg: String
)
