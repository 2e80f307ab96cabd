/*
 * Exposes MainActivity.routeToXmasFest as a no-argument function value.
 */
package com.norlenex.ai.compose.main

/**
 * 跳转圣诞节活动页
 */
internal class MainActivityRouteToXmasFestRef constructor(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.routeToXmasFest()
    }}
