/*
 * Serializable request with two optional attribution strings, each null unless the caller supplies
 * it.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class AdjustAttributionRequest(val fbInstallReferrer: String? = null, val advertiseChannel: String? = null)
