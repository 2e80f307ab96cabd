/*
 * Waits one second, then triggers back navigation if a dispatcher exists.
 */
package com.norlenex.ai.compose.register

import androidx.activity.OnBackPressedDispatcher
import kotlinx.coroutines.delay

internal suspend fun goBackAfterDelay(dispatcher: OnBackPressedDispatcher?) {
    delay(1000)
    dispatcher?.onBackPressed()
}
