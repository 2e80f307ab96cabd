/*
 * One replacement: startIndex to exclusive endIndex, its new text, and optional style, tag, link
 * and click action.
 */
package com.norlenex.ai.comp.string

import androidx.compose.ui.text.SpanStyle

data class ReplaceInfo(
        val startIndex: Int,
        val endIndex: Int,
        val value: String,
        val inlineContentId: String? = null,
        val style: SpanStyle?,
        val tag: String?,
        val link: String?,
        val onLinkClick: (() -> Unit)? = null,
)
