/*
 * Registers one shared AppDispatchers with Koin, mapping main, io and work onto the standard
 * coroutine dispatchers.
 */
package com.norlenex.ai.common

import com.norlenex.ai.common.coroutine.AppDispatchers
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

val commonModule = module {
    single {
        AppDispatchers(
            main = Dispatchers.Main,
            io = Dispatchers.IO,
            work = Dispatchers.Default
        )
    }
}
