/*
 * Exposes MainActivity.routeToPlayStoreSubscription as a no-argument function value.
 */
package com.norlenex.ai.compose.main

/**
 * 跳转应用商店订阅页
 */
internal class MainActivityRouteToPlayStoreSubscriptionRef constructor(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.routeToPlayStoreSubscription()
    }}
