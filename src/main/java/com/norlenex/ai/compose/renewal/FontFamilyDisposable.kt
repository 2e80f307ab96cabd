/*
 * Removes the given PAG fonts through unregisterFontFamily when the owning effect is disposed.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.runtime.DisposableEffectResult
import org.libpag.PAGFont

/**
 * Holds the fonts to release once the effect leaves composition or its keys change.
 */
internal class FontFamilyDisposable(
    private val fontFamilies: List<PAGFont>,
) : DisposableEffectResult {

    override fun dispose() {
        unregisterFontFamily(fontFamilies)
    }
}
