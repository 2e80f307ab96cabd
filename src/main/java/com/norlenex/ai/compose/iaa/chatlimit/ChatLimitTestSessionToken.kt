/*
 * Immutable five-field value; data-class equality compares owner, generations, revision and ad
 * type.
 */
package com.norlenex.ai.compose.iaa.chatlimit

internal data class ChatLimitTestSessionToken(
    val ownerKey: String,
    val ownerGeneration: Long,
    val revision: Long,
    val adGeneration: Long,
    val adType: ChatLimitTestAdType,
)
