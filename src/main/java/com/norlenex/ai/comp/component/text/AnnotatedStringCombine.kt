/*
 * Pairs styled text with the inline content map that Compose text needs to fill its inline
 * placeholders.
 */
package com.norlenex.ai.comp.component.text

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.text.AnnotatedString

class AnnotatedStringCombine(
    val annotatedString: AnnotatedString,
    val inlineContentMap: Map<String, InlineTextContent>,
)
