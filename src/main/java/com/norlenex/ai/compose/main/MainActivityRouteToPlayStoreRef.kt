/*
 * Exposes MainActivity.routeToPlayStore as a no-argument function value.
 */
package com.norlenex.ai.compose.main

/**
 * 跳转应用商店
 */
internal class MainActivityRouteToPlayStoreRef constructor(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.routeToPlayStore()
    }}
