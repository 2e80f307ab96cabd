/*
 * Serializable min and max age bounds; each defaults to zero when missing.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class AgeRange(
    val max: Int = 0,
    val min: Int = 0
)
