/*
 * Decoded reply holding one success flag, which stays null when the field is absent.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaReportWatchedVO(
    val success: Boolean? = null,
)
