/*
 * Serializable request pairing a personas string with a recordId; both are required and non-null.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class PersonalityInspireRequest(
    val personas : String,
    val recordId : String,
)
