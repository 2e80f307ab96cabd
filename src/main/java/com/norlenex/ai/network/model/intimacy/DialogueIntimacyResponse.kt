/*
 * Serializable dialogue intimacy data where only nowIntimacyGrade is optional and defaults to
 * null.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

@Serializable
data class DialogueIntimacyResponse(
    val dialogueId: Long,
    val nowIntimacyGrade: Int? = null,
    val scoreIntimacyGrade: Int,
    val intimacyScore: Int,
)
