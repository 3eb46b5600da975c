/*
 * Unit tests of HermesMicroAgent's two pure functions. estimateCommodityPrice is checked across
 * each commodity branch, and answerQuery across each topic plus the default reply. No Android or
 * UI is involved.
 */
package com.wellevel.hub

import com.wellevel.hub.ai.HermesMicroAgent
import com.wellevel.hub.ai.PriceEstimateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HermesMicroAgentTest {
    /**
     * The purpose defaults to empty, which selects the normal price tier.
     */
    private fun est(commodity: String, kg: Double, purpose: String = "") = HermesMicroAgent.estimateCommodityPrice(commodity, kg, purpose)

    @Test fun estimateCommodityPriceBranches() {
        // Compares the whole result, but takes analysisNotes from a second identical call, so only
        // the three numbers are fixed here.
        assertEquals(PriceEstimateResult(14_700_000.0, 17_100_000.0, 52_000.0, est("Sapi", 300.0).analysisNotes), est("Sapi", 300.0))
        // Matching is case-insensitive and accepts longer names. The "Qurban" purpose raises the
        // price to 68.000 per kg, so 300 kg gives 19.500.000 (65.000/kg) to 21.900.000
        // (73.000/kg).
        val qurban = est("sapi limousin", 300.0, "Qurban")
        assertEquals(listOf(19_500_000.0, 21_900_000.0, 68_000.0), listOf(qurban.estimatedMinPrice, qurban.estimatedMaxPrice, qurban.pricePerKgAvg))
        // A combined name and an upper-case name both reach the goat branch: 30 kg gives 2.100.000
        // to 2.490.000.
        for (c in listOf("Domba/Kambing", "KAMBING")) {
            val r = est(c, 30.0)
            assertEquals(listOf(2_100_000.0, 2_490_000.0, 75_000.0), listOf(r.estimatedMinPrice, r.estimatedMaxPrice, r.pricePerKgAvg))
        }
        // Silase returns per-kg prices, so weights of 0 and 500 give the same numbers.
        for (kg in listOf(0.0, 500.0)) {
            val s = est("Silase", kg)
            assertEquals(listOf(1_100.0, 1_500.0, 1_300.0), listOf(s.estimatedMinPrice, s.estimatedMaxPrice, s.pricePerKgAvg))
        }
        val k = est("Konsentrat", 50.0)
        assertEquals(listOf(3_800.0, 4_600.0, 4_200.0), listOf(k.estimatedMinPrice, k.estimatedMaxPrice, k.pricePerKgAvg))
        // A commodity with no branch gives all zeros, not an error.
        val none = est("Ayam", 2.0)
        assertEquals(listOf(0.0, 0.0, 0.0), listOf(none.estimatedMinPrice, none.estimatedMaxPrice, none.pricePerKgAvg))
    }

    @Test fun answerQueryPicksTheFirstMatchingTopic() {
        val cases = mapOf(
            "Pakan fermentasi silase" to "Tips Silase",
            "Jadwal VAKSIN pmk" to "Protokol Kesehatan",
            "Apakah COD aman?" to "Keamanan Transaksi",
            "ransum penggemukan" to "Formulasi Ransum",
            "halo" to "Hermes Mini Assistant"
        )
        // The question is the assertion message, so a failure names which case failed.
        cases.forEach { (q, topic) -> assertTrue(q, HermesMicroAgent.answerQuery(q).contains(topic)) }
    }
}
