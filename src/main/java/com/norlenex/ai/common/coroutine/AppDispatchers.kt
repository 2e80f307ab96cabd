/*
 * Groups three coroutine dispatchers into one value that code can receive instead of naming fixed
 * dispatchers.
 */
package com.norlenex.ai.common.coroutine

import kotlinx.coroutines.CoroutineDispatcher

class AppDispatchers(
    val main: CoroutineDispatcher,
    val io: CoroutineDispatcher,
    val work: CoroutineDispatcher
)
