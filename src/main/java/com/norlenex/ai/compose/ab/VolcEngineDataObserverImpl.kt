/*
 * Runs the configuration block on a fresh builder and returns the built observer.
 */
package com.norlenex.ai.compose.ab

import com.bytedance.applog.IDataObserver

fun dataObserver(block: VolcEngineDataObserverBuilder.() -> Unit): IDataObserver {
    return VolcEngineDataObserverBuilder().apply(block).build()
}
