/*
 * Serializable tag payload; isUserCreated falls back to false when omitted.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class CreateBotTagVO(
    val tag: String,
    val isUserCreated: Boolean = false
)
