/*
 * Describes a placeholder that can carry a span style, a tag, a link with a click callback, or an
 * inline content id. It maps one match position to a single ReplaceInfo covering the braced token.
 */
package com.norlenex.ai.comp.string

import androidx.compose.ui.text.SpanStyle

data class StyledStringResourceParamModel(
    val param: String,
    val value: Any,

    val style: SpanStyle? = null,
    val tag: String? = null,
    val link: String? = null,

    val inlineContentId: String? = null,

    val onLinkClick: (() -> Unit)? = null
) : BaseStyledStringResourceParamModel() {
    override val paramInString:String get() = "{${param}}"
    val valueInString:String get() = value.toString()

    override fun toReplaceInfo(
        startIndex: Int
    ): List<ReplaceInfo> = listOf(
        ReplaceInfo(
            startIndex = startIndex,
            endIndex = startIndex + paramInString.length
            , value = valueInString
            , inlineContentId = inlineContentId
            , style = style
            , tag = tag
            , link = link
            , onLinkClick = onLinkClick
        )
    )
}
