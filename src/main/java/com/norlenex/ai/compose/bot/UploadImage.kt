/*
 * Models an upload image as either a local Uri or a remote id and URL.
 */
package com.norlenex.ai.compose.bot

import android.net.Uri

sealed class UploadImage {
    data class Local(val uri: Uri) : UploadImage()
    data class Remote(
        val id: String,
        val url: String,
        var localUri: Uri? = null
    ) : UploadImage()

    /**
     * A Remote yields its localUri when set, else its url string.
     */
    fun getImageModel(): Any = when (this) {
        is Local -> uri
        is Remote -> localUri ?: url
    }
}
