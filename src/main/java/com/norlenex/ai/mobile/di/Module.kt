/*
 * Builds a fresh Koin module by running the given builder block on it.
 */
package com.norlenex.ai.mobile.di

import org.koin.core.module.Module

fun module(init: Module.() -> Unit): Module {
    val module = Module()
    module.init()
    return module
}
