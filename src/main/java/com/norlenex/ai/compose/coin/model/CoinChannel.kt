package com.norlenex.ai.compose.coin.model

import kotlinx.serialization.Serializable

/**
 * Coin consumption channel enum
 * Uses uppercase naming with underscores, serialized directly as string
 */
@Serializable(with = CoinChannelSerializer::class)
enum class CoinChannel {
    /**
     * Constant names are the wire strings, since the serializer writes and reads `name`. Renaming
     * a constant changes what is sent and accepted.
     */
    UNLOCK_SINGLE_IMG,      // Unlock single photo
    UNLOCK_GREETING_IMG,    // Unlock greeting photo
    UNLOCK_GEN_IMG_WITH_CONTEXT,  // Generate photo with context
    UNLOCK_SELFIE,          // Unlock selfie
    UNLOCK_VIDEO_GALLERY,   // Unlock video gallery
    GEN_AVATAR,             // Generate avatar
    GEN_AVATAR_FOR_ORDINARY,  // Generate avatar for ordinary user
    VOICE_CALL,             // Voice call
    REGISTER,               // Register
    CHRISTMAS_NORMAL,       // Christmas normal characters
    CHRISTMAS_PRO,          // Christmas Pro characters
    UNLOCK_RARE,            // Unlock rare characters
    UNLOCK_RARE_FOR_ORDINARY, // Unlock rare characters for ordinary user
    /**
     * Any unmatched incoming string decodes to this. It then encodes as "OTHER", not as the
     * original value.
     */
    OTHER,                  // Other consumption (for backend returning unknown channel)
}
