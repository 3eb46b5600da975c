/*
 * Checks the server-settings dialog end to end. A preset button only fills the URL field, and
 * "Batal" changes nothing. Typing another URL and applying it switches RetrofitClient and reloads
 * the feed from the new server. A second StubServer holding one listing is started inside the test
 * and stopped in finally, so it is freed even when an assertion fails.
 */
package com.wellevel.hub

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// The dialog does not scroll: on the default 470dp-high screen its preset row is squeezed to nothing.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h800dp")
class ServerConfigTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun serverDialogSwitchesServerAndReloadsFeed() {
        val other = StubServer().start()
        try {
            other.addListing(Listing(title = "Sapi Server Kedua", listingType = ListingType.TERNAK, subcategory = "Sapi", price = 1.0e7,
                description = "d", sellerName = "Pak Budi", sellerPhone = "0812", locationAddress = "Jl. A", city = "Jakarta",
                latitude = -6.2088, longitude = 106.8456))

            // A preset only fills the field; "Batal" leaves the server as it was.
            val toastBefore = ShadowToast.getTextOfLatestToast()
            rule.onNodeWithContentDescription("Pengaturan & Server").performClick()
            rule.onNodeWithText("Localhost Phone").performClick()
            rule.onNodeWithText("http://127.0.0.1:4003/").assertExists()
            rule.onNodeWithText("Batal").performClick()
            assertEquals(server.stub.baseUrl, RetrofitClient.getBaseUrl())
            // Comparing with the toast seen before the dialog opened shows that "Batal" raised no
            // toast.
            assertEquals(toastBefore, ShadowToast.getTextOfLatestToast())

            rule.onNodeWithContentDescription("Pengaturan & Server").performClick()
            // The field is found by its current text, the first server's base URL, so this also
            // checks that the dialog opens showing the active URL.
            rule.onNodeWithText(server.stub.baseUrl).performTextReplacement(other.baseUrl)
            rule.onNodeWithText("Terapkan & Sambungkan").performClick()
            assertEquals("URL Server diperbarui: ${other.baseUrl}", ShadowToast.getTextOfLatestToast())
            // The feed loads asynchronously, so this polls for up to 10 s until the first
            // scrollable container can scroll to the second server's listing; runCatching turns a
            // node not yet present into another try.
            rule.waitUntil(timeoutMillis = 10_000) {
                runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Sapi Server Kedua")) }.isSuccess
            }
        } finally {
            other.stop()
        }
    }
}
