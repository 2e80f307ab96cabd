/*
 * Adds a Context extension that puts plain text on the system clipboard under the label "text".
 * Any exception from setting the clip is logged and swallowed, so callers get no failure signal.
 */
package com.norlenex.ai.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.norlenex.ai.mobile.logger.AppLogger

fun Context.copyText(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    try {
        clipboard.setPrimaryClip(clip)
    } catch (e: Exception) {
        AppLogger.e(e) {
            "Copy to clipboard failed:"
        }
    }


}
