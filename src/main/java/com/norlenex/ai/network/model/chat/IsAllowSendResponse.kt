/*
 * Serializable reply on whether sending is allowed; absent fields decode as false and a batch size
 * of 1.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class IsAllowSendResponse(val allowSend: Boolean = false, val batchSize : Int = 1)
