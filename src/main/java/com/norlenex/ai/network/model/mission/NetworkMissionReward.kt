/*
 * Holds one mission reward as a type string plus a Long amount.
 */
package com.norlenex.ai.network.model.mission

import kotlinx.serialization.Serializable

@Serializable
data class NetworkMissionReward(
    val type: String,
    val amount: Long
)
