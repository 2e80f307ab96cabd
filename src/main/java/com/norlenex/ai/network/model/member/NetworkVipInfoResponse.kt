/*
 * Serializable VIP status holding an optional end time and a lifetime flag.
 */
package com.norlenex.ai.network.model.member

import com.norlenex.ai.network.serializer.DateSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

@Serializable
data class NetworkVipInfoResponse(
    @Serializable(with = DateSerializer::class)
    val endTime: Instant? = null,
    val isLifetimeVip: Boolean = false
)
