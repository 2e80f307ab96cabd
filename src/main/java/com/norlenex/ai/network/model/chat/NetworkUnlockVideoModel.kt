/*
 * Decodes a video unlock reply, and because every property has a default, JSON that lacks any key
 * still decodes.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NetworkUnlockVideoModel(
	val coins: Long = 0L,
	val coverUrl: String? = null,
	val isUnlock: Boolean = false,
	val videoUrl: String? = null,
	@SerialName("addIntimacyScoreDTO")
	val addIntimacyScore: NetworkAddIntimacyScore? = null
)
