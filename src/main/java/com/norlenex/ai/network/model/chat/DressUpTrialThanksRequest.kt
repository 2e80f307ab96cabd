/*
 * Serializable body holding one image message id, matching the field DressUpTrialResponse returns.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpTrialThanksRequest(
    val imageMessageId: String,
)
