/*
 * Serializable request pairing a scene with an iaaId, both required and non-null.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaReportWatchedRequest(
    val scene: String,
    val iaaId: String,
)
