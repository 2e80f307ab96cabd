/*
 * Wraps PAG file loading so that callers get null instead of an exception when the PAG classes
 * cannot be found or a load throws. A lazy availability flag is computed once on first access and
 * cached, and both loaders check it before calling into the library.
 */
package com.norlenex.ai.comp.component.pag

import android.content.res.AssetManager
import com.norlenex.ai.mobile.logger.AppLogger
import org.libpag.PAGFile

object PAGCompat {
    private const val TAG = "PAGCompat"

    /**
     * Catches Throwable so that linkage errors, not only exceptions, leave the flag false rather
     * than crashing.
     */
    val isAvailable: Boolean by lazy {
        try {
            Class.forName("org.libpag.PAGFile")
            AppLogger.d(TAG) { "PAG library is available" }
            true
        } catch (e: Throwable) {
            AppLogger.w(TAG, e) { "PAG library is not available: ${e.javaClass.simpleName} - ${e.message}" }
            false
        }
    }

    fun loadFromUrl(url: String): PAGFile? {
        if (!isAvailable) {
            AppLogger.d(TAG) { "Skip loading PAG from URL: library not available" }
            return null
        }
        return try {
            PAGFile.Load(url)
        } catch (e: Throwable) {
            AppLogger.e(TAG, e) { "Failed to load PAG from URL: $url" }
            null
        }
    }

    fun loadFromAsset(assetManager: AssetManager, assetName: String): PAGFile? {
        if (!isAvailable) {
            AppLogger.d(TAG) { "Skip loading PAG from asset: library not available" }
            return null
        }
        return try {
            PAGFile.Load(assetManager, assetName)
        } catch (e: Throwable) {
            AppLogger.e(TAG, e) { "Failed to load PAG from asset: $assetName" }
            null
        }
    }
}
