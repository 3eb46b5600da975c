/*
 * Drives the profile flow through MainActivity's Compose UI under Robolectric. It checks that an
 * empty save is refused and that a filled save survives an activity recreate. It then checks that
 * the saved identity pre-fills the new-listing form and that logout clears it. Each toast check
 * reads Robolectric's latest toast, so it must come right after the click that raises it.
 * StubServerRule has order 0, so the app already points at the loopback server when the activity
 * starts.
 */
package com.wellevel.hub

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun openProfile() = rule.onNodeWithContentDescription("Profil / Login").performClick()

    /**
     * Counts every node whose text equals the given text and gives false when there are none, so
     * it does not fail when the text is shown more than once.
     */
    private fun exists(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun profileIsSavedKeptAfterRestartUsedForNewListingsAndLoggedOut() {
        openProfile()
        rule.onNodeWithText("Login & Identitas Peternak").assertExists()
        rule.onNodeWithText("Simpan").performClick()
        assertEquals("Mohon lengkapi nama dan nomor HP", ShadowToast.getTextOfLatestToast())

        rule.onNodeWithText("Nama Lengkap / Usaha Peternakan").performTextInput("Peternakan Maju Jaya")
        rule.onNodeWithText("Nomor HP / WhatsApp").performTextInput("081299990000")
        rule.onNodeWithText("PEMBELI").performClick()
        rule.onNodeWithText("Simpan").performClick()
        assertEquals("Identitas berhasil disimpan!", ShadowToast.getTextOfLatestToast())
        assertTrue(!exists("Simpan"))

        // Recreating the activity drops in-memory UI state, so the checks that follow pass only if
        // the identity was stored; waitForIdle lets the new composition settle before it is
        // queried.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        openProfile()
        rule.onNodeWithText("Profil Peternak / Akun").assertExists()
        rule.onNodeWithText("Peternakan Maju Jaya").assertExists()
        rule.onNodeWithText("081299990000").assertExists()
        rule.onNodeWithText("Nanti Saja").assertDoesNotExist()
        rule.onNodeWithText("PEMBELI").assertIsSelected()
        rule.onNodeWithText("Simpan").performClick()

        // The new-listing form starts with the saved identity.
        rule.onNodeWithContentDescription("Daftar Iklan Ternak/Pakan").performClick()
        rule.onNodeWithText("Peternakan Maju Jaya").performScrollTo().assertExists()
        rule.onNodeWithText("081299990000").assertExists()
        rule.onNodeWithContentDescription("Kembali").performClick()

        openProfile()
        rule.onNodeWithText("Logout").performClick()
        assertEquals("Anda telah keluar", ShadowToast.getTextOfLatestToast())
        openProfile()
        rule.onNodeWithText("Login & Identitas Peternak").assertExists()
        assertTrue(!exists("Peternakan Maju Jaya") && !exists("081299990000"))
        // PEMBELI was the saved role, yet PETERNAK is expected after logout, so logout must reset
        // the role as well as the name and phone.
        rule.onNodeWithText("PETERNAK").assertIsSelected()
    }
}
