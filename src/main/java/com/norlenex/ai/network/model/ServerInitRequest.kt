/*
 * kotlinx-serializable payload holding an optional age-signals field, null by default.
 */
package com.norlenex.ai.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ServerInitRequest(
    val ageSignals: AgeSignalsPayload? = null,
)
