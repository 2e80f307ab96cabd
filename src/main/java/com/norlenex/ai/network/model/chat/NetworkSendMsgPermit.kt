/*
 * Serializable send permit; all three fields are nullable and default to null when absent.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkSendMsgPermit(
    val countdownInSeconds: Long? = null,
    val allowSend: Boolean? = null,
    val reason: Int? = null,
)
