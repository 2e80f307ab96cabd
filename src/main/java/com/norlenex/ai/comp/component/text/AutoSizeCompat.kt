package com.norlenex.ai.comp.component.text

import androidx.compose.ui.text.AnnotatedString

/**
 * Whether BasicText's autoSize may run on this device. No device is known to need the fixed-size
 * fallback, so every device passes.
 */
internal fun isAutoSizeSafeOnDevice(): Boolean = true

/**
 * The text the fixed-size fallback draws. With compatModeEnabled the spans are dropped and only the
 * plain characters are kept; otherwise the text is drawn as given.
 */
internal fun resolveTextForAutoSizeRuntime(
    text: AnnotatedString,
    compatModeEnabled: Boolean,
): AnnotatedString = if (compatModeEnabled) AnnotatedString(text.text) else text
