/*
 * Holds the first data key, the first visible key and the anchor position, which the collector
 * compares between emissions.
 */
package com.norlenex.ai.compose.chat

internal data class PrependSnapshot(
    val dataFirstKey: Any?,
    val firstVisibleKey: Any?,
    val anchorKey: Any?,
    val anchorOffset: Int,
)
