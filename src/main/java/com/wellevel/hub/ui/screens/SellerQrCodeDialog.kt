/*
 * Shows a dialog with a QR code that carries a seller's contact link. ZXing encodes the link, and
 * a Canvas draws the result cell by cell. The caller controls visibility: when hidden, nothing is
 * composed and nothing is encoded. The encoded matrix is remembered per contact string, so
 * recompositions reuse it and only a changed contact is encoded again.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textMuted
import com.wellevel.hub.ui.theme.textTitle

/**
 * The seller's contact as a QR code: the listing's WhatsApp link, or a tel: link to the seller's
 * phone when the listing has none.
 */
@Composable
fun SellerQrCodeDialog(
    isVisible: Boolean,
    listing: Listing,
    onDismiss: () -> Unit
) {
    // Returning early keeps the dialog out of composition. It stays up until the caller's flag
    // turns false, and both the outside tap and the close button report through onDismiss.
    if (!isVisible) return
    // ifBlank also treats a whitespace-only link as missing. If the phone is blank as well, the
    // code holds only the "tel:" prefix.
    val contact = listing.whatsappUrl.ifBlank { "tel:${listing.sellerPhone}" }
    // Size 0 asks for the smallest matrix; it includes the quiet zone around the code.
    val matrix = remember(contact) { QRCodeWriter().encode(contact, BarcodeFormat.QR_CODE, 0, 0) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("QR Kontak Penjual", fontWeight = FontWeight.Bold, color = textTitle) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(text = "${listing.sellerName} • ${listing.sellerPhone}", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = textTitle)
                Canvas(
                    modifier = Modifier
                        .size(220.dp)
                        .background(Color.White)
                        .semantics { contentDescription = "QR $contact" }
                ) {
                    // The cell size is the canvas width divided by the matrix width, so the code
                    // fills the canvas at any module count. For example, a 29-cell matrix on a 660
                    // px canvas gives cells of about 22.76 px. The same size is used for rows
                    // because the matrix is square.
                    val cell = size.width / matrix.width
                    for (x in 0 until matrix.width) {
                        for (y in 0 until matrix.height) {
                            // Only set cells are painted black. The white background modifier
                            // supplies the light cells and the quiet zone.
                            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
                        }
                    }
                }
                Text(text = "Pindai untuk menghubungi penjual \"${listing.title}\"", fontSize = 11.sp, color = textMuted)
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Tutup", color = primaryGreen, fontWeight = FontWeight.Bold)
            }
        }
    )
}
