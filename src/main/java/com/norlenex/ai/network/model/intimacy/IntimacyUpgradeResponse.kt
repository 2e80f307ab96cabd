/*
 * Serializable upgrade reply; ip becomes null when the payload omits it.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

@Serializable
data class IntimacyUpgradeResponse (
    val result: Boolean,
    val ip: String? = null,
)
