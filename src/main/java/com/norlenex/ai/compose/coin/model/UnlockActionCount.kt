/*
 * Wraps a single Int count as an immutable, comparable value.
 */
package com.norlenex.ai.compose.coin.model

data class UnlockActionCount(
    val count: Int
)
