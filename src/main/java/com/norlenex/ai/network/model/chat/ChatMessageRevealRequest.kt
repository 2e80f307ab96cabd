/*
 * A kotlinx-serializable request that holds a single Boolean field named action.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageRevealRequest(val action:Boolean)
