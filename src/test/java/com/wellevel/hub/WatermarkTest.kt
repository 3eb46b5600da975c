/*
 * Exercises CommodityWatermarkHelper under Robolectric's native graphics. It checks that decoding
 * applies the EXIF orientation and shrinks large photos, and that the capture time is shown in WIB
 * whatever the device zone. It also checks that the watermark changes only two marked areas before
 * being saved as an image in the cache. photo() writes the test image and then rewrites only its
 * EXIF orientation tag, so the pixels stay the same and only the helper's correction differs from
 * case to case.
 */
package com.wellevel.hub

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.wellevel.hub.util.CommodityWatermarkHelper
import com.wellevel.hub.util.WatermarkMetadata
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun photo(orientation: Int): Uri {
        val file = rotatedJpeg(File(context.cacheDir, "src_$orientation.jpg"))
        ExifInterface(file.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
        return Uri.fromFile(file)
    }

    @Test
    fun exifOrientationIsCorrectedAndLargePhotosAreSampledDown() {
        // Source: 400x200, red left half, blue right half.
        fun decoded(orientation: Int, max: Int = 1920) = CommodityWatermarkHelper.decodeAndCorrectOrientation(context, photo(orientation), max)!!
        decoded(ExifInterface.ORIENTATION_NORMAL).let { assertTrue(it.width == 400 && isRed(it.getPixel(50, 100)) && isBlue(it.getPixel(350, 100))) }
        // A 90° turn makes 400x200 into 200x400 and brings the red left half to the top; 270°
        // brings blue to the top, and both 180° and a horizontal flip swap the two halves.
        decoded(ExifInterface.ORIENTATION_ROTATE_90).let { assertTrue(it.width == 200 && isRed(it.getPixel(100, 50)) && isBlue(it.getPixel(100, 350))) }
        decoded(ExifInterface.ORIENTATION_ROTATE_180).let { assertTrue(it.width == 400 && isBlue(it.getPixel(50, 100)) && isRed(it.getPixel(350, 100))) }
        decoded(ExifInterface.ORIENTATION_ROTATE_270).let { assertTrue(it.width == 200 && isBlue(it.getPixel(100, 50)) && isRed(it.getPixel(100, 350))) }
        decoded(ExifInterface.ORIENTATION_FLIP_HORIZONTAL).let { assertTrue(it.width == 400 && isBlue(it.getPixel(50, 100)) && isRed(it.getPixel(350, 100))) }
        // Halving stops once both halves are under the limit: 400x200 with limit 100 decodes at 1/4, then turns.
        decoded(ExifInterface.ORIENTATION_ROTATE_90, max = 100).let { assertEquals(50 to 100, it.width to it.height) }
        val notAnImage = File(context.cacheDir, "note.jpg").apply { writeText("bukan foto") }
        // A file that is not an image must give null instead of throwing.
        assertNull(CommodityWatermarkHelper.decodeAndCorrectOrientation(context, Uri.fromFile(notAnImage)))
    }

    @Test
    fun captureTimeIsWesternIndonesiaTimeInAnyDeviceZone() {
        val deviceZone = TimeZone.getDefault()
        // Jayapura is UTC+9, two hours ahead of WIB (UTC+7), so a time written in the device zone
        // would miss the 5-second tolerance; the zone is restored in finally so later tests are
        // not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jayapura"))
        try {
            val meta = WatermarkMetadata(-7.5307, 110.5988, "Jl. Raya Cepogo 12", "Boyolali", "Pak Darto", "Sapi Limosin")
            val wib = SimpleDateFormat("dd MMM yyyy, HH:mm:ss 'WIB'", Locale("id", "ID")).apply { timeZone = TimeZone.getTimeZone("Asia/Jakarta") }
            assertEquals(System.currentTimeMillis().toDouble(), wib.parse(meta.timestampString)!!.time.toDouble(), 5_000.0)
        } finally {
            TimeZone.setDefault(deviceZone)
        }
    }

    @Test
    fun watermarkMarksBadgeAndCardOnlyAndIsSavedUnderTheSharedCacheFolder() {
        val upright = CommodityWatermarkHelper.decodeAndCorrectOrientation(context, photo(ExifInterface.ORIENTATION_ROTATE_90))!!
        val meta = WatermarkMetadata(-7.5307, 110.5988, "Jl. Raya Cepogo 12", "Boyolali", "Pak Darto", "Sapi Limosin")
        val marked = CommodityWatermarkHelper.applyWatermark(context, upright, meta)
        assertEquals(upright.width to upright.height, marked.width to marked.height)
        // On the 200x400 upright image, (180,25) is red near the top right and (20,300) is blue
        // near the bottom left. Both must change, while the centre (100,150) must stay identical,
        // so the watermark covers only those areas.
        assertTrue(isRed(upright.getPixel(180, 25)) && !isRed(marked.getPixel(180, 25)))
        assertTrue(isBlue(upright.getPixel(20, 300)) && !isBlue(marked.getPixel(20, 300)))
        assertEquals(upright.getPixel(100, 150), marked.getPixel(100, 150))

        val saved = CommodityWatermarkHelper.saveWatermarkedBitmap(context, marked)
        assertEquals(File(context.cacheDir, "watermarked_photos"), saved.parentFile)
        // The saved file decodes back to the 200-wide picture, with the top-right mark still there
        // and untouched red at (100,60).
        saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { assertTrue(it.width == 200 && !isRed(it.getPixel(180, 25)) && isRed(it.getPixel(100, 60))) }
    }
}
