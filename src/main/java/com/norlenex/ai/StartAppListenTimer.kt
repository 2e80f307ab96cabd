/*
 * Launches an endless loop on applicationScope and stores its Job in appListenTimer; only
 * cancelling that Job or the scope stops it.
 */
package com.norlenex.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.minutes

internal suspend fun MainApplication.startAppListenTimer() {
    withContext(Dispatchers.IO) {
        // Reports app usage once a minute while the user is logged in.
        appListenTimer = applicationScope.launch {
            while (true) {
                val isLogin = userGateway.isLogin()
                if (isLogin) {
                    appTracker.trackAppListen()
                }
                // The delay follows the check, so the first report fires immediately.
                delay(1.minutes)
            }
        }
    }
}
