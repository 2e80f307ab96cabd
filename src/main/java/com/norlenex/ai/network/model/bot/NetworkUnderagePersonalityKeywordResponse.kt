/*
 * Serializable holder whose single required isAllowed flag carries a yes-or-no result.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class NetworkUnderagePersonalityKeywordResponse(
    val isAllowed : Boolean,
)
