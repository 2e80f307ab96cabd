/*
 * Serializable request body that carries a single message ID string.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

@Serializable
data class PushRecordRequest(val messageId: String)
