/*
 * Serializable user summary holding a VIP flag and the user level as a raw string.
 */
package com.norlenex.ai.network.model.member

import kotlinx.serialization.Serializable

@Serializable
data class NetworkMicroUserInfoResponse(
    val vipUser: Boolean,
    val userLevelEnum: String
)
