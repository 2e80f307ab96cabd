/*
 * Lists the reasons a membership page can be opened for, with a lookup that converts a name string
 * into one of these constants.
 */
package com.norlenex.ai.compose.member.data

enum class MemberEntryType {
    DEFAULT,
    MESSAGE_LIMIT,
    VOICE_CALL,
    COINS_SHORTAGE,
    DAILY_BONUS,
    PREMIUM_CHARACTER,
    CHARACTER_LIMIT,
    PREMIUM_VOICE,
    PREMIUM_MODEL,
    MEMORY_FEATURE,
    ROLEPLAY_LIMIT,
    AVATAR_LIMIT,
    AUDIO_MESSAGE,
    PRO_IMAGE_STYLE,
    NSFW_UNLOCK,
    AD_FREE;

    companion object {
        fun safeValueOf(name: String): MemberEntryType? {
            return try {
                valueOf(name)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
