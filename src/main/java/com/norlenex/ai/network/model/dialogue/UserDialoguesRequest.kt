/*
 * Serializable request body carrying page and size integers, which are passed through without any
 * range checks.
 */
package com.norlenex.ai.network.model.dialogue

import kotlinx.serialization.Serializable

@Serializable
data class UserDialoguesRequest(
    val page: Int,
    val size: Int
)
