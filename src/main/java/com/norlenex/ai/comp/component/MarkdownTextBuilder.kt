/*
 * Wraps an AnnotatedString.Builder and tracks whether the appended text last ended in a newline;
 * the flag starts true before anything is appended.
 */
package com.norlenex.ai.comp.component

import androidx.compose.ui.text.AnnotatedString

@Suppress("MemberVisibilityCanBePrivate")
internal class MarkdownTextBuilder(

) {
    val annotated = AnnotatedString.Builder()
    var isAtLineStart: Boolean = true
        private set

    fun append(
        text: CharSequence,
        start: Int = 0,
        end: Int = text.length
    ) {
        // Returning early leaves the flag unchanged and avoids reading text[end - 1] when end is
        // 0.
        if (start == end) return
        annotated.append(
            text = text,
            start = start,
            end = end
        )
        isAtLineStart = text[end - 1] == '\n'
    }
}
