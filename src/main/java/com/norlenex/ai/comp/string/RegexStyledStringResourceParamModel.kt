/*
 * Turns each asterisk-wrapped span of text into a ReplaceInfo carrying this model's style, tag,
 * link, inline content id and click handler; the non-greedy match makes "*a* and *b*" two spans.
 */
package com.norlenex.ai.comp.string

import androidx.compose.ui.text.SpanStyle

data class RegexStyledStringResourceParamModel(
    val text: String,
    val style: SpanStyle? = null,
    val tag: String? = null,
    val link: String? = null,
    val inlineContentId: String? = null,
    val onLinkClick: (() -> Unit)? = null,
) : BaseStyledStringResourceParamModel() {
    // Matches text wrapped in asterisks, e.g. *word*
    private val regex = """\*(.+?)\*""".toRegex()
    /**
     * startIndex is not used; positions come from this model's own text.
     */
    override fun toReplaceInfo(startIndex: Int): List<ReplaceInfo> {
        return this.toReplaceInfoList(text)
    }

    fun toReplaceInfoList(text: String): List<ReplaceInfo> {
        return findMatches(text).map {
            // For "Hi *you*" the match covers 3..7, so endIndex is 8 (exclusive) and value is
            // "you" without asterisks.
            ReplaceInfo(
                    startIndex = it.range.first,
                    endIndex = it.range.last + 1,
                    value = getMatchedContent(it),
                    inlineContentId = inlineContentId,
                    style = style,
                    tag = tag,
                    link = link,
                    onLinkClick = onLinkClick,
            )
        }
    }

    fun findMatches(text: String): List<MatchResult> {
        return regex.findAll(text).toList()
    }

    fun getMatchedContent(matchResult: MatchResult): String {
        return matchResult.groupValues[1]
    }
}
