/*
 * Drives the new-listing form end to end under Robolectric: opening it from Home, filling fields,
 * picking or shooting a photo, and submitting to a stub server. The server rule is ordered before
 * the activity rule, so it wraps the activity and is running when MainActivity starts. Each test
 * fills fields through type(), submits through submit(), and then reads the posted listing back
 * with stubListings(). Photos reach the form as shadow activity results that the test delivers
 * itself. Network and photo results only reach the UI once idleMain() runs the main looper.
 */
package com.wellevel.hub

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.exifinterface.media.ExifInterface
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A 400x200 JPEG, red on the left and blue on the right, whose EXIF says to turn it 90° clockwise: upright, red is on top. */
internal fun rotatedJpeg(file: File): File {
    // The whole 400x200 bitmap starts blue, and the loop below paints its left 200x200 square red.
    val bmp = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
    for (x in 0 until 200) for (y in 0 until 200) bmp.setPixel(x, y, Color.RED)
    file.parentFile!!.mkdirs()
    // Quality 95 keeps the two colour blocks clear of the isRed/isBlue thresholds after JPEG
    // compression.
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    // The orientation tag is written after compressing because Bitmap.compress writes no EXIF. A
    // 90° clockwise turn moves the left edge to the top, so the upright image is 200x400 with red
    // in rows 0 to 199.
    ExifInterface(file.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
    return file
}

/**
 * The loose thresholds accept colours that JPEG compression and scaling have shifted, yet still
 * tell pure red from pure blue.
 */
internal fun isRed(p: Int) = Color.red(p) > 180 && Color.blue(p) < 90
internal fun isBlue(p: Int) = Color.blue(p) > 180 && Color.red(p) < 90

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateListingTest {
    /**
     * JUnit applies lower orders as outer rules, so the stub server starts before the activity and
     * the first feed fetch reaches it.
     */
    @get:Rule(order = 0) val server = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Passes null for every filter, so the whole stub store comes back. body()!! throws if the
     * response has no body.
     */
    private fun stubListings(): List<Listing> =
        runBlocking { RetrofitClient.apiService.getListings(null, null, null, null, null, null, null, null).body()!! }

    /**
     * The form is ready once its heading "Pasang Iklan Baru" is in the tree. Later lookups would
     * fail without this wait.
     */
    private fun openForm() {
        rule.onNodeWithContentDescription("Daftar Iklan Ternak/Pakan").performClick()
        rule.waitUntil { rule.onAllNodes(hasText("Pasang Iklan Baru")).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Scrolls first because lower fields of the form may lie outside the small test screen.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performScrollTo().performTextInput(text)

    /**
     * Fills exactly the fields that the required-field check asks for: title, seller name, phone,
     * address and city.
     */
    private fun fillRequired(title: String) {
        type("Judul Komoditi", title)
        type("Nama Lengkap Penjual", "Pak Darto")
        type("No. Telepon / WhatsApp Aktif", "081234567801")
        type("Alamat Detail Peternakan / Lokasi Lapak", "Jl. Raya Cepogo 12")
        type("Kota / Kabupaten", "Boyolali")
    }

    /**
     * Clearing old toasts stops a toast from an earlier submit from ending the wait at once.
     * idleMain() inside the wait lets the network result post its toast.
     */
    private fun submit() {
        ShadowToast.reset()
        rule.onNodeWithText("Pasang Iklan Sekarang").performScrollTo().performClick()
        rule.waitUntil(timeoutMillis = 10_000) { idleMain(); ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun newListingWithGalleryPhotoIsPostedAndShowsItsUprightWatermarkedPhoto() {
        openForm()
        // Each type shows its own fields.
        for ((chip, field) in listOf("🌾 Pakan" to "Komposisi Nutrisi", "🌱 Hijauan" to "Nutrisi", "🩺 Vet & Ahli" to "Spesialisasi Layanan",
            "🚗 Angkutan" to "Kapasitas Unit", "🐄 Ternak" to "Riwayat Vaksinasi", "💊 Obat-Obatan" to "Dosis / Penggunaan")) {
            rule.onNodeWithText(chip).performScrollTo().performClick()
            rule.onNodeWithText(field).assertExists()
        }
        // With the Obat-Obatan chip chosen, the livestock weight field is gone from the tree.
        assertTrue(rule.onAllNodes(hasText("Berat Rata-rata (kg)")).fetchSemanticsNodes().isEmpty())
        fillRequired("Vitamin B Kompleks")
        type("Harga (Rp)", "85000")
        type("Dosis / Penggunaan", "2 cc per ekor")

        rule.onNodeWithText("Galeri").performScrollTo().performClick()
        val shadow = shadowOf(rule.activity)
        // Tapping Galeri must have started exactly one activity for result, and it must be a
        // content picker.
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val jpeg = rotatedJpeg(File(rule.activity.cacheDir, "gallery/pick.jpg"))
        // Plays the picker's reply, a file URI to the rotated JPEG, back into the activity as if
        // the user had picked it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg)))
        // The "Foto 1" thumbnail appears once the app has read the picked image.
        rule.waitUntil(timeoutMillis = 10_000) { idleMain(); rule.onAllNodesWithContentDescription("Foto 1").fetchSemanticsNodes().isNotEmpty() }

        submit()
        assertEquals("Iklan berhasil dipasang di server pribadi!", ShadowToast.getTextOfLatestToast())
        rule.waitUntil { rule.onAllNodes(hasText("Hub Ternak Pakan")).fetchSemanticsNodes().isNotEmpty() }
        // single() also checks that the submit created exactly one listing.
        val posted = stubListings().single()
        assertEquals(85_000.0, posted.price, 0.0)
        assertEquals("2 cc per ekor", posted.dosageUsage)

        // The stored photo is upright (portrait, red on top) and carries the watermark's dark card at the bottom.
        val url = RetrofitClient.getBaseUrl().toHttpUrl().resolve(posted.photoUrls.single())!!
        val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
        val photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // A 200x400 portrait size shows that the EXIF turn was applied before upload, not just
        // kept as a tag.
        assertEquals(200 to 400, photo.width to photo.height)
        // (100, 60) lies in the red upper half and (100, 260) in the blue lower half of the
        // upright image.
        assertTrue(isRed(photo.getPixel(100, 60)) && isBlue(photo.getPixel(100, 260)))
        // These two points would be red and blue in the bare rotated image; neither colour there
        // shows that drawing was laid over the photo.
        assertTrue(!isRed(photo.getPixel(180, 25)) && !isBlue(photo.getPixel(20, 300)))

        // No Refresh tap: the feed already reloaded when the form closed.
        rule.openFromFeed("Vitamin B Kompleks", refresh = false)
        rule.onNodeWithText("2 cc per ekor").assertExists()
        val shown = rule.onNodeWithContentDescription("Vitamin B Kompleks")
        // Samples the centre column at 15% and 85% of the displayed image's height, so the detail
        // screen also shows the photo upright. Loading is async, so it retries.
        rule.waitUntil(timeoutMillis = 10_000) {
            idleMain()
            val img = shown.captureToImage().asAndroidBitmap()
            isRed(img.getPixel(img.width / 2, img.height * 15 / 100)) && isBlue(img.getPixel(img.width / 2, img.height * 85 / 100))
        }
    }

    @Test
    fun cameraAsksPermissionThenTakesAPhotoThatCanBeRemoved() {
        openForm()
        rule.onNodeWithText("Kamera").performScrollTo().performClick()
        val shadow = shadowOf(rule.activity)
        // Before the permission is granted, the first Kamera tap must ask for CAMERA alone.
        val request = shadow.lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.nextStartedActivityForResult.intent.action)
        // Delivers a denial straight to the activity. The app must then show the toast and start
        // no capture.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        rule.waitForIdle()
        assertEquals("Izin kamera diperlukan untuk memotret komoditi", ShadowToast.getTextOfLatestToast())
        assertNull(shadow.nextStartedActivityForResult)

        // With the permission granted, the next tap skips the request and opens the camera intent.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithText("Kamera").performClick()
        rule.waitForIdle()
        val capture = shadow.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The app names its own output URI. Below, the test writes the JPEG under camera_raw/ in
        // the cache with the same last path segment, where the app reads it back.
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        rotatedJpeg(File(rule.activity.cacheDir, "camera_raw/" + output.lastPathSegment))
        // Null data, as a camera returns when EXTRA_OUTPUT was given: the image is found only
        // through the output file.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null)
        rule.waitUntil(timeoutMillis = 10_000) { idleMain(); rule.onAllNodesWithContentDescription("Foto 1").fetchSemanticsNodes().isNotEmpty() }

        // Invokes the remove action's OnClick through semantics, without a touch gesture on the
        // button.
        rule.onNodeWithContentDescription("Hapus Foto 1").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(rule.onAllNodesWithContentDescription("Foto 1").fetchSemanticsNodes().isEmpty())
    }

    /** Required fields, the fallbacks of unparsable numbers, and a server that can't be reached. */
    @Test
    fun submitChecksRequiredFieldsFallsBackOnBadNumbersAndKeepsTheFormWhenTheServerIsDown() {
        // Exercises the required-field check, the fallbacks for unparsable numbers, and a failed
        // submit against a stopped server.
        openForm()
        // An empty form and a title alone both get the same required-fields toast, and nothing is
        // posted.
        submit()
        assertEquals("Mohon lengkapi judul, kontak peternak, dan alamat lokasi", ShadowToast.getTextOfLatestToast())
        type("Judul Komoditi", "Sapi Tanpa Kontak")
        submit()
        assertEquals("Mohon lengkapi judul, kontak peternak, dan alamat lokasi", ShadowToast.getTextOfLatestToast())
        assertTrue(stubListings().isEmpty())

        type("Nama Lengkap Penjual", "Pak Darto")
        type("No. Telepon / WhatsApp Aktif", "081234567801")
        type("Alamat Detail Peternakan / Lokasi Lapak", "Jl. Raya Cepogo 12")
        // Price and weight are given as words, which cannot be parsed as numbers.
        type("Harga (Rp)", "empat juta")
        type("Berat Rata-rata (kg)", "berat")
        submit()
        assertEquals("Iklan berhasil dipasang di server pribadi!", ShadowToast.getTextOfLatestToast())
        val posted = stubListings().single()
        // An unparsable price becomes 0.0. With no location set, the position falls back to the
        // Malang default that HomeTest also uses.
        assertEquals(listOf(0.0, -7.9797, 112.6304), listOf(posted.price, posted.latitude, posted.longitude))
        // Quantity left blank becomes 1, and the unparsable weight becomes null rather than 0.
        assertEquals(1, posted.quantityAvailable)
        assertNull(posted.weightKg)
        assertEquals("Ternak/Pakan/Obat berkualitas langsung dari peternak/toko resmi.", posted.description)
        // The default chip gives subcategory "Sapi" priced per "ekor".
        assertEquals("Sapi" to "ekor", posted.subcategory to posted.priceUnit)

        rule.waitUntil { rule.onAllNodes(hasText("Hub Ternak Pakan")).fetchSemanticsNodes().isNotEmpty() }
        openForm()
        fillRequired("Kambing Saat Server Mati")
        // Stops the stub after the form is filled, so only the submit call fails.
        server.stub.stop()
        submit()
        // The toast text is passed as the assertion message, so a failure shows what the app
        // reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Gagal: "))
        // A failed submit keeps the form open with the typed title, so nothing is lost.
        rule.onNodeWithText("Kambing Saat Server Mati").assertExists()
        rule.onNodeWithText("Pasang Iklan Baru").assertExists()
    }
}
