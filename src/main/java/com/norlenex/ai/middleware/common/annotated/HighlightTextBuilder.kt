/*
 * Builds a Compose AnnotatedString that keeps the text unchanged and puts a colour span over each
 * occurrence of a search term.
 */
package com.norlenex.ai.middleware.common.annotated

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

object HighlightTextBuilder {

    /**
     * 从原始文本中构建一个所有“匹配词”都被高亮颜色标记的 AnnotatedString。
     * 大小写不敏感。
     *
     * @param text 源文本
     * @param highlightText 要高亮的词
     * @param highlightColor 高亮颜色
     */
    fun buildHighlightText(text: String, highlightText: String, highlightColor: Color): AnnotatedString {
        // A blank term, whether empty or whitespace only, returns the text unstyled; an empty term
        // would otherwise match at every position.
        if (highlightText.isBlank()) return AnnotatedString(text)

        return buildAnnotatedString {
            append(text)
            var startIndex = text.indexOf(highlightText, ignoreCase = true)
            while (startIndex != -1) {
                val endIndex = startIndex + highlightText.length
                addStyle(
                    style = SpanStyle(color = highlightColor),
                    start = startIndex,
                    end = endIndex
                )
                // Searching again from startIndex + 1 rather than endIndex lets matches overlap:
                // highlighting "aa" in "aaa" styles the ranges 0–2 and 1–3.
                startIndex = text.indexOf(highlightText, startIndex + 1, ignoreCase = true)
            }
        }
    }
}
