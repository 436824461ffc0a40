/*
 * Wraps a single option name in a plain value holder.
 */
package com.velravia.mapp.ixletro.model.commanmodel

data class FourteenDayCheckOptions(
    val name: String
)
