/*
 * Serializable request payload whose single field is the image URL string.
 */
package com.norlenex.ai.network.model.shumei

import kotlinx.serialization.Serializable

@Serializable
data class ShuMeiCheckRequest(
    val imageUrl: String
)
