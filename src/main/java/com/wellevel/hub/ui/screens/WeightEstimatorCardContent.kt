/*
 * Renders the measurement inputs of a livestock weight estimator: a chest girth slider that is
 * always shown, and a body length slider shown for every formula except "Schoorl (Sapi)". The
 * caller owns all three state holders. The sliders write straight into the float states, and the
 * value labels read them back rounded to whole centimetres. The formula string picks each slider's
 * range: an exact match on "Kambing & Domba" gets the smaller range, and any other string gets the
 * larger one.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.AlertOrange
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.TextBody
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextTitle

import kotlin.math.roundToInt

/**
 * Extends ColumnScope, so the caller must place this inside its own column. It keeps no state of
 * its own and recomposes whenever any of the three passed states changes, because it reads all of
 * them.
 */
@Composable
internal fun ColumnScope.WeightEstimatorCardContent(
    chestGirthCm: MutableFloatState,
    selectedFormula: MutableState<String>,
    bodyLengthCm: MutableFloatState
) {
            // The 16 dp spacing applies between the title, the chest girth block and the body
            // length block, when that last block is shown.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Pengukuran Tubuh Ternak (Pita Ukur)",
                    color = TextTitle,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

                // --- Lingkar Dada Input ---
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // SpaceBetween pins the label to the left edge and the live value to the right
                    // edge of the full width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "1. Lingkar Dada (LD):",
                            color = TextBody,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // This shows the stored value, not the clamped one, rounded with
                        // roundToInt. Halves round up, so 99.5 shows as 100 cm.
                        Text(
                            text = "${chestGirthCm.floatValue.roundToInt()} cm",
                            color = PrimaryGreen,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                    // The displayed value is clamped into the same bounds as valueRange, so the
                    // thumb always sits on the track. The stored value is left as it is until the
                    // user drags. For example, a stored 180 under "Kambing & Domba" puts the thumb
                    // at the 120 end, and the state keeps 180.
                    Slider(
                        value = chestGirthCm.floatValue.coerceIn(
                            if (selectedFormula.value == "Kambing & Domba") 40f else 100f,
                            if (selectedFormula.value == "Kambing & Domba") 120f else 260f
                        ),
                        onValueChange = { chestGirthCm.floatValue = it },
                        valueRange = if (selectedFormula.value == "Kambing & Domba") 40f..120f else 100f..260f,
                        colors = SliderDefaults.colors(
                            thumbColor = PrimaryGreen,
                            activeTrackColor = PrimaryGreen
                        )
                    )
                    // This caption stays the same for every formula.
                    Text(
                        text = "Diukur melingkar di belakang kaki depan (pundak/ketiak ternak).",
                        color = TextCaption,
                        fontSize = 11.sp
                    )
                }

                // --- Panjang Badan Input (Hidden for Schoorl Sapi formula) ---
                if (selectedFormula.value != "Schoorl (Sapi)") {
                    // The whole block is skipped only on an exact match with "Schoorl (Sapi)".
                    // While it is hidden, bodyLengthCm keeps its last value and nothing here
                    // changes it.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "2. Panjang Badan (PJ):",
                                color = TextBody,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                text = "${bodyLengthCm.floatValue.roundToInt()} cm",
                                color = AlertOrange,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                        // This uses the same clamp-then-range pattern as the chest girth slider,
                        // with bounds of 30–110 cm for "Kambing & Domba" and 80–220 cm otherwise.
                        // A stored 200 shows at the 110 end after switching to the smaller range.
                        Slider(
                            value = bodyLengthCm.floatValue.coerceIn(
                                if (selectedFormula.value == "Kambing & Domba") 30f else 80f,
                                if (selectedFormula.value == "Kambing & Domba") 110f else 220f
                            ),
                            onValueChange = { bodyLengthCm.floatValue = it },
                            valueRange = if (selectedFormula.value == "Kambing & Domba") 30f..110f else 80f..220f,
                            colors = SliderDefaults.colors(
                                thumbColor = AlertOrange,
                                activeTrackColor = AlertOrange
                            )
                        )
                        // This caption is shown only while the body length slider is visible.
                        Text(
                            text = "Diukur lurus dari sendi bahu (tuberositas humeri) hingga tulang duduk (tuber ischii).",
                            color = TextCaption,
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
