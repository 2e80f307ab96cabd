/*
 * Holds three coroutine dispatchers; commonModule fills work with Dispatchers.Default.
 */
package com.lorverel.ai.common.coroutine

import kotlinx.coroutines.CoroutineDispatcher

class AppDispatchers(val main: CoroutineDispatcher, val io: CoroutineDispatcher, val work: CoroutineDispatcher)
