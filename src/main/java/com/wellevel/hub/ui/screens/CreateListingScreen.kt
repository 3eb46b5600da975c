/*
 * Collects a listing's fields and photos and passes them, with the view model, to
 * CreateListingScreenContent, which draws the form and submits it. A photo comes from the camera,
 * after a permission request and a temporary URI, or from the gallery. processPhoto decodes,
 * stamps and saves it on an IO thread, then adds the bitmap and the file to two parallel lists.
 * The text fields and the camera URI use rememberSaveable and survive activity recreation; the
 * photo lists and the processing flag use remember and are lost.
 */
package com.wellevel.hub.ui.screens

import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.security.CryptoSecurityHelper
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.viewmodel.TernakViewModel
import com.wellevel.hub.util.CommodityWatermarkHelper
import com.wellevel.hub.util.WatermarkMetadata
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The new-listing form. It owns every field's state and the camera and gallery launchers;
 * CreateListingScreenContent draws the form. The seller's name and phone start from the saved
 * profile. Each photo is turned upright, watermarked and saved before it is shown.
 */
@Composable
fun CreateListingScreen(viewModel: TernakViewModel, onBack: () -> Unit, onSuccess: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The first chip's defaults, as CreateListingTypeSection sets them for TERNAK.
    val selectedType = rememberSaveable { mutableStateOf(ListingType.TERNAK) }
    val subcategory = rememberSaveable { mutableStateOf("Sapi") }
    val priceUnit = rememberSaveable { mutableStateOf("ekor") }
    val title = rememberSaveable { mutableStateOf("") }
    val priceText = rememberSaveable { mutableStateOf("") }
    val weightText = rememberSaveable { mutableStateOf("") }
    val ageText = rememberSaveable { mutableStateOf("") }
    val vaccinationStatus = rememberSaveable { mutableStateOf("") }
    val feedComposition = rememberSaveable { mutableStateOf("") }
    val dosageUsage = rememberSaveable { mutableStateOf("") }
    val serviceType = rememberSaveable { mutableStateOf("") }
    val capacityDescription = rememberSaveable { mutableStateOf("") }
    val description = rememberSaveable { mutableStateOf("") }
    // The profile is read only when there is no saved value, so after a restore the edited name
    // and phone are kept and not read again.
    val sellerName = rememberSaveable { mutableStateOf(CryptoSecurityHelper.getUserName()) }
    val sellerPhone = rememberSaveable { mutableStateOf(CryptoSecurityHelper.getUserPhone()) }
    val locationAddress = rememberSaveable { mutableStateOf("") }
    val city = rememberSaveable { mutableStateOf("") }
    val latitudeText = rememberSaveable { mutableStateOf("") }
    val longitudeText = rememberSaveable { mutableStateOf("") }
    val stockText = rememberSaveable { mutableStateOf("1") }
    val isEmergency = rememberSaveable { mutableStateOf(false) }
    val operatingHours = rememberSaveable { mutableStateOf("") }
    // These use plain remember, so the photos and the flag are dropped if the activity is
    // recreated, unlike the text fields.
    val isProcessingPhoto = remember { mutableStateOf(false) }
    val capturedPhotoBitmaps = remember { mutableStateOf<List<Bitmap>>(emptyList()) }
    // The file at index i is the saved copy of the bitmap at index i; processPhoto appends to both
    // lists together to keep that true.
    val capturedPhotoFiles = remember { mutableStateOf<List<File>>(emptyList()) }
    // This is saveable because the camera runs in another activity; if this one is recreated
    // meanwhile, the result callback still finds the URI it gave the camera.
    val cameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    val isSubmitting = viewModel.isSubmitting.collectAsState()

    // Turns the picture upright from its EXIF orientation, stamps the form's position, address,
    // seller and title on it, and saves it for the upload. The work runs off the main thread.
    fun processPhoto(uri: Uri) {
        isProcessingPhoto.value = true
        // The metadata is read now, before the background work, so edits made while a photo is
        // processing don't change its stamp. A latitude or longitude that is empty or not a
        // number, such as "-7,9" with a comma, falls back to the fixed coordinates.
        val metadata = WatermarkMetadata(
            latitude = latitudeText.value.toDoubleOrNull() ?: -7.9797,
            longitude = longitudeText.value.toDoubleOrNull() ?: 112.6304,
            locationAddress = locationAddress.value,
            city = city.value,
            sellerName = sellerName.value,
            commodityTitle = title.value
        )
        scope.launch {
            // Decoding, watermarking and saving all run on Dispatchers.IO. The block gives the
            // stamped bitmap paired with its saved file, or null when the picture can't be
            // decoded.
            val photo = withContext(Dispatchers.IO) {
                CommodityWatermarkHelper.decodeAndCorrectOrientation(context, uri)?.let { bitmap ->
                    val watermarked = CommodityWatermarkHelper.applyWatermark(context, bitmap, metadata)
                    watermarked to CommodityWatermarkHelper.saveWatermarkedBitmap(context, watermarked)
                }
            }
            // Back on the composition's main dispatcher, each list is replaced by a new one so the
            // state change recomposes the form, and both lists grow in the same step.
            if (photo != null) {
                capturedPhotoBitmaps.value = capturedPhotoBitmaps.value + photo.first
                capturedPhotoFiles.value = capturedPhotoFiles.value + photo.second
            } else {
                Toast.makeText(context, "Foto gagal dibaca", Toast.LENGTH_SHORT).show()
            }
            isProcessingPhoto.value = false
        }
    }

    // TakePicture reports only whether the camera wrote to the URI; on cancel or failure nothing
    // is processed.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        cameraUri.value?.let { if (saved) processPhoto(it) }
    }
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // The URI is stored before launching so the result callback above can read it; only
            // the URI half of the returned pair is used.
            val uri = CommodityWatermarkHelper.createCameraTempUri(context).first
            cameraUri.value = uri
            cameraLauncher.launch(uri)
        } else {
            Toast.makeText(context, "Izin kamera diperlukan untuk memotret komoditi", Toast.LENGTH_SHORT).show()
        }
    }
    // GetContent gives null when the user backs out of the picker, and that case is ignored.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { processPhoto(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pasang Iklan Baru", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationIcon(onClick = onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = greenPrimary)
            )
        }
    ) { padding ->
        CreateListingScreenContent(
            context, viewModel, onSuccess, selectedType, subcategory, priceUnit, title, priceText, weightText, ageText,
            vaccinationStatus, feedComposition, dosageUsage, serviceType, capacityDescription, description, sellerName,
            sellerPhone, locationAddress, city, latitudeText, longitudeText, cameraPermissionLauncher, galleryLauncher,
            isProcessingPhoto, capturedPhotoBitmaps, capturedPhotoFiles, isSubmitting, stockText, isEmergency, operatingHours
        )(padding)
    }
}
