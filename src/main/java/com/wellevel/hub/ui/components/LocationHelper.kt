/*
 * Turns an amount into whole-rupiah text, building a new NumberFormat on each call.
 */
package com.wellevel.hub.ui.components

import java.text.NumberFormat
import java.util.Locale

object LocationHelper {
    /** 4250000.0 shows as "Rp4.250.000": Indonesian grouping, no decimals. */
    fun formatRupiah(amount: Double): String =
        NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply { maximumFractionDigits = 0 }.format(amount)
}
