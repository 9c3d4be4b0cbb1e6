package app.myid.flow

import java.math.RoundingMode

/**
 * The value rounded half up to [decimals] decimal places, e.g. 0.555f.round(2) is 0.56.
 */
internal fun Float.round(decimals: Int): Double =
    toBigDecimal().setScale(decimals, RoundingMode.HALF_UP).toDouble()
