/*
 * Lists bot ability tags, each pairing a numeric id with a display name.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
enum class BotAbilityTag(val id: Int, val tagName: String) {
    Pro        (0, "Pro"),
    Voice      (1, "Voice"),
    Video      (2, "Video"),
    Image      (3, "Image"),
    RolePlay   (4, "Roleplay"),
    /**
     * Other is the only tag with a negative id.
     */
    Other      (-1, "Other")

}
