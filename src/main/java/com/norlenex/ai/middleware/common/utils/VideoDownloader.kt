/*
 * Downloads a video over HTTP and saves it to the device's video collection through MediaStore,
 * then reports success or failure with a message. videoDownloader returns a remembered
 * VideoDownloadHelper. On Android Q and later, calling the helper starts the download at once. On
 * older versions it stores the request and shows a permission dialog; the dialog's allow action
 * asks for WRITE_EXTERNAL_STORAGE, and the permission result resumes the stored request.
 * downloadVideoToGallery does the network work on the IO dispatcher, passes the body stream to
 * saveVideoStreamToGallery, and switches to Main before calling the result callback.
 */
package com.norlenex.ai.middleware.common.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Clock
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

@Composable
fun videoDownloader(
    onDownloadResult: (Boolean, String) -> Unit
): VideoDownloadHelper {
    val context = LocalContext.current
    // Wraps the callback in updated state so the helper, which is built only once, still calls the
    // newest callback passed in.
    val currentOnDownloadResult = rememberUpdatedState(onDownloadResult)
    val coroutineScope = rememberCoroutineScope()
    val showPermissionDialog = remember {
        mutableStateOf(false)
    }
    // Holds the request that waits for the dialog and the permission prompt. It is cleared on
    // dismiss, on deny, and once the download has started, so a later grant finds nothing to
    // download again.
    val pendingDownload = remember {
        mutableStateOf<VideoDownloadRequest?>(null)
    }

    // 初始化权限请求
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // A grant with no pending request does nothing.
            pendingDownload.value?.let { download ->
                downloadVideoToGallery(context, download, coroutineScope, onDownloadResult)
                pendingDownload.value = null
            }
        } else {
            // A refused permission reports the default failure string; any override text on the
            // request is not used on this path.
            onDownloadResult(
                false,
                context.getString(R.string.large_video_preview_download_failed)
            )
        }
    }
    // The dialog is shown only while this flag is true, and each of its actions sets the flag to
    // false, so any choice closes it.
    if (showPermissionDialog.value) {
        AdaptiveDialog(
            onDismissRequest = {
                showPermissionDialog.value = false
                pendingDownload.value = null
            },
            title = context.getString(R.string.large_video_preview_permission_title),
            message = context.getString(R.string.large_video_preview_permission_message),
            actionText = context.getString(R.string.large_video_preview_permission_allow),
            onAction = {
                showPermissionDialog.value = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // API29+以上直接下载，无需权限
                    pendingDownload.value?.let { download ->
                        downloadVideoToGallery(context, download, coroutineScope, onDownloadResult)
                        pendingDownload.value = null
                    }
                } else {
                    // Below Q, allowing in the dialog only opens the system prompt; the download
                    // waits for the launcher's result.
                    requestPermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            },
            outlinedText = context.getString(R.string.large_video_preview_permission_deny),
            onOutlinedAction = {
                showPermissionDialog.value = false
                pendingDownload.value = null
            }
        )
    }

    // Created once with no keys, so the helper keeps the context and scope from the first
    // composition; the callback is read through updated state so the latest one is used.
    return remember {
        VideoDownloadHelper { videoRequest ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadVideoToGallery(context, videoRequest, coroutineScope) { ok, text ->
                    currentOnDownloadResult.value(ok, text)
                }
            } else {
                // The request is stored before the dialog is shown, so the dialog actions and the
                // permission result can pick it up.
                pendingDownload.value = videoRequest
                showPermissionDialog.value = true
            }
        }
    }
}

private fun downloadVideoToGallery(
    context: Context,
    videoRequest: VideoDownloadRequest,
    coroutineScope: CoroutineScope,
    onResult: (Boolean, String) -> Unit
) {
    // The download runs in the composition's coroutine scope, so it is cancelled if that scope
    // leaves composition.
    coroutineScope.launch(Dispatchers.IO) {
        try {
            // A new client is built for each download. The call goes through the Firebase
            // Performance wrapper, and use closes the response when the block ends.
            val client = OkHttpClient()
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, which the
            // first catch below turns into a failure result.
            val request = Request.Builder().url(videoRequest.url).build()
            FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->

            if (response.isSuccessful) {
                // The stream is fully read inside the response's use block, before the response is
                // closed.
                val inputStream = response.body!!.byteStream()
                // The name changes every millisecond, giving the form norlenex_video_<epoch
                // millis>.mp4.
                val fileName = "norlenex_video_${Clock.System.now().toEpochMilliseconds()}.mp4"
                // The copy blocks, which is why it stays on the IO dispatcher; only the callback
                // moves to Main.
                val success = saveVideoStreamToGallery(context, inputStream, fileName)
                withContext(Dispatchers.Main) {
                    if (success) {
                        // A non-null override text on the request replaces the default string. The
                        // same rule applies to the failure text below.
                        val successText = videoRequest.overrideSuccessText
                            ?: context.getString(R.string.large_video_preview_download_success)
                        onResult(true, successText)
                    } else {
                        val failureText = videoRequest.overrideFailureText
                            ?: context.getString(R.string.large_video_preview_download_failed)
                        onResult(false, failureText)
                    }
                }
            } else {
                // A non-2xx status is reported the same way as a thrown exception.
                withContext(Dispatchers.Main) {
                    val failureText = videoRequest.overrideFailureText
                        ?: context.getString(R.string.large_video_preview_download_failed)
                    onResult(false, failureText)
                }
            }
            }
        } catch (e: IllegalArgumentException) {
            withContext(Dispatchers.Main) {
                val failureText = videoRequest.overrideFailureText
                    ?: context.getString(R.string.large_video_preview_download_failed)
                onResult(false, failureText)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                val failureText = videoRequest.overrideFailureText
                    ?: context.getString(R.string.large_video_preview_download_failed)
                onResult(false, failureText)
            }
        }
    }
}

/**
 * Inserts a row into the external video collection and copies the stream into it. It returns false
 * when the insert yields no Uri or when the copy throws IOException.
 */
private fun saveVideoStreamToGallery(context: Context, inputStream: InputStream, filename: String): Boolean {
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Q on, so older versions get no NorleNex subfolder.
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/NorleNex")
        }
    }

    val contentResolver = context.contentResolver
    // insert returns null when the row cannot be created, and the method then returns false.
    val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

    if (uri != null) {
        try {
            // use closes both streams whether the copy finishes or throws.
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                inputStream.use { input ->
                    input.copyTo(outputStream)
                }
            }
            return true
        } catch (e: IOException) {
            // Removes the half-written row, so a failed copy leaves no partial entry in the
            // gallery.
            contentResolver.delete(uri, null, null)
            return false
        }
    }
    return false
}
