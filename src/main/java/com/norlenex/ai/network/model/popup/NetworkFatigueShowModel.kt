/*
 * Serializable single-flag model; show falls back to false when the field is absent.
 */
package com.norlenex.ai.network.model.popup

import kotlinx.serialization.Serializable

@Serializable
data class NetworkFatigueShowModel(
    val show: Boolean = false
)
