/*
 * Callback receiving a tracked event and a retry flag; NoOp ignores both arguments.
 */
package com.norlenex.ai.growth.track

/**
 * 埋点事件回调。
 */
fun interface GrowthEventListener {
    fun onEventTracked(event: GrowthEvent, isRetry: Boolean)

    companion object {
        val NoOp = GrowthEventListener { _, _ -> }
    }
}
