/*
 * Tracks a photo-unlock coin lookup as not loaded, loading, loaded (coin may be null) or failed.
 */
package com.norlenex.ai.compose.chat

sealed interface PhotoUnlockCoinState {
    data object NotLoaded : PhotoUnlockCoinState
    data object Loading : PhotoUnlockCoinState
    data class Loaded(val coin: Int?, val isFallbackConfig: Boolean) : PhotoUnlockCoinState
    data object Failed : PhotoUnlockCoinState
}
