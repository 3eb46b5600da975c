/*
 * Tests the Hermes chat tab and the Articles tab through the UI. has() searches the unmerged tree
 * by substring, so text inside merged cards is found. In the chat test, each question goes through
 * the single text field and the send button, and its answer is looked for by a topic heading. The
 * estimator part changes commodity chips and the weight field, then reads the market-range text.
 * Prices use dots as thousands separators.
 */
package com.wellevel.hub

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HermesArticlesTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * The screen has only one node with a set-text action: the chat input.
     */
    private fun ask(question: String) {
        rule.onNode(hasSetTextAction()).performTextInput(question)
        rule.onNodeWithContentDescription("Kirim").performClick()
        rule.waitForIdle()
    }

    @Test fun hermesTabAnswersEachQuestionAndEstimatesPrices() {
        rule.onNodeWithContentDescription("Hermes AI", useUnmergedTree = true).performClick()
        rule.waitForIdle()

        ask("Bagaimana cara membuat silase?")
        assertTrue(has("Tips Silase Berkualitas"))
        ask("Sapi saya kena PMK, harus apa?")
        assertTrue(has("Protokol Kesehatan Hewan"))
        // A blank question gets no reply. The default greeting does not appear, and the last
        // answer stays.
        ask("   ")
        assertTrue(!has("Hermes Mini Assistant") && has("Protokol Kesehatan Hewan"))

        rule.onNodeWithText("Estimator Harga Pasar").performClick()
        rule.waitUntil(10_000) { has("Estimator Harga Pasar Wajar") }
        val weight = rule.onNodeWithText("Estimasi Berat (Kg)")
        // Reads the whole "Kisaran Pasar" text once and checks that both bounds are in it. The
        // failure message shows the expected values next to the actual text.
        fun shows(perKg: String, min: String, max: String) {
            rule.waitForIdle()
            val range = rule.onNodeWithText("Kisaran Pasar", substring = true, useUnmergedTree = true)
                .fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
            assertTrue("$perKg $min $max: $range", has("$perKg / kg") && range.contains(min) && range.contains(max))
        }
        // Sapi at 300 kg: 52.000 per kg, ranging from 14.700.000 (49.000/kg) to 17.100.000
        // (57.000/kg).
        weight.performTextReplacement("300")
        shows("52.000", "14.700.000", "17.100.000")
        rule.onNodeWithText("🐑 Domba").performClick()
        weight.performTextReplacement("30")
        // Domba at 30 kg: 2.100.000 to 2.490.000 is 70.000 to 83.000 per kg.
        shows("75.000", "2.100.000", "2.490.000")
        rule.onNodeWithText("🥬 Silase").performClick()
        // Silase shows a per-kg range that the 30 kg weight does not multiply.
        shows("1.300", "1.100", "1.500")
        rule.onNodeWithText("🐄 Sapi").performClick()
        // Text that can't be parsed counts as 0 kg, so the per-kg price still shows while the
        // range falls to Rp0.
        weight.performTextReplacement("tiga ratus")
        shows("52.000", "Rp0", "Rp0")
    }

    @Test fun articlesTabShowsItsCards() {
        rule.onNodeWithContentDescription("Artikel", useUnmergedTree = true).performClick()
        rule.waitForIdle()
        assertTrue(has("Artikel & Edukasi Peternak"))
        assertTrue(has("Membuat Silase Tebon Jagung yang Awet") && has("PAKAN"))
        assertTrue(has("Mengenali Gejala Awal PMK pada Sapi") && has("KESEHATAN"))
    }
}
