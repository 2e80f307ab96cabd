/*
 * Serializable request body with optional feedback text and a selected value, both defaulting to
 * null.
 */
package com.norlenex.ai.network.model.review

import kotlinx.serialization.Serializable

@Serializable
data class UserScoreRequest(
    val feedback: String? = null,
    val selected: String? = null,
)
