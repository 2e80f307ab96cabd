/*
 * Lists the intimacy actions, and each one is paired with a fixed string value.
 */
package com.norlenex.ai.compose.config.model

/**
 * The value holds a snake_case key that is separate from the Kotlin entry name.
 */
enum class IntimacyActionType(val value: String) {
    ChatKeyboard("chat_keyboard"),
    ChatPhoto("chat_photo"),
    GiftStore("gift_store"),
    DressUp("dress_up"),
    ChatSuggestion("chat_suggestion"),
    ChatVoice("chat_voice");

    companion object {
        val DEFAULT: IntimacyActionType = ChatKeyboard
    }
}
