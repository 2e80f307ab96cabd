/*
 * Registers one shared AppDispatchers in Koin, built from the Main, IO and Default dispatchers.
 */
package com.lorverel.ai.common

import com.lorverel.ai.common.coroutine.AppDispatchers

import kotlinx.coroutines.Dispatchers

import org.koin.dsl.module

val commonModule = module {
    single { AppDispatchers(Dispatchers.Main, Dispatchers.IO, Dispatchers.Default) }
}
