/*
 * Mutable holder pairing an Int image id, a title and an enabled flag.
 */
package com.velravia.mapp.ixletro.model.editgrid

data class BcDriverStatus(
    var drawableImageId: Int,
    var title: String,
    var isEnable: Boolean
)
