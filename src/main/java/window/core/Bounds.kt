package window.core

import android.graphics.Rect

/**
 * Edges are kept as given. Width is right - left and height is bottom - top, so (10, 20, 110, 70)
 * gives 100 by 50. isEmpty needs either to be zero, so a 0-wide, 10-high bounds is empty.
 */
class Bounds(val left: Int, val top: Int, private val right: Int, private val bottom: Int) {

    /** Second constructor to convert a [Rect]  */
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    /** Calculates the height  */
    val height: Int get() = (bottom - top)

    /** Calculates the width  */
    val width: Int get() = (right - left)

    /** Convenience method to determine if the bounds are empty.  */
    val isEmpty: Boolean get() = height == 0 || width == 0

    /** Convert the bounds back to a [Rect] object  */
    fun toRect(): Rect = Rect(left, top, right, bottom)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so only another Bounds can be equal.
        if (other == null || javaClass != other.javaClass) return false

        if (left != (other as Bounds).left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        return bottom == other.bottom
    }

    /**
     * Mixes the four edges in the same order equals compares them, so equal bounds hash alike.
     */
    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String {
        val clazz = Bounds::class.java.simpleName
        return "$clazz { [$left,$top,$right,$bottom] }"
    }
}
