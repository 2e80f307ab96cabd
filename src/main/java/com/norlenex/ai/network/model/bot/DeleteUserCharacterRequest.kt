/*
 * Serializable request carrying botIds, a required list of strings with no default.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class DeleteUserCharacterRequest(
    val botIds: List<String>
)
