/*
 * Serializable payload that carries an email address together with its authentication code.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCodeRequest (
    val email: String,
    val authCode: String
)
