/*
 * Serializable body asking to move one dialogue's intimacy grade from current to target.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

@Serializable
data class IntimacyUpgradeRequest (
    val currentIntimacyGrade: Int,
    val dialogueId: String,
    val targetIntimacyGrade: Int,
)
