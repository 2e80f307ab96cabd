package com.norlenex.ai.compose.renewal

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.text.font.FontFamily

internal class FontFamilyDisposable(
    private val fontFamilies: List<FontFamily>,
) : DisposableEffectResult {

    /**
     * Unregisters the same font families this object was built with.
     */
    override fun dispose() {
        unregisterFontFamily(fontFamilies)
    }
}
