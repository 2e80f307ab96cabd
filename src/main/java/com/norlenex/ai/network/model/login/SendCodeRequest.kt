/*
 * Serializable request pairing an email with an integer methodType, both required.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class SendCodeRequest(
    val email: String,
    val methodType: Int
)
