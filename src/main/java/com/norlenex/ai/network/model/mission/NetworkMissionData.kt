/*
 * Serializable mission payload that bundles a description with nested reward and condition
 * objects.
 */
package com.norlenex.ai.network.model.mission

import kotlinx.serialization.Serializable

@Serializable
data class NetworkMissionData(
    val description: String,
    val reward: NetworkMissionReward,
    val condition: NetworkMissionCondition
)
