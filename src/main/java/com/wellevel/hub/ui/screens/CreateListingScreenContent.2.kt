package com.wellevel.hub.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.components.DisclaimerBanner
import com.wellevel.hub.ui.theme.backgroundLight
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.viewmodel.TernakViewModel

import java.io.File

import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

/**
 * Holds no form state of its own: every field is a MutableState owned by the caller, and the
 * launchers are registered by the caller, so this class only reads and writes through them.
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
    // Takes the caller's content padding so the form stays clear of the surrounding bars.
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Modifier order matters here. The outer padding comes before the background so the inset
        // area is not painted. The 16dp padding comes after verticalScroll, so it scrolls with the
        // content instead of staying as a fixed margin.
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
                    content = { basicInfoSection(selectedType, subcategory, priceUnit) }
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { detailSection(title, priceText, priceUnit, selectedType, weightText, ageText, vaccinationStatus, feedComposition, dosageUsage, serviceType, capacityDescription, description) }
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    content = { contactSection(context, sellerName, sellerPhone, locationAddress, city, latitudeText, longitudeText) }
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
                            // Arguments are positional, so their order must match the parameter
                            // order of createNewListing. Only title, seller name, phone and
                            // address are checked. An unparsable price becomes 0.0, an unparsable
                            // stock becomes 1, and weight and age become null. Blank optional
                            // texts are sent as null, and a blank description is replaced by the
                            // fixed default text. Vaccination status, feed composition and city
                            // are passed as typed, even when blank. The shown code does not trim
                            // or otherwise check the seller phone.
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
                                    // Runs inside the callback from createNewListing, so this
                                    // shows whenever the view model reports the result, not at the
                                    // moment of the tap.
                                    Toast.makeText(
                                        context,
                                        "Iklan berhasil dipasang di server pribadi!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // Called only on success and after the toast, so the caller
                                    // can navigate away without losing the message.
                                    onSuccessCreated()
                                } else {
                                    // The form is left as it was, so the user can correct it and
                                    // submit again.
                                    Toast.makeText(
                                        context,
                                        "Gagal: $errMsg",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        } else {
                            // Nothing is sent when a required field is blank. Parsing of the
                            // numeric fields has already happened, but its results are discarded.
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
