/*
 * Draws a card summarising one SecurityAuditResult: a header with a shield icon, a title and a
 * trust-score badge, then the status line and, when present, a bulleted list of recommendations.
 * Content is a member extension on ColumnScope, so a caller needs both a SecurityAuditContent
 * instance and a column scope, as in with(card) { Content() } inside a Column. The badge text
 * comes from the private AuditBadge, placed inside a green Surface.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ai.SecurityAuditResult
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.PrimaryGreenDark
import com.wellevel.hub.ui.theme.TextBody

internal class SecurityAuditContent(
    private val securityAudit: SecurityAuditResult,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // SpaceBetween pushes the icon-and-title group to the start edge and the badge to the
            // end edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // A null description keeps screen readers off the icon, since the title beside
                    // it carries the meaning.
                    Icon(Icons.Default.VerifiedUser, contentDescription = null, tint = PrimaryGreen)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "Hermes AI Security Audit",
                        color = PrimaryGreenDark,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                // This Surface supplies the green rounded background that AuditBadge's white text
                // depends on.
                Surface(shape = RoundedCornerShape(6.dp), color = PrimaryGreen) {
                    AuditBadge(securityAudit)
                }
            }

            Spacer(Modifier.height(8.dp))
            Text(text = "Status: ${securityAudit.status}", color = PrimaryGreenDark, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)

            // The guard keeps an empty list from adding the 6dp spacer below the status line.
            if (securityAudit.recommendations.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                securityAudit.recommendations.forEach {
                    // Top alignment keeps the bullet on the first line when a long recommendation
                    // wraps.
                    Row(modifier = Modifier.padding(horizontal = 0.dp, vertical = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Text(text = "• ", color = PrimaryGreenDark, fontWeight = FontWeight.Bold)
                        Text(text = it, color = TextBody, fontSize = 11.5.sp)
                    }
                }
            }
        }
    }
}

/** The trust score on the audit card's badge, white on the badge's colour. */
@Composable
private fun AuditBadge(securityAudit: SecurityAuditResult) {
    // The score is printed as given, with no clamping, so a value outside 0 to 100 still shows
    // against "/100".
    Text(
        text = "Skor ${securityAudit.trustScore}/100",
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
