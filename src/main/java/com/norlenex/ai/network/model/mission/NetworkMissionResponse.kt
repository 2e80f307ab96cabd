/*
 * Holds a decoded mission reply with a numeric code, its mission payload, and a status read
 * through MissionStatusSerializer.
 */
package com.norlenex.ai.network.model.mission

import com.norlenex.ai.network.model.mission.serializer.MissionStatusSerializer
import kotlinx.serialization.Serializable

@Serializable
data class NetworkMissionResponse(
    val code: Int,
    val data: NetworkMissionData,
    @Serializable(with = MissionStatusSerializer::class)
    val status: MissionStatus
)
