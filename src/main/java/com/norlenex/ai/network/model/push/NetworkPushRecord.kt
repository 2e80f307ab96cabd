/*
 * Serializable push record; all seven keys are required when decoding, since no property has a
 * default.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPushRecord(
    val id: String,
    val messageId: String,
    val recordId: String,
    val pushType: Int,
    val status: Int,
    val createdAt: String,
    val updatedAt: String,
)
