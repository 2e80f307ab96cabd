/*
 * Serializable response carrying an iaaId, which decodes as null when the field is missing.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaGenerateIdVO(
    val iaaId: String? = null,
)
