/*
 * Describes ad SDK startup: a readiness flag and flow, initSDK, and awaitInitialized, which waits
 * up to a timeout.
 */
package com.lorverel.ai.ads

import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

interface AdsSdkProxy {
    val sdkInitialized: Boolean
    val sdkInitializedFlow: StateFlow<Boolean>

    suspend fun initSDK()

    suspend fun awaitInitialized(timeout: Duration): Boolean
}
