/*
 * Lists the chat modes, each with a lowercase display string, and resolves them from text.
 */
package com.norlenex.ai.export

enum class ChatModeType(val display: String) {
    Free("free"),
    ProFree("pro_free"),
    ProToken("pro_token"),
    ModeSwitchNotice("mode_switch_notice"),
    ;

    companion object {
        fun safeValueOf(type: String?): ChatModeType? {
            // Matches the enum name rather than display, ignoring case, so "PROFREE" gives
            // ProFree, while "pro_free" or null gives null.
            return entries.firstOrNull { it.name.equals(type, ignoreCase = true) }
        }
    }
}
