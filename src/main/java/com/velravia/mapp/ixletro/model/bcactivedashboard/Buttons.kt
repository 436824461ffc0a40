/*
 * Groups four non-null strings, one for each dashboard button, compared by value.
 */
package com.velravia.mapp.ixletro.model.bcactivedashboard

data class Buttons(val cycle_limit_details: String, val inspection_mode: String, val log_book: String, val todays_log: String)
