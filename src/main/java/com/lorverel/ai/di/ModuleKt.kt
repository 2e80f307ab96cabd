package com.lorverel.ai.di

import org.koin.core.module.Module

/**
 * Koin module factory function
 */
fun module(init: Module.() -> Unit): Module =
    Module().apply(init)
