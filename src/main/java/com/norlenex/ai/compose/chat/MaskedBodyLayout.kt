package com.norlenex.ai.compose.chat

import androidx.compose.ui.text.TextLayoutResult

/** 遮罩正文的布局信息：最大行数、布局、是否被截断。 */
private data class MaskedBodyLayout(
    val maxLines: Int,
    val layout: TextLayoutResult?,
    val isTruncated: Boolean,
)
