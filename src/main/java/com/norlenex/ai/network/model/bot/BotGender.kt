package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Bot gender values with their numeric codes.
 */
@Serializable
enum class BotGender(val value: Int) { MALE(0), FEMALE(1), NON_BINARY(2) }
