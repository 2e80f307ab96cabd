/*
 * Saves a remote image into the device's photo gallery from a Compose screen. The imageDownloader
 * composable returns an ImageDownloadHelper. On Android Q and above, the helper's action starts a
 * download at once. Below Q, it parks the request in pendingDownloadRequest and shows a dialog;
 * accepting asks for WRITE_EXTERNAL_STORAGE, and the permission callback resumes the parked
 * request. downloadImageToGallery loads the image with Coil on the IO dispatcher, passes the
 * bitmap to saveBitmapToGallery for a MediaStore insert, and reports the outcome through
 * onDownloadResult on the main dispatcher.
 */
package com.norlenex.ai.comp.component.image

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.provider.MediaStore

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.allowHardware

import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.resources.R

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This must run inside composition because it reads LocalContext and remembers state, a scope and
 * a launcher. Callers should keep the returned helper and invoke it from event handlers, not
 * during composition.
 */
@Composable
fun imageDownloader(
    onDownloadResult: (success: Boolean, message: String) -> Unit
): ImageDownloadHelper {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The dialog flag and the parked request are shared by the helper action, all three dialog
    // callbacks and the permission callback. They are the only link between a request made below Q
    // and its later download.
    val showStoragePermissionDialog = remember { mutableStateOf(false) }
    val pendingDownloadRequest = remember {
        mutableStateOf<ImageDownloadRequest?>(null)
    }
    val writeStoragePermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // A grant with no parked request does nothing and reports nothing. Clearing the
            // request after starting the download keeps a later grant from repeating it.
            pendingDownloadRequest.value?.let { request ->
                downloadImageToGallery(
                    context = context,
                    imageRequest = request,
                    coroutineScope = coroutineScope,
                    onResult = onDownloadResult
                )
                pendingDownloadRequest.value = null
            }
        } else {
            // A refusal reports the generic failure string; the parked request's
            // overrideFailureText is not used on this path.
            onDownloadResult(
                false,
                context.getString(R.string.large_image_preview_download_failed)
            )
        }
    }
    // The dialog shows only while this flag is true, and only the below-Q branch of the helper
    // action sets it.
    if (showStoragePermissionDialog.value) {
        AdaptiveDialog(
            onDismissRequest = remember {
                {
                    // Dismissing, like the deny button at 112, drops the parked request, so
                    // nothing downloads afterwards.
                    showStoragePermissionDialog.value = false
                    pendingDownloadRequest.value = null
                }
            },
            title = context.getString(
                R.string.large_image_preview_permission_title
            ),
            message = context.getString(
                R.string.large_image_preview_permission_message
            ),
            actionText = context.getString(
                R.string.large_image_preview_permission_allow
            ),
            onAction = remember(
                context,
                coroutineScope,
                onDownloadResult,
                writeStoragePermissionLauncher
            ) {
                {
                    // The dialog is hidden first. On Q and above no permission is required, so the
                    // parked request downloads directly. Below Q the launcher asks for permission,
                    // and its callback then resumes the request.
                    showStoragePermissionDialog.value = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        pendingDownloadRequest.value?.let { request ->
                            downloadImageToGallery(
                                context = context,
                                imageRequest = request,
                                coroutineScope = coroutineScope,
                                onResult = onDownloadResult
                            )
                            pendingDownloadRequest.value = null
                        }
                    } else {
                        writeStoragePermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                }
            },
            outlinedText = context.getString(
                R.string.large_image_preview_permission_deny
            ),
            onOutlinedAction = remember {
                {
                    showStoragePermissionDialog.value = false
                    pendingDownloadRequest.value = null
                }
            }
        )
    }
    // This is keyed on the context, scope and onDownloadResult, so the helper is rebuilt whenever
    // any of them changes.
    return remember(context, coroutineScope, onDownloadResult) {
        // Below Q, storing the request and raising the flag only shows the dialog. The download
        // itself waits for the user to accept and grant permission.
        ImageDownloadHelper(
            downloadAction = { request ->
                // Before Android Q, writing to shared storage needs a runtime permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadImageToGallery(
                        context = context,
                        imageRequest = request,
                        coroutineScope = coroutineScope,
                        onResult = onDownloadResult
                    )
                } else {
                    pendingDownloadRequest.value = request
                    showStoragePermissionDialog.value = true
                }
            }
        )
    }
}

private fun downloadImageToGallery(
    context: Context,
    imageRequest: ImageDownloadRequest,
    coroutineScope: Any,
    onResult: (success: Boolean, message: String) -> Unit
) {
    // A scope that is not a CoroutineScope makes the function return without calling onResult.
    val scope = coroutineScope as? CoroutineScope ?: return
    scope.launch(Dispatchers.IO) {
        try {
            // Each call builds its own ImageLoader.
            val imageLoader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(imageRequest.url)
                .allowHardware(false)
                .build()
            val result = imageLoader.execute(request)
            // A missing image gives a null drawable. Any drawable that is not a BitmapDrawable
            // also gives null, and both cases take the failure branch at 182.
            val bitmap = result.image?.asDrawable(context.resources).let { drawable ->
                if (drawable is BitmapDrawable) drawable.bitmap
                else null
            }
            if (bitmap != null) {
                // The name carries the current epoch milliseconds, so a clock reading of 1234 ms
                // gives norlenex_image_1234.jpg.
                val success = saveBitmapToGallery(
                    context = context,
                    bitmap = bitmap,
                    fileName = "norlenex_image_${Clock.System.now().toEpochMilliseconds()}.jpg"
                )
                // Every branch switches to the main dispatcher before calling onResult, so callers
                // may update UI state from it.
                withContext(Dispatchers.Main) {
                    onResult(
                        success,
                        if (success) {
                            // The request's override texts take precedence over the resource
                            // strings, on success and on failure alike.
                            imageRequest.overrideSuccessText
                                ?: context.getString(
                                    R.string.large_image_preview_download_success
                                )
                        } else {
                            imageRequest.overrideFailureText
                                ?: context.getString(
                                    R.string.large_image_preview_download_failed
                                )
                        }
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    onResult(
                        false,
                        imageRequest.overrideFailureText
                            ?: context.getString(
                                R.string.large_image_preview_download_failed
                            )
                    )
                }
            }
        } catch (exception: Exception) {
            // For a thrown exception, its message wins first, then overrideFailureText, then the
            // generic failure string.
            withContext(Dispatchers.Main) {
                onResult(
                    false,
                    exception.message
                        ?: imageRequest.overrideFailureText
                        ?: context.getString(
                            R.string.large_image_preview_download_failed
                        )
                )
            }
        }
    }
}

private fun saveBitmapToGallery(
    context: Context,
    bitmap: Bitmap,
    fileName: String
): Boolean {
    // The outer try turns any failure, in building the values or in inserting the row, into false.
    return try {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // On Q and above, the image goes under Pictures/Norlenex and is flagged pending, so it
            // stays hidden from other apps until the bytes are written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    "Pictures/Norlenex"
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val resolver = context.contentResolver
        // A null URI from insert means no row exists, so it returns false with nothing to clean
        // up.
        val imageUri = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        ) ?: return false
        val saved = try {
            // The bitmap is compressed as JPEG at quality 90. A null output stream makes the
            // expression null == true, which is false, so it counts as not written.
            val written = resolver.openOutputStream(imageUri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            } == true
            if (written && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clearing first means the update changes only IS_PENDING. Setting it to 0
                // publishes the finished image.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(imageUri, contentValues, null, null)
            }
            written
        } catch (_: Exception) {
            false
        }
        // After a successful insert, any failure to write deletes the row, so no empty or
        // still-pending entry is left behind.
        if (!saved) resolver.delete(imageUri, null, null)
        saved
    } catch (_: Exception) {
        false
    }
}
