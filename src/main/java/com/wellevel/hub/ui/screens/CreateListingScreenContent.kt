/*
 * Builds the create-listing form: a scrolling column of cards for listing type, commodity details,
 * seller contact and location, and photos, followed by a submit button. Every field is a
 * MutableState owned by the caller and passed in, so the cards write into the same state objects
 * that the submit handler later reads; nothing here keeps its own copy. The submit handler parses
 * the text fields, checks four required ones, and hands everything to
 * TernakViewModel.createNewListing, whose callback shows a Toast and, on success, calls
 * onSuccessCreated. The photo card keeps a bitmap list for thumbnails and a file list for upload,
 * and the two must stay index-aligned.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.theme.textPrimary
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.wellevel.hub.ui.components.DisclaimerBanner
import com.wellevel.hub.ui.theme.backgroundLight
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.viewmodel.TernakViewModel
import java.io.File
import android.Manifest
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.wellevel.hub.ui.theme.textSecondary

// Card body with the commodity details; the type-specific fields depend on the selected listing type.
@Composable
internal fun ColumnScope.createListingScreenDetailsContent(
    titleState: MutableState<String>,
    priceTextState: MutableState<String>,
    priceUnitState: MutableState<String>,
    selectedTypeState: MutableState<ListingType>,
    weightTextState: MutableState<String>,
    ageTextState: MutableState<String>,
    vaccinationStatusState: MutableState<String>,
    feedCompositionState: MutableState<String>,
    dosageUsageState: MutableState<String>,
    serviceTypeState: MutableState<String>,
    capacityDescriptionState: MutableState<String>,
    descriptionState: MutableState<String>
) {
    // Delegating with by lets the text fields read and assign plain variables while each
    // assignment writes through to the caller's MutableState, so the values outlive this
    // composable and are what the submit handler reads.
    var title by titleState
    var priceText by priceTextState
    var priceUnit by priceUnitState
    // Read-only here because the type is chosen in the type card; reading it through the delegate
    // makes the when block below recompose whenever the selection changes.
    val type by selectedTypeState
    var weightText by weightTextState
    var age by ageTextState
    var vaccine by vaccinationStatusState
    var composition by feedCompositionState
    var dosage by dosageUsageState
    var service by serviceTypeState
    var capacity by capacityDescriptionState
    var desc by descriptionState

    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("2. Informasi & Spesifikasi Komoditi", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // Title is one of the four fields the submit handler requires to be non-blank, so leaving
        // it empty or whitespace-only blocks submission.
        OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Judul Komoditi") }, placeholder = { Text("Contoh: Sapi Bali Jantan") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The number keyboard only hints at input and the field accepts any text; on submit,
            // text that is not a valid Double becomes 0.0, so 4250000 is sent as 4250000.0 but
            // 4.250.000 is sent as 0.0.
            OutlinedTextField(value = priceText, onValueChange = { priceText = it }, label = { Text("Harga (Rp)") }, placeholder = { Text("Contoh: 4250000") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1.4f), shape = RoundedCornerShape(10.dp))
            OutlinedTextField(value = priceUnit, onValueChange = { priceUnit = it }, label = { Text("Satuan Harga") }, placeholder = { Text("Contoh: /ekor") }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
        }
        // Only one type-specific group is shown at a time, but the states behind hidden groups are
        // not cleared, and the submit handler sends all of them regardless of type, so text typed
        // under one type is still sent after switching to another.
        when (type) {
            ListingType.TERNAK -> {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(value = weightText, onValueChange = { weightText = it }, label = { Text("Berat Rata-rata (kg)") }, placeholder = { Text("Contoh: 42") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
                    // On submit the age goes through toIntOrNull, so text such as the
                    // placeholder's 14 bln is sent as null; only a plain integer such as 14 is
                    // kept.
                    OutlinedTextField(value = age, onValueChange = { age = it }, label = { Text("Umur Ternak") }, placeholder = { Text("Contoh: 14 bln") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
                }
                // Vaccination text is passed to the view model as it is, so a blank entry is sent
                // as an empty string rather than null.
                OutlinedTextField(value = vaccine, onValueChange = { vaccine = it }, label = { Text("Riwayat Vaksinasi") }, placeholder = { Text("Contoh: PMK, SE") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            // PAKAN and HIJAUAN both edit the same composition state under different labels, so
            // switching between these two types keeps whatever was typed.
            ListingType.PAKAN -> {
                OutlinedTextField(value = composition, onValueChange = { composition = it }, label = { Text("Komposisi Nutrisi") }, placeholder = { Text("Contoh: Protein 18%") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.HIJAUAN -> {
                OutlinedTextField(value = composition, onValueChange = { composition = it }, label = { Text("Nutrisi") }, placeholder = { Text("Contoh: Legum Kaya Protein") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            // A blank dosage is turned into null on submit, unlike composition and vaccination,
            // which are sent even when empty.
            ListingType.OBAT -> {
                OutlinedTextField(value = dosage, onValueChange = { dosage = it }, label = { Text("Dosis / Penggunaan") }, placeholder = { Text("Contoh: 2CC Kulit") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.JASA_VET -> {
                OutlinedTextField(value = service, onValueChange = { service = it }, label = { Text("Spesialisasi Layanan") }, placeholder = { Text("Contoh: Operasi, Visit") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.ANGKUTAN -> {
                OutlinedTextField(value = capacity, onValueChange = { capacity = it }, label = { Text("Kapasitas Unit") }, placeholder = { Text("Contoh: ~1-1.5 Ton") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            else -> {}
        }
        // Shown for every type. On submit a blank description is replaced by a fixed default text,
        // so a listing is never created with an empty description.
        OutlinedTextField(value = desc, onValueChange = { desc = it }, label = { Text("Deskripsi Layanan") }, placeholder = { Text("Ceritakan lebih lanjut mengenai tambahan detail yang perlu diketahui pengepul...") }, modifier = Modifier.fillMaxWidth(), minLines = 3, shape = RoundedCornerShape(10.dp))
    }
}

/**
 * Holds references to every piece of form state and both activity-result launchers so that invoke
 * can lay out the whole screen from a Scaffold's content padding. All state is owned by the caller
 * and only read or written through these references; isSubmitting is typed as read-only State
 * because this class never writes it and only uses it to disable the button and swap its label.
 */
class CreateListingScreenContent(
    private val context: Context,
    private val viewModel: TernakViewModel,
    private val onSuccessCreated: () -> Unit,
    private val selectedType: MutableState<ListingType>,
    private val subcategory: MutableState<String>,
    private val priceUnit: MutableState<String>,
    private val title: MutableState<String>,
    private val priceText: MutableState<String>,
    private val weightText: MutableState<String>,
    private val ageText: MutableState<String>,
    private val vaccinationStatus: MutableState<String>,
    private val feedComposition: MutableState<String>,
    private val dosageUsage: MutableState<String>,
    private val serviceType: MutableState<String>,
    private val capacityDescription: MutableState<String>,
    private val description: MutableState<String>,
    private val sellerName: MutableState<String>,
    private val sellerPhone: MutableState<String>,
    private val locationAddress: MutableState<String>,
    private val city: MutableState<String>,
    private val latitudeText: MutableState<String>,
    private val longitudeText: MutableState<String>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val isProcessingPhoto: MutableState<Boolean>,
    private val capturedPhotoBitmaps: MutableState<List<Bitmap>>,
    private val capturedPhotoFiles: MutableState<List<File>>,
    private val isSubmitting: State<Boolean>,
    private val stockText: MutableState<String>,
    private val isEmergency: MutableState<Boolean>,
    private val operatingHours: MutableState<String>
) {
    // Called like a function with the Scaffold padding. That padding is applied before the
    // background and the scroll, and the 16 dp padding after the scroll, so the inner inset
    // scrolls with the form while the outer inset is left unpainted.
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(backgroundLight)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = {
                DisclaimerBanner()
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { with(CreateListingTypeSection(selectedType, subcategory, priceUnit)) { invoke() } }
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { createListingScreenDetailsContent(title, priceText, priceUnit, selectedType, weightText, ageText, vaccinationStatus, feedComposition, dosageUsage, serviceType, capacityDescription, description) }
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { CreateListingColumnContent(context, sellerName, sellerPhone, locationAddress, city, latitudeText, longitudeText)(this) }
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { photoSection(cameraPermissionLauncher, galleryLauncher, isProcessingPhoto, capturedPhotoBitmaps, capturedPhotoFiles) }
                )
                Button(
                    onClick = {
                        val priceVal: Double = priceText.value.toDoubleOrNull() ?: 0.0
                        val weightVal: Double? = weightText.value.toDoubleOrNull()
                        val ageVal: Int? = ageText.value.toIntOrNull()
                        val stockVal: Int = stockText.value.toIntOrNull() ?: 1
                        // Fallback coordinates when latitude/longitude are empty or invalid
                        val latVal: Double = latitudeText.value.toDoubleOrNull()
                            ?: -7.9797
                        val lngVal: Double = longitudeText.value.toDoubleOrNull()
                            ?: 112.6304
                        if (title.value.isNotBlank() && sellerName.value.isNotBlank() && sellerPhone.value.isNotBlank() && locationAddress.value.isNotBlank()) {
                            // Reached only when title, seller name, seller phone and address are
                            // all non-blank; city, price, coordinates and photos are not required.
                            // Blank optional texts become null through takeIf, except
                            // vaccinationStatus and feedComposition. Stock defaults to 1 when its
                            // text is not an integer. capturedPhotoFiles.value is read at click
                            // time, so only photos still in the list are sent. The trailing lambda
                            // receives the outcome.
                            viewModel.createNewListing(
                                title.value,
                                selectedType.value,
                                subcategory.value,
                                priceVal,
                                priceUnit.value,
                                description.value.takeIf(String::isNotBlank) ?: "Ternak/Pakan/Obat berkualitas langsung dari peternak/toko resmi.",
                                weightVal,
                                ageVal,
                                stockVal,
                                vaccinationStatus.value,
                                feedComposition.value,
                                dosageUsage.value.takeIf(String::isNotBlank),
                                isEmergency.value,
                                serviceType.value.takeIf(String::isNotBlank),
                                capacityDescription.value.takeIf(String::isNotBlank),
                                operatingHours.value.takeIf(String::isNotBlank),
                                sellerName.value,
                                sellerPhone.value,
                                locationAddress.value,
                                city.value,
                                latVal,
                                lngVal,
                                capturedPhotoFiles.value
                            ) { success, errMsg ->
                                if (success) {
                                    // On success the Toast is shown first and onSuccessCreated
                                    // runs after it, so the message is posted with this context
                                    // before the caller reacts.
                                    Toast.makeText(
                                        context,
                                        "Iklan berhasil dipasang di server pribadi!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // The form states are not reset here; whatever the caller does
                                    // next decides whether the entered values are kept.
                                    onSuccessCreated()
                                } else {
                                    // Failure leaves every field untouched so the user can correct
                                    // and resubmit; errMsg is inserted into the message as
                                    // received from the callback.
                                    Toast.makeText(
                                        context,
                                        "Gagal: $errMsg",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        } else {
                            // Shown when any of the four required fields is empty or only
                            // whitespace; nothing is sent and no state changes.
                            Toast.makeText(
                                context,
                                "Mohon lengkapi judul, kontak peternak, dan alamat lokasi",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = !isSubmitting.value,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = greenPrimary),
                    content = { submitLabel(isSubmitting) }
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
        )
    }
}

// Card body with the photo buttons and the watermarked thumbnails. The camera asks for its
// permission first; the gallery opens straight away. The bitmaps and files lists stay in step.
@Composable
private fun ColumnScope.photoSection(
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    isProcessingPhoto: MutableState<Boolean>,
    capturedPhotoBitmaps: MutableState<List<Bitmap>>,
    capturedPhotoFiles: MutableState<List<File>>
) {
    // Same padding and spacing as the details card, so the cards line up.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("4. Foto Asli Komoditi (Watermark Otomatis)", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Launching with the CAMERA permission string starts the permission request only; the
            // Boolean result goes to the callback the launcher was registered with, not to this
            // composable.
            OutlinedButton(
                onClick = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) },
                enabled = !isProcessingPhoto.value,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp)
            ) {
                Icon(Icons.Filled.PhotoCamera, contentDescription = null, modifier = Modifier.size(16.dp), tint = textSecondary)
                Spacer(modifier = Modifier.width(6.dp))
                Text("Kamera", fontSize = 12.sp, color = textSecondary)
            }
            OutlinedButton(
                onClick = { galleryLauncher.launch("image/*") },
                enabled = !isProcessingPhoto.value,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp)
            ) {
                Icon(Icons.Filled.PhotoLibrary, contentDescription = null, modifier = Modifier.size(16.dp), tint = textSecondary)
                Spacer(modifier = Modifier.width(6.dp))
                Text("Galeri", fontSize = 12.sp, color = textSecondary)
            }
        }
        // Both buttons above are disabled while this flag is true, so a second photo cannot be
        // started while one is still being processed.
        if (isProcessingPhoto.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = greenPrimary)
                Spacer(modifier = Modifier.width(8.dp))
                Text("Memasang watermark pada foto...", fontSize = 12.sp, color = textSecondary)
            }
        }
        // Thumbnails come from the bitmap list only; the file list is never read for display, so
        // an image appears here only once its bitmap has been added.
        if (capturedPhotoBitmaps.value.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The index is a position in the bitmap list and is reused for the file list on
                // removal, which removes the matching file only while both lists were appended in
                // the same order.
                capturedPhotoBitmaps.value.forEachIndexed { index, bitmap ->
                    Box(modifier = Modifier.size(96.dp).clip(RoundedCornerShape(10.dp))) {
                        // Crop fills the square 96 dp tile, cutting the edges of photos whose
                        // aspect ratio differs, for example the sides of a wide landscape shot.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "Foto ${index + 1}",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize()
                        )
                        // Removing drops the thumbnail and its file together, so only the photos
                        // still shown are uploaded.
                        IconButton(
                            onClick = {
                                capturedPhotoBitmaps.value = capturedPhotoBitmaps.value.filterIndexed { i, _ -> i != index }
                                capturedPhotoFiles.value = capturedPhotoFiles.value.filterIndexed { i, _ -> i != index }
                            },
                            modifier = Modifier.align(Alignment.TopEnd).size(28.dp)
                        ) {
                            // The one-based number matches the Foto label given to the image, so
                            // accessibility services name the photo and its remove button alike,
                            // for example Foto 1 and Hapus Foto 1.
                            Icon(Icons.Filled.Close, contentDescription = "Hapus Foto ${index + 1}", tint = Color.White)
                        }
                    }
                }
            }
        }
    }
}

// The submit button's label: a spinner while the listing is being sent.
@Composable
private fun submitLabel(isSubmitting: State<Boolean>) {
    // Reads the same State that disables the submit button, so the spinner and the disabled state
    // switch together. It is called inside the Button's row content, so the spinner, spacer and
    // text sit side by side.
    if (isSubmitting.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White)
        Spacer(modifier = Modifier.width(10.dp))
        Text("Mengunggah Iklan...", fontWeight = FontWeight.Bold)
    } else {
        // The idle label is shown whenever isSubmitting is false, including before any submission
        // has been attempted.
        Text("Pasang Iklan Sekarang", fontWeight = FontWeight.Bold)
    }
}
