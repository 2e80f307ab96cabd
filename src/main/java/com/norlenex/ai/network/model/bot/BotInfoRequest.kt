/*
 * A serializable request body of optional bot profile fields, each defaulting to null so callers
 * set only what they need.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Whether null-default properties are encoded depends on the Json instance's encodeDefaults
 * setting.
 */
@Serializable
data class BotInfoRequest(
    val age: Int? = null,
    val avatar: String? = null,
    val avatarRecordId: String? = null,
    val characterName: String? = null,
    val description: String? = null,
    val descriptionRecordId: String? = null,
    val gender: Int? = null,
    val greeting: String? = null,
    val id: String? = null,
    val personas: String? = null,
    val scenario: String? = null,
    val voiceId: String? = null
)
