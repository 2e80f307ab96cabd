package com.norlenex.ai.compose.chat.component

/**
 * State for the IaaCountdownAdEntry component.
 */
data class IaaCountdownAdEntryState(
    val reduceSeconds: Int,
    val watchedToday: Int,
    val dailyLimit: Int,
    val canShow: Boolean,
    val isBusy: Boolean = false
)
