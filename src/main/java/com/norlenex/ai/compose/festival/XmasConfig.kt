/*
 * Serializable festival settings: an on/off switch that defaults to off and optional start and end
 * instants converted by UTCTimeSerializer.
 */
package com.norlenex.ai.compose.festival

import com.norlenex.ai.network.serializer.UTCTimeSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

@Serializable
data class XmasConfig(
    val switchOn: Boolean = false,
    @Serializable(with = UTCTimeSerializer::class)
    val startTime: Instant? = null,
    @Serializable(with = UTCTimeSerializer::class)
    val endTime: Instant? = null
)
