/*
 * Groups an alert's title, messages, two button labels and source screen.
 */
package com.velravia.mapp.ixletro.model.endshift

data class Alerts(
    val alert_message: String,
    val bottom_message: String,
    val button_1: String,
    val button_2: String,
    val source_screen: String,
    val title: String
)
