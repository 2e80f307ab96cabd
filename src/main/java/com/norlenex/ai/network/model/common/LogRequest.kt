/*
 * Serializable model holding a single message string, which must always be given.
 */
package com.norlenex.ai.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class LogRequest(
    val message: String
)
