package com.norlenex.ai.track

import com.bytedance.applog.IDataObserver

/** Kotlin: `dataObserverCallback { onIdLoaded { did, iid, ssid -> ... } }` */
fun dataObserverCallback(block: DataObserverCallbackBuilder.() -> Unit): IDataObserver =
    DataObserverCallbackBuilder().apply(block).toAppLogDataObserver()
