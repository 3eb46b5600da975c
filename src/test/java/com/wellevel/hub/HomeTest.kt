/*
 * Tests Home against a stub server: the feed's contents, filter chips, search, radius slider, QR
 * dialog, error states and the "my listings" toggle. seed() adds three listings around the default
 * Malang position, only after the first fetch has finished. titles() waits for loading to end,
 * checks the shown count and returns the view model's titles. Most steps tap a control and then
 * call titles(), so each assertion sees the reload that the tap started.
 */
package com.wellevel.hub

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.security.CryptoSecurityHelper
import com.wellevel.hub.ui.components.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Adding the vertical scroll range picks the vertical feed and not the horizontal chip rows,
     * which can also scroll to a node.
     */
    private val feed = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    /**
     * A getter, so each read sees the view model's latest state.
     */
    private val state get() = rule.activity.viewModel.uiState.value

    // The user's default position is Malang (-7.9797, 112.6304): Batu lies ~17 km away, Surabaya ~82 km.
    // The first fetch is let finish before seeding.
    private fun seed(): List<Listing> = titles().let { listOf(
        Listing(title = "Sapi Bali Jantan", listingType = ListingType.TERNAK, subcategory = "Sapi", price = 15_000_000.0, description = "Sehat, siap potong",
            quantityAvailable = 4, sellerName = "Pak Budi", sellerPhone = "081100000001", locationAddress = "Desa Tegalgondo", city = "Malang", latitude = -7.98, longitude = 112.63),
        Listing(title = "Kambing Kacang", listingType = ListingType.TERNAK, subcategory = "Kambing", price = 2_000_000.0, description = "Betina muda",
            quantityAvailable = 6, sellerName = "Bu Sri", sellerPhone = "081100000002", locationAddress = "Desa Pesanggrahan", city = "Batu", latitude = -7.87, longitude = 112.52),
        Listing(title = "Konsentrat Super", listingType = ListingType.PAKAN, subcategory = "Konsentrat", price = 0.0, priceUnit = "karung", description = "Protein tinggi",
            quantityAvailable = 10, sellerName = "Toko Tani", sellerPhone = "081100000003", locationAddress = "Jl. Pasar Turi", city = "Surabaya", latitude = -7.25, longitude = 112.75)
    ).map { server.stub.addListing(it) } }

    private fun scrollTo(text: String, substring: Boolean = true) = rule.onNode(feed).performScrollToNode(hasText(text, substring))

    // The list's lower edge lies under the floating button on the small test screen: click by semantics.
    private fun tap(text: String) { scrollTo(text, substring = false); rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick) }

    /** Waits for the fetch a tap started, then returns the feed's titles, checking the count the screen shows. */
    private fun titles(): Set<String> {
        rule.waitUntil(10_000) { !state.isLoading }
        // Scrolling to "N iklan tersedia" fails unless the screen shows the same count the state
        // holds. An empty feed has no count line.
        if (state.listings.isNotEmpty()) scrollTo("${state.listings.size} iklan tersedia")
        return state.listings.map { it.title }.toSet()
    }

    private fun refresh(): Set<String> {
        rule.onNodeWithContentDescription("Refresh").performClick()
        return titles()
    }

    @Test fun feedShowsServerListingsWithTypeQuantityCityAndPrice() {
        seed()
        // One refresh after seeding shows all three listings.
        assertEquals(3, refresh().size)
        scrollTo("Sapi Bali Jantan")
        // Quantity, unit and city share one line. The unit defaults to "ekor" when the listing
        // gives none.
        rule.onNodeWithText("4 ekor • Malang").assertIsDisplayed()
        rule.onNodeWithText(LocationHelper.formatRupiah(15_000_000.0)).assertIsDisplayed()
        assertTrue(rule.onAllNodesWithText("TERNAK").fetchSemanticsNodes().isNotEmpty())
        scrollTo("Konsentrat Super")
        rule.onNodeWithText("10 karung • Surabaya").assertIsDisplayed()
        rule.onNodeWithText("Hubungi Kontak").assertIsDisplayed()
        rule.onNodeWithText("PAKAN").assertIsDisplayed()
        scrollTo("LIVE WebSocket")
    }

    @Test fun gestationAndMarketPriceTilesOpenTheirScreens() {
        for ((tile, title) in listOf("Kalender Bunting" to "Hari Perkiraan Lahir (HPL)", "Harga Pasar" to "Info Harga Komoditas")) {
            tap(tile)
            rule.onNodeWithText(title).assertExists()
            // Back is sent through the dispatcher on the UI thread, as a system back would be.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("Hub Ternak Pakan").assertIsDisplayed()
        }
    }

    /**
     * Native graphics makes captureToImage return real pixels that zxing can decode.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun sellerQrDialogHoldsScannableContactAndCloses() {
        // The feed lists the newest first, so the last seeded listing owns the first "Lihat QR"
        // button.
        val first = seed().last() // the feed lists the newest first
        refresh()
        scrollTo("Lihat QR")
        rule.onAllNodesWithText("Lihat QR", substring = true)[0].performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("QR Kontak Penjual").assertExists()
        val bmp = rule.onNodeWithContentDescription("QR https", substring = true).captureToImage().asAndroidBitmap()
        val pixels = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // Decodes the captured pixels with zxing. It throws if no QR code is found.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, pixels)))).text
        // The QR code must hold exactly the listing's WhatsApp link.
        assertEquals(first.whatsappUrl, decoded)
        rule.onNodeWithText("Tutup").performClick()
        assertTrue(rule.onAllNodesWithText("QR Kontak Penjual").fetchSemanticsNodes().isEmpty())
    }

    @Test fun chipsSearchServiceButtonsAndRadiusNarrowAndWidenTheFeed() {
        seed()
        val all = refresh()
        tap("Sapi"); assertEquals(setOf("Sapi Bali Jantan"), titles())
        tap("Semua"); assertEquals(all, titles())
        // Search matches a city ("Batu") and a seller name ("Toko Tani"), each finding one
        // listing.
        for ((query, found) in listOf("Batu" to "Kambing Kacang", "Toko Tani" to "Konsentrat Super")) {
            // Scrolls back to the top so the search box is composed before its text is replaced.
            rule.onNode(feed).performScrollToIndex(0)
            rule.onNode(hasSetTextAction()).performTextReplacement(query)
            rule.onNodeWithContentDescription("Search Button").performClick()
            assertEquals(query, setOf(found), titles())
        }
        tap("Semua"); assertEquals(all, titles())
        // The service buttons act as category filters, and "Semua" clears them between taps.
        tap("Pasar Pakan"); assertEquals(setOf("Konsentrat Super"), titles())
        tap("Semua"); tap("Pasar Sapi"); assertEquals(setOf("Sapi Bali Jantan"), titles())
        tap("Semua")
        // Releasing the slider reloads within its radius of the user's position.
        for ((km, expected) in listOf(5f to setOf("Sapi Bali Jantan"), 30f to setOf("Sapi Bali Jantan", "Kambing Kacang"), 100f to all)) {
            scrollTo("Radius Pencarian")
            // SetProgress sets the slider to km as a release would. The label then shows the whole
            // number.
            rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(km) }
            rule.onNodeWithText("Radius Pencarian: ${km.toInt()} Km").assertExists()
            assertEquals("$km km", expected, titles())
        }
        // Track Live Loc moves the position near its base and shows its toast.
        val before = state.userLat
        rule.onNodeWithText("Track Live Loc").performClick()
        assertNotEquals(before, state.userLat)
        // The position moves to within 0.005° of -7.9666. The default is -7.9797, so it differs
        // from before.
        assertEquals(-7.9666, state.userLat!!, 0.005)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Simulasi Lokator Peternak Aktif"))
        // A search with a blank box looks within the radius of the user's position, here Surabaya.
        rule.activity.viewModel.updateGeofencePosition(-7.25, 112.75)
        scrollTo("Radius Pencarian")
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(5f) }
        // Waits for the slider's reload before searching, so the search result is not mixed up
        // with it.
        titles()
        rule.onNode(feed).performScrollToIndex(0)
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rule.onNodeWithContentDescription("Search Button").performClick()
        assertEquals(setOf("Konsentrat Super"), titles())
    }

    @Test fun emptyErrorAndRetryStatesFollowTheServer() {
        // With nothing seeded, the first fetch ends in the empty state while the live banner still
        // shows.
        titles()
        scrollTo("Belum Ada Ternak atau Pakan Terdaftar")
        scrollTo("LIVE WebSocket Cloud Active")
        // Port 1 on loopback refuses connections, so the refresh fails and the error card with its
        // retry button appears.
        RetrofitClient.updateBaseUrl("http://127.0.0.1:1/")
        refresh()
        scrollTo("Koneksi Supabase Gagal")
        scrollTo("Siaga Memuat WebSocket")
        // Points the client back at the stub, so the retry succeeds and shows the seeded listings.
        RetrofitClient.updateBaseUrl(server.stub.baseUrl)
        seed()
        tap("Coba Ulang Query Supabase 🔄")
        assertEquals(3, titles().size)
        scrollTo("LIVE WebSocket Cloud Active")
        scrollTo("Kambing Kacang")
    }

    @Test fun iklanSayaKeepsOnlyTheSignedInUsersListings() {
        // seed()[1] is Bu Sri's Kambing Kacang. A copy with a new title gives her two listings
        // among four.
        server.stub.addListing(seed()[1].copy(title = "Kambing Etawa"))
        // The session's name and phone match Bu Sri's listings, so the toggle keeps only those
        // two.
        CryptoSecurityHelper.saveUserSession("Bu Sri", "081100000002", "PETERNAK")
        val own = setOf("Kambing Kacang", "Kambing Etawa")
        scrollTo("Iklan Saya")
        rule.onNode(isToggleable()).performClick()
        assertEquals(own, titles())
        // "Semua" clears the category filter but keeps the own-listings filter.
        tap("Semua"); assertEquals(own, titles())
        scrollTo("Iklan Saya")
        rule.onNode(isToggleable()).performClick()
        assertEquals(4, titles().size)
        // After logout, the toggle has no user to match, so the feed is empty and shows its empty
        // state.
        CryptoSecurityHelper.logout()
        scrollTo("Iklan Saya")
        rule.onNode(isToggleable()).performClick()
        assertEquals(emptySet<String>(), titles())
        scrollTo("Belum Ada Ternak atau Pakan Terdaftar")
    }
}
