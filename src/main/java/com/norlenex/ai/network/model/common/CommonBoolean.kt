/*
 * Serializable holder for one success flag, which decodes to false when absent.
 */
package com.norlenex.ai.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class CommonBoolean(
    val success: Boolean = false
)
