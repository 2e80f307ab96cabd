/*
 * Serializable watch result whose two fields both default to null when missing.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaWatchStatusVO(
    val watched: Boolean? = null,
    val status: String? = null
)
