/*
 * Prepares photos of goods for upload. It creates a cache file and a content Uri for a camera
 * capture, then decodes an image Uri at reduced size and turns it upright from its Exif
 * orientation. It draws a branded badge and an info card (time, coordinates, location) onto a copy
 * of the image and writes that copy to cache as a JPEG. The object holds no state, but the methods
 * fit this order: createCameraTempUri, decodeAndCorrectOrientation on the captured Uri,
 * applyWatermark with a timestamp such as getCurrentFormattedTime, then saveWatermarkedBitmap.
 */
package com.wellevel.hub.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.Uri

import androidx.core.content.FileProvider

import com.wellevel.hub.R

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CommodityWatermarkHelper {

    /**
     * Returns the current time formatted as "dd MMM yyyy, HH:mm:ss WIB" (Indonesian locale).
     */
    fun getCurrentFormattedTime(): String {
        // A new SimpleDateFormat is built on every call because the class is not thread-safe. The
        // quoted 'WIB' is literal text, so the clock value is set to Western Indonesia Time.
        val sdf = SimpleDateFormat("dd MMM yyyy, HH:mm:ss 'WIB'", Locale("id", "ID"))
        sdf.timeZone = TimeZone.getTimeZone("Asia/Jakarta")
        return sdf.format(Date())
    }

    /**
     * Creates a temporary camera capture Uri.
     */
    fun createCameraTempUri(context: Context): Pair<Uri, File> {
        // The authority "<package>.fileprovider" must match a FileProvider declared in the
        // manifest whose paths cover cacheDir/camera_raw; otherwise getUriForFile throws
        // IllegalArgumentException.
        val tempDir = File(context.cacheDir, "camera_raw")
        tempDir.mkdirs()
        // The name comes from the millisecond clock, so two calls within the same millisecond get
        // the same path.
        val tempFile = File(tempDir, "raw_capture_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            tempFile
        )
        // The Uri is what a camera app writes to, and the File names the same path for direct
        // reading or deleting.
        return Pair(uri, tempFile)
    }

    /**
     * Safely decodes Uri image and rotates/flips it based on its Exif orientation.
     */
    fun decodeAndCorrectOrientation(context: Context, uri: Uri, maxDimension: Int = 1920): Bitmap? {
        var inputStream: InputStream? = null
        try {
            // 1. Decode bounds only
            val options = BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and
                // allocates no pixels.
                inJustDecodeBounds = true
            }
            // A content stream cannot be rewound after the bounds pass, so the pixel pass and the
            // Exif read each open a fresh stream from the same Uri.
            inputStream = context.contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()

            val width = options.outWidth
            val height = options.outHeight
            // When the content is not a decodable image, outWidth and outHeight stay at -1, which
            // yields null here.
            if (width <= 0 || height <= 0) return null

            // 2. Sample size to prevent out-of-memory errors
            var sampleSize = 1
            // Example with the default 1920: a 4000x3000 image has halves 2000 and 1500, so
            // sampleSize goes from 1 to 2 and stops, decoding about 2000x1500. A 3000x2000 image
            // has halves below 1920, keeps sampleSize 1 and decodes at full size, so maxDimension
            // is not a hard limit.
            if (width > maxDimension || height > maxDimension) {
                val halfWidth = width / 2
                val halfHeight = height / 2
                while (halfWidth / sampleSize >= maxDimension || halfHeight / sampleSize >= maxDimension) {
                    sampleSize *= 2
                }
            }

            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            inputStream = context.contentResolver.openInputStream(uri)
            var bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            // An early return here still closes the stream in the finally block.
            if (bitmap == null) return null
            inputStream?.close()

            // 3. Read Exif rotation
            var rotation = 0
            try {
                // use closes the Exif stream. Any failure while reading tags is swallowed, which
                // leaves rotation at 0 and returns the image as decoded.
                context.contentResolver.openInputStream(uri)?.use { exifStream ->
                    val exifInterface = ExifInterface(exifStream)
                    val orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                    // Only these five orientations are mapped. Transpose, transverse and unknown
                    // values fall to 0 and get no transform. The negative codes only mark flips
                    // and are not angles.
                    rotation = when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> 270
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> -1 // Mirror
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> -2 // Flip vertical
                        else -> 0
                    }
                }
            } catch (e: Exception) {
                // Ignore
            }

            // 4. Apply transformations if Exif indicates rotation/flip
            if (rotation != 0) {
                val matrix = Matrix()
                when (rotation) {
                    90 -> matrix.postRotate(90f)
                    180 -> matrix.postRotate(180f)
                    270 -> matrix.postRotate(270f)
                    -1 -> matrix.postScale(-1f, 1f) // Horizontal flip
                    -2 -> matrix.postScale(1f, -1f) // Vertical flip
                }
                // For 90 and 270 the output swaps width and height. createBitmap may return the
                // source itself, so the source is recycled only when a different bitmap came back.
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (rotated != bitmap) {
                    bitmap.recycle()
                }
                bitmap = rotated
            }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Applies the Ternak Mart watermark layout (Photocard-style) to the bitmap.
     * A "TERNAK MART VERIFIED" badge is drawn top right; the bottom info card includes:
     * - Small rounded logo
     * - Brand title: "TERNAK MART • PASARTARA AGRO"
     * - Verification subtitle
     * - Time: metadata timestamp string
     * - GPS: "lat, lon" with 5 decimals
     * - Location: address (or city), prefixed with the city when missing, truncated to fit
     */
    fun applyWatermark(context: Context, original: Bitmap, metadata: WatermarkMetadata): Bitmap {
        val width = original.width
        val height = original.height

        // Allocate mutable copy
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(original, 0f, 0f, null)

        // Common dimensions and scales
        val scale = maxOf(0.6f, minOf(width, height) / 1000f)
        val margin = 24f * scale

        // --- 1. TOP RIGHT BADGE ---
        val topBadgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(190, 15, 23, 42) // Semi-transparent slate 900
            style = Paint.Style.FILL
        }
        val topBadgeBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(160, 34, 197, 94) // Border green 500
            style = Paint.Style.STROKE
            strokeWidth = 2f * scale
        }
        val topBadgeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(240, 253, 244) // Green 50
            textSize = 20f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(3f * scale, 1f, 1f, Color.BLACK)
        }

        val topBadgeText = "TERNAK MART VERIFIED"
        // The 36*scale extra width is 18*scale of padding on each side, matching the 18*scale left
        // inset used when the text is drawn.
        val topBadgeWidth = topBadgeTextPaint.measureText(topBadgeText) + 36f * scale
        val topBadgeHeight = 40f * scale
        val topBadgeRect = RectF(
            width - topBadgeWidth - margin,
            margin,
            width - margin,
            margin + topBadgeHeight
        )
        canvas.drawRoundRect(topBadgeRect, 12f * scale, 12f * scale, topBadgePaint)
        canvas.drawRoundRect(topBadgeRect, 12f * scale, 12f * scale, topBadgeBorder)
        // Adding a third of the text size to centerY places the baseline so that capital letters
        // sit roughly centred in the badge.
        canvas.drawText(
            topBadgeText,
            topBadgeRect.left + 18f * scale,
            topBadgeRect.centerY() + (topBadgeTextPaint.textSize / 3f),
            topBadgeTextPaint
        )

        // --- 2. BOTTOM INFO CARD ---
        val cardPadding = 20f * scale
        val cardIconSize = (90f * scale).toInt()
        // The card height is fixed. Text baselines fall at 44, 72, 100, 128 and 154 (times scale)
        // below the card top, so the last line ends about 21*scale above the card's 175*scale
        // bottom.
        val cardHeight = 175f * scale
        val cardRect = RectF(
            margin,
            height - cardHeight - margin,
            width - margin,
            height - margin
        )

        // Draw card background
        val cardBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(215, 15, 23, 42) // Slate 900 translucent
            style = Paint.Style.FILL
            setShadowLayer(10f * scale, 0f, 4f * scale, Color.argb(160, 0, 0, 0))
        }
        val cardBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(180, 34, 197, 94) // Green accent border
            style = Paint.Style.STROKE
            strokeWidth = 2.5f * scale
        }
        canvas.drawRoundRect(cardRect, 18f * scale, 18f * scale, cardBgPaint)
        canvas.drawRoundRect(cardRect, 18f * scale, 18f * scale, cardBorder)

        // Load app logo, falling back to the launcher icon
        val logoDrawable = BitmapFactory.decodeResource(context.resources, R.drawable.app_icon_ternakmart)
            ?: BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)

        val logoX = cardRect.left + cardPadding
        // Centring the 90*scale icon in the 175*scale card leaves 42.5*scale above and below it.
        val logoY = cardRect.centerY() - cardIconSize / 2f

        if (logoDrawable != null) {
            val scaledLogo = Bitmap.createScaledBitmap(logoDrawable, cardIconSize, cardIconSize, true)
            
            // Logo bounds on the main canvas, used for the border
            val logoPadRect = RectF(logoX, logoY, logoX + cardIconSize, logoY + cardIconSize)
            
            // Draw rounded square mask in canvas
            val tempLogoBitmap = Bitmap.createBitmap(cardIconSize, cardIconSize, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tempLogoBitmap)
            val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
            }
            tempCanvas.drawRoundRect(
                RectF(0f, 0f, cardIconSize.toFloat(), cardIconSize.toFloat()),
                14f * scale,
                14f * scale,
                maskPaint
            )
            
            // The scaled logo is copied into a fresh bitmap so that the mask is composited against
            // the logo alone, not against the photo on the main canvas.
            val roundedLogo = Bitmap.createBitmap(cardIconSize, cardIconSize, Bitmap.Config.ARGB_8888)
            val roundedCanvas = Canvas(roundedLogo)
            roundedCanvas.drawBitmap(scaledLogo, 0f, 0f, null)
            // Apply mask using Xfermode
            val maskXferPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // DST_IN keeps the logo pixels only where the mask is opaque, so the corners
                // outside the rounded rectangle become transparent.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            roundedCanvas.drawBitmap(tempLogoBitmap, 0f, 0f, maskXferPaint)
            
            canvas.drawBitmap(roundedLogo, logoX, logoY, null)
            
            // Draw logo border
            val logoBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(200, 34, 197, 94)
                style = Paint.Style.STROKE
                strokeWidth = 2f * scale
            }
            // The border uses the same 14*scale corner radius as the mask, so it traces the
            // clipped edge of the logo.
            canvas.drawRoundRect(logoPadRect, 14f * scale, 14f * scale, logoBorder)
        }

        // Text fields offset
        val textX = logoX + cardIconSize + 20f * scale
        var textY = cardRect.top + cardPadding + 24f * scale

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(255, 255, 255) // White
            textSize = 28f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(4f * scale, 1f, 2f, Color.BLACK)
        }
        val brandTagPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(74, 222, 128) // Green 400
            textSize = 28f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(4f * scale, 1f, 2f, Color.BLACK)
        }
        val subTitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(253, 224, 71) // Yellow 300
            textSize = 19f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(3f * scale, 1f, 1f, Color.BLACK)
        }
        val infoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(241, 245, 249) // Slate 100
            textSize = 20f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            setShadowLayer(3f * scale, 1f, 1f, Color.BLACK)
        }
        val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(56, 189, 248) // Blue 400
            textSize = 20f * scale
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(3f * scale, 1f, 1f, Color.BLACK)
        }

        // Draw texts
        canvas.drawText("TERNAK MART ", textX, textY, brandTagPaint)
        // The measured width includes the trailing space, so the second run starts right after the
        // gap in a different colour on the same baseline.
        val textBrandLen = brandTagPaint.measureText("TERNAK MART ")
        canvas.drawText("• PASARTARA AGRO", textX + textBrandLen, textY, titlePaint)
        textY += 28f * scale

        canvas.drawText("[ FOTO ASLI KOMODITI TERVERIFIKASI SISTEM ]", textX, textY, subTitlePaint)
        textY += 28f * scale

        // Date
        val dateTitle = "📅 Waktu: "
        canvas.drawText(dateTitle, textX, textY, accentPaint)
        // Each label is measured with accentPaint, and its value is drawn right after it in the
        // lighter infoPaint.
        val dateTxLen = accentPaint.measureText(dateTitle)
        canvas.drawText(metadata.timestampString, textX + dateTxLen, textY, infoPaint)
        textY += 28f * scale

        // GPS
        val gpsTitle = "📍 GPS: "
        canvas.drawText(gpsTitle, textX, textY, accentPaint)
        val gpsTxLen = accentPaint.measureText(gpsTitle)
        // Locale.US keeps a dot as the decimal separator; an Indonesian default locale would give
        // commas and clash with the ", " separator. For example, -6.2000001 formats as "-6.20000".
        val gpsLabel = String.format(Locale.US, "%.5f, %.5f", metadata.latitude, metadata.longitude)
        canvas.drawText(gpsLabel, textX + gpsTxLen, textY, infoPaint)
        textY += 26f * scale

        // Location name
        val locTitle = "🏠 Lokasi: "
        canvas.drawText(locTitle, textX, textY, accentPaint)
        val locTxLen = accentPaint.measureText(locTitle)
        
        // Gather address, clean single string, ensuring not to exceed available width
        val rawAddr = if (metadata.locationAddress.isNotBlank()) metadata.locationAddress else metadata.city
        val finalLocString = if (rawAddr.contains(metadata.city)) rawAddr else "${metadata.city} - $rawAddr"
        
        // The width available for the value runs from where the value starts to the card's right
        // edge, minus the card padding.
        val availableWidth = cardRect.right - (textX + locTxLen) - cardPadding
        var renderLoc = finalLocString
        if (infoPaint.measureText(renderLoc) > availableWidth) {
            // Safe truncate
            var truncated = renderLoc
            // One character is dropped at a time, and each step measures the text again with "..."
            // appended. If nothing fits, the loop empties the string and only "..." is drawn.
            while (truncated.isNotEmpty() && infoPaint.measureText("$truncated...") > availableWidth) {
                truncated = truncated.dropLast(1)
            }
            renderLoc = "$truncated..."
        }
        canvas.drawText(renderLoc, textX + locTxLen, textY, infoPaint)

        return result
    }

    /**
     * Persist the watermarked bitmap to the cache folder and returns the File.
     */
    fun saveWatermarkedBitmap(context: Context, bitmap: Bitmap): File {
        val dir = File(context.cacheDir, "watermarked_photos")
        dir.mkdirs()
        val file = File(dir, "ternakmart_wm_${System.currentTimeMillis()}.jpg")
        // JPEG quality 90. use closes the stream even if compress throws, and an IOException from
        // opening the file reaches the caller.
        FileOutputStream(file).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.flush()
        }
        return file
    }
}
