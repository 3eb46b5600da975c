/*
 * Robolectric UI tests launch MainActivity against a stub server and check the start screen,
 * bottom-tab navigation and a Home screenshot. The server rule is ordered before the compose rule,
 * so the stub is up before the activity launches.
 */
package com.wellevel.hub

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startsOnHomeAndEachTabOpensItsScreen() {
        rule.onNodeWithText("Hub Ternak Pakan").assertIsDisplayed()
        val tabs = listOf(
            "Hermes AI" to "Estimator Harga Pasar", "Kalkulator" to "Kalkulator Pakan Ternak",
            "Artikel" to "Artikel & Edukasi Peternak", "Beranda" to "Hub Ternak Pakan"
        )
        // Each tab is found by its icon's content description in the unmerged tree. The check only
        // asks that at least one node shows the screen text, since a title may appear more than
        // once.
        for ((label, screenText) in tabs) {
            rule.onNodeWithContentDescription(label, useUnmergedTree = true).performClick()
            rule.waitForIdle()
            assertTrue(label, rule.onAllNodesWithText(screenText).fetchSemanticsNodes().isNotEmpty())
        }
        // The last pair taps Beranda, so this confirms the tabs lead back to Home after every
        // other screen has been visited.
        rule.onNodeWithText("Hub Ternak Pakan").assertIsDisplayed()
    }

    /** README's start command: the app on the stub server, Home saved as target/screenshots/home.png. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun homeScreenshot() {
        server.stub.seedListings()
        // Listings are seeded and then fetched explicitly. The wait of up to ten seconds lets the
        // fetched listings reach the UI state before the capture.
        rule.activity.viewModel.fetchListings()
        rule.waitUntil(10_000) { rule.activity.viewModel.uiState.value.listings.isNotEmpty() }
        rule.waitForIdle()
        val bmp = rule.onRoot().captureToImage().asAndroidBitmap()
        // parentFile is non-null because the path has a directory part. mkdirs creates
        // target/screenshots when it is missing.
        val out = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This is only a sanity check on size. The image content itself is not compared.
        assertEquals(true, bmp.width > 100 && bmp.height > 100)
    }
}
