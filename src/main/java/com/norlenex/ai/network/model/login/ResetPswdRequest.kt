/*
 * Serializable request carrying email, newPwd and authCode, all required with no defaults.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class ResetPswdRequest(
    val email: String,
    val newPwd: String,
    val authCode: String
)
