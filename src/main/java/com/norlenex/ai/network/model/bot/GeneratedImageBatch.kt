/*
 * Serializable group of generated images that share one batch identifier.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class GeneratedImageBatch(
    val images: List<GeneratedImage>,
    val batchId: String
)
