/*
 * Serializable limit-check result with a coin cost; absent fields decode as false and zero.
 */
package com.norlenex.ai.network.model.story

import kotlinx.serialization.Serializable

@Serializable
data class CheckUserLimitResponse(
    val checkResult: Boolean = false,
    val costCoins: Int = 0
)
