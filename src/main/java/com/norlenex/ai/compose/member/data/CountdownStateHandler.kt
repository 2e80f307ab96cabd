/*
 * Turns countdown updates into refreshes: Expired refreshes after one second while
 * needRefreshByCountdown is set, and other states set that flag.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.mobile.logger.AppLogger

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

private suspend fun MemberVM.handleCountdownState(state: CountdownState) {
    AppLogger.i("MemberVM") { "Countdown state updated: $state" }
    // 只有当倒计时过期且需要刷新的时候，才做一次refresh
    if (state is CountdownState.Expired && needRefreshByCountdown) {
        // delay一秒后再refresh
        delay(1.seconds)
        refresh()
    } else {
        // Expired with the flag false also lands here, so the next expiry refreshes.
        needRefreshByCountdown = true
    }
}
