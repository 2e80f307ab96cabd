/*
 * Serializable response envelope with a string code; message and result are optional, defaulting
 * to null.
 */
package com.norlenex.ai.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: String,
    val message: String? = null,
    val result: T? = null
)
