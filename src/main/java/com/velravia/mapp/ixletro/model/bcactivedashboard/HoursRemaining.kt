/*
 * A title and value string pair; Response keeps a list of these.
 */
package com.velravia.mapp.ixletro.model.bcactivedashboard

data class HoursRemaining(val title: String, val value: String)
