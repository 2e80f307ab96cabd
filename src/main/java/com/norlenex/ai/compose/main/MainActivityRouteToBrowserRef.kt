/*
 * Exposes MainActivity.routeToBrowser as a (String) -> Unit function value.
 */
package com.norlenex.ai.compose.main

/**
 * 路由到浏览器页面
 */
internal class MainActivityRouteToBrowserRef constructor(
    private val activity: MainActivity,
) : (String) -> Unit {
    override fun invoke(url: String) {
        activity.routeToBrowser(url)
    }}
