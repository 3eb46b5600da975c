/*
 * Tests the listing detail screen and holds helpers that other test classes in this package share.
 * openFromFeed taps Refresh, polls until the title can be scrolled to in Home's feed, taps it and
 * waits for the detail header. listing() builds a Listing with fixed seller, address and unit
 * values so that tests only vary what they check. Each test seeds the stub server before the
 * activity fetches, and stopping the server mid-test makes the next detail request fail.
 */
package com.wellevel.hub

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.components.LocationHelper
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main looper: network and photo results reach the UI through it, and waitUntil alone does not run it. */
internal fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Scrolls a screen's first scrollable list (Home's feed, the detail) to the node with [text]. */
internal fun ComposeTestRule.scrollTo(text: String, substring: Boolean = false) =
    onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring))

/** Waits for [title] in Home's feed (refreshing it once) and taps it. */
internal fun ComposeTestRule.openFromFeed(title: String, refresh: Boolean = true) {
    if (refresh) onNodeWithContentDescription("Refresh").performClick()
    // scrollTo throws while the title is not yet in the list. runCatching turns that into false,
    // so waitUntil retries, and idleMain() lets the fetch result in.
    waitUntil(timeoutMillis = 10_000) { idleMain(); runCatching { scrollTo(title) }.isSuccess }
    onNodeWithText(title).performClick()
    // "Detail Komoditi" marks that navigation to the detail screen has finished.
    waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Detail Komoditi")).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * Subcategory, unit "botol", seller, address and city are fixed. The description is "Deskripsi "
 * followed by the title.
 */
internal fun listing(title: String, type: ListingType, price: Double, phone: String, lat: Double, lng: Double, emergency: Boolean = false, dosage: String? = null) =
    Listing(title = title, listingType = type, subcategory = "Vitamin", price = price, priceUnit = "botol", description = "Deskripsi $title",
        sellerName = "Pak Darto", sellerPhone = phone, locationAddress = "Jl. Raya Cepogo 12", city = "Boyolali", latitude = lat, longitude = lng,
        isEmergency = emergency, dosageUsage = dosage)

@RunWith(AndroidJUnit4::class)
class DetailTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    // Matches any text such as "~12.3 km" or "~12,3 km": a tilde, digits, a dot or comma, exactly
    // one decimal digit, then " km". Either decimal mark is accepted.
    private val distance = SemanticsMatcher("distance ~x km") { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.matches(Regex("~[0-9]+[.,][0-9] km")) } == true
    }

    @Test
    fun tappingAListingOpensItsDetailAndBackReturns() {
        server.stub.addListing(listing("Obat Kembung Darurat", ListingType.OBAT, 85_000.0, "081234567801", -7.53, 110.59,
            emergency = true, dosage = "10 ml diminumkan, ulangi 6 jam"))
        rule.openFromFeed("Obat Kembung Darurat")

        // The type label, the formatted price and the unit suffix are separate text nodes.
        rule.onNodeWithText("OBAT").assertExists()
        rule.onNodeWithText(LocationHelper.formatRupiah(85_000.0)).assertExists()
        rule.onNodeWithText(" / botol").assertExists()
        rule.onNodeWithText("Penanganan Darurat Aktif").assertExists()
        rule.onNodeWithText("10 ml diminumkan, ulangi 6 jam").assertExists()
        // The detail list is scrolled because the location and audit sections lie below the first
        // screen.
        rule.scrollTo("Boyolali, Jawa Timur")
        rule.onNode(distance).assertExists()
        // This listing keeps the full score of 90, which reads as "SANGAT AMAN".
        rule.scrollTo("Skor 90/100")
        rule.onNodeWithText("Status: SANGAT AMAN (Terverifikasi)").assertExists()
        rule.onNodeWithText("Gunakan fitur Google Maps Navigation di aplikasi untuk panduan ke kandang.").assertExists()

        rule.onNodeWithContentDescription("Kembali").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Hub Ternak Pakan").assertExists()
    }

    /**
     * The detail loaded before is not shown for the next listing, even when the server can't be
     * reached for it; a price of 0 reads "Harga Nego"; the audit counts each risk.
     */
    @Test
    fun anotherListingShowsItsOwnDetailWithNegoPriceAndRisks() {
        server.stub.addListing(listing("Obat Kembung Darurat", ListingType.OBAT, 85_000.0, "081234567801", -7.53, 110.59,
            emergency = true, dosage = "10 ml"))
        server.stub.addListing(listing("Sapi Bali Nego", ListingType.TERNAK, 0.0, "0812", 0.0, 0.0))
        rule.openFromFeed("Obat Kembung Darurat")
        // Waits until the view model holds the first listing's detail. Otherwise it could still be
        // loading when the server stops.
        rule.waitUntil(timeoutMillis = 10_000) { rule.activity.viewModel.detailState.value?.title == "Obat Kembung Darurat" }
        rule.onNodeWithContentDescription("Kembali").performClick()
        // With the server stopped, the second listing's detail request fails, so the screen must
        // rely only on what the feed already gave.
        server.stub.stop()
        // No refresh, which would fail now. The feed still holds both listings from before.
        rule.openFromFeed("Sapi Bali Nego", refresh = false)

        rule.onNodeWithText("Harga Nego").assertExists()
        // The first listing's unit, emergency banner and title must all be gone from the tree.
        check(rule.onAllNodes(hasText(" / botol")).fetchSemanticsNodes().isEmpty())
        check(rule.onAllNodes(hasText("Penanganan Darurat Aktif")).fetchSemanticsNodes().isEmpty())
        check(rule.onAllNodes(hasText("Obat Kembung Darurat")).fetchSemanticsNodes().isEmpty())
        // 90 - 20 (short phone) - 25 (no GPS) - 10 (no vaccination) = 35.
        rule.scrollTo("Skor 35/100")
        rule.onNodeWithText("Status: PERLU WASPADA").assertExists()
        rule.onNodeWithText("Minta share-location live via WhatsApp sebelum berangkat.").assertExists()
        rule.onNodeWithText("Tanyakan Surat Keterangan Kesehatan Hewan (SKKH) dinas peternakan setempat.").assertExists()
    }
}
