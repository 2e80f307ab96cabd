/*
 * Renders post text with every hashtag in italics and the given color, copying text between tags
 * unchanged.
 */
package com.norlenex.ai.compose.feed.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withStyle

/**
 * Matches # plus one or more Unicode letters, digits or underscores; a bare # stays plain.
 */
val FEED_HASHTAG_REGEX = Regex("#[\\p{L}\\p{N}_]+")

fun buildPostTextWithTags(text: String, tagColor: Color): AnnotatedString = buildAnnotatedString {
    var index = 0

    FEED_HASHTAG_REGEX.findAll(text).forEach { match ->
        if (match.range.first > index) {
            append(text.substring(index, match.range.first))
        }

        withStyle(
            SpanStyle(
                color = tagColor,
                fontStyle = FontStyle.Italic
            )
        ) {
            append(match.value)
        }

        // range.last is inclusive: in "hi #a b" the tag spans 3..4, so index becomes 5.
        index = match.range.last + 1
    }

    if (index < text.length) {
        append(text.substring(index))
    }
}
