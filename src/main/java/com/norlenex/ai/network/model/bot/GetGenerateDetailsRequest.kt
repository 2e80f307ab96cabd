/*
 * Serializable request whose only field is a batch number string.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class GetGenerateDetailsRequest(
    val batchNo: String
)
