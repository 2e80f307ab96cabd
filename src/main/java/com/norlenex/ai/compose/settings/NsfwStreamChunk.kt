/*
 * Pairs a streamed text delta with its nsfw flag.
 */
package com.norlenex.ai.compose.settings

private data class NsfwStreamChunk(
    val delta: String,
    val nsfw: Boolean
)
