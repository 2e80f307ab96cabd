/*
 * Serializable model with a required boolean result and an optional ip that defaults to null.
 */
package com.norlenex.ai.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class CommonBooleanResult(
    val result: Boolean,
    val ip: String? = null
)
