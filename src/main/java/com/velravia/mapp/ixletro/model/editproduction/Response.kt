/*
 * Read-only payload of string fields plus production_list, typed only as List<Any>, so readers
 * must cast its elements.
 */
package com.velravia.mapp.ixletro.model.editproduction

data class Response(
        val calendar_date: String,
        val call_datetime: String,
        val current_date: String,
        val display_date: String,
        val module_name: String,
        val production_list: List<Any>,
        val shift_type: String
)
