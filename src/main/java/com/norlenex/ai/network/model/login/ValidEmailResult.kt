/*
 * Serializable result pairing a validity flag with a token that may be null.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class ValidEmailResult(
    val valid: Boolean,
    val token: String?,
)
