/*
 * Serializable request for adding a user story; none of the four string fields has a default, so
 * each must be present when decoding.
 */
package com.norlenex.ai.network.model.story

import kotlinx.serialization.Serializable

@Serializable
data class AddUserStoryRequest(
    val botId: String,
    val greeting: String,
    val intro: String,
    val name: String,
)
