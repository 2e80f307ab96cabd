/*
 * Logs any uncaught coroutine exception routed to it under the "AppScope" tag, acting as a
 * coroutine context element stored under whatever key its caller passes in.
 */
package com.norlenex.ai

import com.norlenex.ai.mobile.logger.AppLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AppScopeExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLogger.e("AppScope", exception) { "Uncaught exception in application scope" }
    }
}
