/*
 * Drives the feed calculator, weight estimator and gestation calendar through MainActivity and
 * checks their displayed figures against hand-computed values. Helpers find nodes by text and
 * scroll before tapping or typing. Expected rupiah is formatted with the Indonesian currency
 * format, and day() builds expected dates relative to today. Each test starts on Home and opens a
 * tool through its tab or by scrolling Home's list to a button.
 */
package com.wellevel.hub

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CalculatorToolsTest {
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Expected amounts are formatted here instead of being written out, so they follow the
     * Indonesian locale's symbol and separators.
     */
    private val rp = NumberFormat.getCurrencyInstance(Locale("id", "ID"))

    /**
     * Matching on the unmerged tree finds text inside merged parents such as buttons, where the
     * merged tree would fold it into one node.
     */
    private fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it, useUnmergedTree = true).assertExists() }
    private fun gone(text: String) = rule.onNodeWithText(text, useUnmergedTree = true).assertDoesNotExist()
    /**
     * Scrolling first brings nodes below the fold into view before the action.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * performTextReplacement swaps the whole field text, so passing "" clears the field.
     */
    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    private fun openFromHome(button: String) {
        // Home's first container with a ScrollToIndex action is scrolled to the button so that the
        // button gets composed. onFirst is used because the label may occur more than once.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.ScrollToIndex)).onFirst().performScrollToNode(hasText(button))
        rule.onAllNodesWithText(button).onFirst().performClick()
        rule.waitForIdle()
    }

    /**
     * The offset is counted from the device's today, so the expected dates move with the day the
     * test runs. The patterns use Indonesian day and month names.
     */
    private fun day(offset: Int, pattern: String): String =
        SimpleDateFormat(pattern, Locale("id", "ID")).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    @Test fun feedCalculatorComputesFattening400kgAndDairySwitchesProductsAndMargin() {
        rule.onNodeWithContentDescription("Kalkulator", useUnmergedTree = true).performClick()
        shows("12.0 kg/hari", "1280 g/hari", "8.2 kg/hari", "35g / 25g", "40.0 kg", "6.0 kg", "40 Liter")
        // Beef Master Feedlot: cost 6 × 5200 + 40 × 450, revenue 1.25 kg × 52000.
        shows(rp.format(49200.0), rp.format(65000.0), rp.format(15800.0), rp.format(474000.0))
        // The fourth fattening amount, 474,000, is 30 times the 15,800 margin. For dairy the same
        // holds: 86,760 × 30 = 2,602,800.
        tap("Sapi Perah (Produksi Susu)")
        shows("14.0 kg/hari", "Lacta Master Pro-18", "Harga Jual Susu (Rp/Liter)")
        gone("Beef Master Feedlot")
        // Lacta Master: cost 7.2 × 6200 + 48 × 450, revenue 18 L × 8500.
        shows(rp.format(66240.0), rp.format(153000.0), rp.format(86760.0), rp.format(2602800.0))
    }

    @Test fun feedCalculatorFallbacksAnimalDefaultsAndProductClamp() {
        rule.onNodeWithContentDescription("Kalkulator", useUnmergedTree = true).performClick()
        val weight = "Berat Badan Ternak Representatif (kg)"
        // Empty input, letters and a comma decimal all leave the default figures shown, so each is
        // treated as unusable input.
        for (bad in listOf("", "abc", "4,5")) { type(weight, bad); shows("12.0 kg/hari", "1280 g/hari") }
        type(weight, "400")
        tap("🐑 Kambing")
        shows("112 g/hari", "3.5 kg", "4 Liter")
        type(weight, "200")
        tap("🐄 Sapi")
        // 640 g and 20.0 kg are half of the 400 kg figures, 1280 g and 40.0 kg, so the cow's
        // values scale with the typed 200 kg.
        shows("640 g/hari", "20.0 kg")
        type(weight, "400")
        // Non-numeric prices fall back to 52000 and 450: the margin stays at the default.
        type("Harga Jual Bobot Hidup (Rp/Kg)", "x")
        type("Harga Hijauan (Rp/Kg)", "")
        shows(rp.format(15800.0))
        type("Harga Hijauan (Rp/Kg)", "500")
        // Forage at 500 instead of 450 raises the cost by 40 × 50 = 2,000, which cuts the margin
        // from 15,800 to 13,800.
        shows(rp.format(13800.0))
        type("Harga Hijauan (Rp/Kg)", "450")
        // The sixth fattening product stays selected by index; dairy has four, so the last is used.
        tap("TMR Silase + Ampas Sawit")
        // 1.05 × 52000 = 54,600 revenue, less 23,400 + 18,000 = 41,400 cost, gives a margin of
        // 13,200.
        shows(rp.format(1.05 * 52000 - (6 * 3900.0 + 18000)))
        tap("Sapi Perah (Produksi Susu)")
        // Dairy's last product: 15 L × 8500 = 127,500 revenue, less 37,440 + 21,600 = 59,040 cost,
        // gives a margin of 68,460.
        shows(rp.format(15 * 8500 - (7.2 * 5200 + 48 * 450.0)))
        tap("Pemeliharaan / Indukan (Maintenance)")
        shows("9.6 kg/hari", "840 g/hari", "5.6 kg/hari", "22g / 16g", "32.0 kg", "4.0 kg")
    }

    @Test fun weightEstimatorSchoorlAndGoatFormulaUseTheirSliders() {
        openFromHome("Taksir Bobot")
        // The cattle view opens on Schoorl with no body-length slider. 38.8 kg is a tenth of the
        // 388.1 result.
        shows("388.1", "38.8 kg", "5.8 kg", "38.8 Liter")
        gone("Panjang Badan (Tuber Ischii - Tuber Ossis Ischii): 145 cm")
        rule.onNodeWithText("Kambing & Domba").performClick()
        shows("409.7", "Panjang Badan (Tuber Ischii - Tuber Ossis Ischii): 145 cm")
        slider(1, 100f)
        // 409.7 × 100 / 145 ≈ 282.5, so the goat result scales linearly with body length, and 28.3
        // kg is again a tenth.
        shows("282.5", "28.3 kg")
    }

    @Test fun weightEstimatorFormulaChoice() {
        openFromHome("Taksir Bobot")
        slider(0, 100f)
        shows("Lingkar Dada: 100 cm", "148.8") // (100 + 22)² / 100
        rule.onNodeWithText("Winter (Sapi/Kerbau)").performClick()
        shows("133.8") // 100² × 145 / 10840
        slider(1, 200f)
        // 100² × 200 / 10840 = 184.5, which shows that the length slider counts under Winter.
        shows("184.5")
        // Back on Schoorl the kept length no longer counts.
        rule.onNodeWithText("Schoorl (Sapi)").performClick()
        shows("148.8")
    }

    private fun slider(index: Int, value: Float) {
        // Sliders are found by their progress range info. In these tests, index 0 is chest girth
        // and index 1 is body length. SetProgress sets the value directly without a drag gesture.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
        rule.waitForIdle()
    }

    @Test fun gestationCowMatedTodayGivesHplIn283DaysAndDryOff60DaysBefore() {
        openFromHome("Kalender Bunting")
        // With mating set to today, the due date is 283 days out. The second date, at 223 days, is
        // 60 days before it, and the counters read 0 days elapsed and 283 remaining.
        shows(day(283, "EEEE, dd MMMM yyyy"), day(223, "dd MMM yyyy"), "0 Hari", "0 Minggu", "283 Hari")
        shows("Trimester 1 (Pembentukan Organ & Embrio)", "7 hari sebelum HPL (${day(276, "dd MMM yyyy")})")
        // The back arrow leaves the tool and returns to Home.
        rule.onNodeWithContentDescription("Kembali").performClick()
        shows("Hub Ternak Pakan")
    }

    @Test fun gestationTrimesterBoundsAndFloors() {
        openFromHome("Kalender Bunting")
        tap("🐐 Kambing / Domba")
        // The goat term is 150 days, and its second date, at 120 days, is 30 days before birth.
        shows(day(150, "EEEE, dd MMMM yyyy"), day(120, "dd MMM yyyy"))
        repeat(7) { tap("Seminggu Lalu") }
        // Trimesters are thirds of the 150 days: 49 days is still the first, 56 is the second and
        // 100 is the third, so each bound opens its own trimester.
        shows("49 Hari", "7 Minggu", "101 Hari", "Trimester 1 (Pembentukan Organ & Embrio)")
        tap("Seminggu Lalu")
        shows("56 Hari", "Trimester 2 (Pertumbuhan Fetus Cepat & Palpasi)")
        tap("1 Bulan Lalu"); tap("Seminggu Lalu"); tap("Seminggu Lalu")
        // "1 Bulan Lalu" moves mating back 30 days: 56 + 30 + 7 + 7 = 100.
        shows("100 Hari", "50 Hari", "Trimester 3 (Pembesaran Akhir & Persiapan Partus)")
        repeat(2) { tap("1 Bulan Lalu") }
        // 160 days exceeds the 150-day term, so the days left stop at 0 and the progress stops at
        // 100%.
        shows("160 Hari", "0 Hari", "Masa Bunting Selesai / Menunggu Kelahiran", "Progres Kebuntingan: 100%")
        tap("Hari Ini")
        // "Hari Ini" resets mating to today, which brings back 0 elapsed and 150 remaining.
        shows("0 Hari", "150 Hari", day(0, "EEEE, dd MMMM yyyy"))
    }
}
