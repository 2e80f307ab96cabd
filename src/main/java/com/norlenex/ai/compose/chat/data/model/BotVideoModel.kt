/*
 * Groups four optional media strings, each null unless supplied.
 */
package com.norlenex.ai.compose.chat.data.model

data class BotVideoModel(
    val greetingGif: String? = null,
    val greetingMP3: String? = null,
    val listening: String? = null,
    val thinking: String? = null
)
