/*
 * Runs the application's stop() on the IO dispatcher and suspends until stop() returns.
 */
package com.norlenex.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun stopForegroundWork(application: MainApplication) {
    withContext(Dispatchers.IO) {
        application.stop()
    }
}
