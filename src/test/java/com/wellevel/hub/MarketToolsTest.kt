/*
 * Tests the Home tools for negotiation, buyer broadcasts, truck logistics, market prices and vet
 * triage. Each test opens its tool from Home through tap(), which scrolls the label near the top
 * of the list before clicking, then types into fields by label. Expected amounts come from an
 * Indonesian currency formatter, so they match the app's Rupiah strings. Contact buttons are
 * checked through the intents they start and, once shadow activity checks are on, through the
 * toast shown when nothing can handle them.
 */
package com.wellevel.hub

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.text.NumberFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Negotiation, buyer broadcast, truck logistics, market prices and vet triage, opened from Home. */
@RunWith(AndroidJUnit4::class)
class MarketToolsTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Indonesian currency format with no decimals, as the amounts appear on screen.
     */
    private val idr = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply { maximumFractionDigits = 0 }
    private fun rp(v: Long) = idr.format(v)

    /** Scrolls [list] until the first [label] sits near its top (clear of any FAB), then taps it. */
    private fun tap(list: SemanticsNodeInteraction, label: String) {
        list.performScrollToNode(hasText(label))
        val dy = rule.onAllNodesWithText(label).onFirst().fetchSemanticsNode().boundsInRoot.top - list.fetchSemanticsNode().boundsInRoot.top
        list.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, dy - 8f) }
        rule.onAllNodesWithText(label).onFirst().performClick()
        rule.waitForIdle()
    }
    private fun openFromHome(label: String) = tap(rule.onAllNodes(hasScrollToNodeAction()).onFirst(), label)

    private fun field(label: String): SemanticsNodeInteraction = rule.onNodeWithText(label)
    private fun exists(text: String, substring: Boolean = true) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    /**
     * All three fields are replaced, so each call sets the whole negotiation afresh.
     */
    private fun negotiate(weight: String, perKg: String, seller: String) {
        field("Bobot Ternak (kg)").performTextReplacement(weight)
        field("Harga Timbang Hidup (Rp / kg)").performTextReplacement(perKg)
        field("Harga Borongan Penjual (Rp)").performTextReplacement(seller)
        rule.waitForIdle()
    }

    @Test fun negotiationComparesLiveWeightValueWithSellerPrice() {
        openFromHome("Negosiasi")
        // 300 kg × 55.000 = 16.500.000 live value. The seller asks 18.000.000, which is 1.500.000
        // higher.
        negotiate("300", "55000", "18000000")
        assertTrue(exists(rp(16_500_000)))
        assertTrue(exists(rp(18_000_000)))
        rule.onNodeWithText("lebih tinggi", substring = true).assertTextContains(rp(1_500_000), substring = true)
        rule.onNodeWithText("Assalamualaikum", substring = true)
            .assertTextContains("300 kg", substring = true)
            .assertTextContains("kisaran ${rp(16_500_000)}", substring = true)
    }

    @Test fun negotiationSignPicksMessageAndBlankOrTextCountsAsZero() {
        openFromHome("Negosiasi")
        negotiate("300", "55000", "15000000")
        // An asking price of 15.000.000 is 1.500.000 below the 16.500.000 live value, giving the
        // "very cheap" message with the saving.
        rule.onNodeWithText("sangat murah", substring = true).assertTextContains("hemat ${rp(1_500_000)}", substring = true)
        negotiate("300", "55000", "16500000")
        assertTrue(exists("persis sama"))
        // Blank weight: live value 0, so any asking price is higher by itself.
        negotiate("", "55000", "2000000")
        rule.onNodeWithText("lebih tinggi", substring = true).assertTextContains(rp(2_000_000), substring = true)
        // A per-kg price of "abc" and a blank asking price both count as 0, so the two sides are
        // equal at Rp0.
        negotiate("300", "abc", "")
        assertTrue(exists("persis sama"))
        assertTrue(exists(rp(0), substring = false))
    }

    @Test fun buyerBroadcastAddsOnTopAndContactsBuyer() {
        openFromHome("Siaran Pembeli")
        // Sample broadcasts are present before any are added.
        assertTrue(exists("5 Ekor Jantan") && exists("Hari ini, 14:20"))
        rule.onNodeWithText("Pasang Broadcast Cari Ternak", useUnmergedTree = true).performClick()
        field("Nama Pembeli / Jagal").performTextReplacement("Pak Budi")
        // Surrounding spaces are trimmed, but the inner space stays in the tel: URI.
        field("Nomor WhatsApp (Misal: 08123...)").performTextReplacement(" 0812 3456 ")
        field("Budget Maksimal (Rp / kg)").performTextReplacement("500000")
        rule.onNodeWithText("Pasang Broadcast").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Dicari oleh:", substring = true).onFirst().assertTextContains("Dicari oleh: Pak Budi")
        // The new broadcast sits first, with quantity 1, "Baru saja" as its time and the budget in
        // Rupiah.
        assertTrue(exists("1 Ekor") && exists("Baru saja") && exists(rp(500_000), substring = false))

        val shadow = shadowOf(rule.activity)
        val list = rule.onNode(hasScrollToNodeAction())
        tap(list, "Telepon")
        val dial = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0812 3456", dial.data.toString())
        tap(list, "WhatsApp")
        val wa = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, wa.action)
        // The WhatsApp link turns the leading 0 into 62 and drops the space, giving 6281234….
        assertTrue(wa.data.toString(), wa.data.toString().startsWith("https://api.whatsapp.com/send?phone=6281234"))
        // Nothing installed to open the link or dial: the toast instead of a crash.
        shadowOf(rule.activity.application).checkActivities(true)
        tap(list, "WhatsApp")
        assertEquals("Aplikasi WhatsApp belum terpasang.", ShadowToast.getTextOfLatestToast())
        tap(list, "Telepon")
        assertEquals("Aplikasi telepon tidak tersedia.", ShadowToast.getTextOfLatestToast())
    }

    @Test fun truckFareFollowsDistanceAndTruckWithFloor() {
        openFromHome("Logistik")
        // The fare at the default distance, before anything is typed.
        assertTrue(exists(rp(202_500), substring = false))
        val distance = field("Jarak Pengiriman (km)")
        distance.performTextReplacement("10")
        // At 10 km, the fare shows 150.000, the lowest it goes.
        assertTrue(exists(rp(150_000), substring = false))
        distance.performTextReplacement("45")
        val list = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sopir Contoh B (Armada Contoh B)"))
        rule.onNodeWithText("Sopir Contoh B (Armada Contoh B)").performClick()
        list.performScrollToIndex(0)
        // After picking driver B at 45 km, the summary names that truck and its fare.
        assertTrue(exists("Armada: Sopir Contoh B") && exists(rp(337_500), substring = false))
        // Blank, non-numeric and negative distances all fall back to the 150.000 floor.
        for (bad in listOf("", "abc", "-5")) {
            distance.performTextReplacement(bad)
            assertTrue(bad, exists(rp(150_000), substring = false))
        }
        rule.onAllNodesWithText("Telepon").onFirst().performScrollTo().performClick()
        assertEquals("tel:080000000001", shadowOf(rule.activity).nextStartedActivity.data.toString())
        rule.onAllNodesWithText("WhatsApp").onFirst().performScrollTo().performClick()
        // The drivers' WhatsApp button only shows the driver and number in a toast, starting no
        // activity.
        assertEquals("WhatsApp Sopir Contoh A (Armada Contoh A): 080000000001", ShadowToast.getTextOfLatestToast())
        // No dialer installed: the toast instead of a crash.
        shadowOf(rule.activity.application).checkActivities(true)
        rule.onAllNodesWithText("Telepon").onFirst().performScrollTo().performClick()
        assertEquals("Aplikasi telepon tidak tersedia.", ShadowToast.getTextOfLatestToast())
    }

    @Test fun marketPricesEstimateAndCategoryChips() {
        openFromHome(MARKET_BUTTON)
        // The default estimate range is shown before any input.
        assertTrue(exists("${rp(24_300_000)} - ${rp(27_675_000)}", substring = false))
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("Kambing Peranakan Etawa (PE)"))
        list.performScrollToIndex(0)
        rule.onNodeWithText("SAPI").performClick()
        list.performScrollToNode(hasText("Sapi Brahman Cross (BX)"))
        // With the SAPI chip, the goat row is gone, so scrolling to it fails.
        assertTrue(runCatching { list.performScrollToNode(hasText("Kambing Peranakan Etawa (PE)")) }.isFailure)
        list.performScrollToIndex(0)
        // Letters are refused; a cleared field counts as 0 kg.
        val weight = field("Berat Badan Ternak Estimasi (kg)")
        // Letters are refused, so the field and range stay unchanged.
        weight.performTextReplacement("45a")
        assertTrue(exists("${rp(24_300_000)} - ${rp(27_675_000)}", substring = false))
        weight.performTextReplacement("")
        // With the weight cleared, each of the three shown rows reads Rp0 - Rp0.
        assertEquals(3, rule.onAllNodesWithText("${rp(0)} - ${rp(0)}").fetchSemanticsNodes().size)
    }

    @Test fun vetTriageAnswersChipsAndTypedQuestions() {
        openFromHome("Dokter Hewan")
        rule.onNodeWithText("🚨 Kembung / Bloat (Tympany)").performClick()
        // Advancing the test clock by a second passes the "Berpikir..." pause, so the reply can be
        // posted.
        rule.mainClock.advanceTimeBy(1_000) // the reply's "Berpikir..." pause
        rule.waitUntil(10_000) { exists("PERTOLONGAN PERTAMA KEMBUNG") }
        assertTrue(exists("🚨 Triage Klinis Darurat"))
        rule.onNode(hasSetTextAction()).performTextInput("sapi saya batuk")
        rule.onNodeWithContentDescription("Kirim").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitUntil(10_000) { exists("SARAN UMUM KESEHATAN TERNAK") }
        // The general advice quotes the typed question back in single quotes.
        rule.onNodeWithText("SARAN UMUM", substring = true).assertTextContains("'sapi saya batuk'", substring = true)
    }

    /**
     * The market tool's button label, used to open that tool from Home.
     */
    private companion object { const val MARKET_BUTTON = "Harga Pasar" }
}
