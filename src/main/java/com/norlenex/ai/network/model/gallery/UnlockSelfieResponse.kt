/*
 * Serializable reply holding a success flag and an optional intimacy-score payload.
 */
package com.norlenex.ai.network.model.gallery

import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import kotlinx.serialization.Serializable

/**
 * Missing fields decode to defaults: result false, score null.
 */
@Serializable
data class UnlockSelfieResponse(
    val addIntimacyScoreDTO: NetworkAddIntimacyScore? = null,
    val result: Boolean = false
)
