/*
 * Maps a bot's source to integer codes: DEFAULT is 1 and USER is 2.
 */
package com.norlenex.ai.network.model.chat

enum class BotSource(val source:Int) {
    DEFAULT(1),
    USER(2)
}
