/*
 * Serializable pair of scene and iaaId strings; decoding fails if either field is missing.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaReportWatchedWireRequest(
    val scene: String,
    val iaaId: String,
)
