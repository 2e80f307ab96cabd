/*
 * Serializable mission condition holding a type string, an integer goal and the current progress.
 */
package com.norlenex.ai.network.model.mission

import kotlinx.serialization.Serializable

@Serializable
data class NetworkMissionCondition(
    val type: String,
    val goal: Int,
    val progress: Int
)
