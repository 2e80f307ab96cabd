/*
 * Puts plain text on the system clipboard under the label "text".
 */
package com.lorverel.ai.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.lorverel.ai.logger.AppLogger

fun Context.copyText(text: String) {
    // The cast sits outside the try, so only failures from setPrimaryClip are caught and logged.
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    try {
        clipboard.setPrimaryClip(clip)
    } catch (e: Exception) {
        AppLogger.e(e) { "Copy to clipboard failed:" }
    }
}
