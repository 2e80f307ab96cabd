/*
 * Serializable envelope that holds one PushPayload under the "payload" key.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

@Serializable
data class PushMessage(
    val payload: PushPayload
)
