/*
 * Serializable record pairing an experiment's id and name with its variation id.
 */
package com.norlenex.ai.growth.track

import kotlinx.serialization.Serializable

@Serializable
data class GrowthExperimentGroup(
    val experimentId: Long,
    val experimentName: String,
    val variationId: Long,
)
