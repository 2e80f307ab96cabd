/*
 * Call start() before showing an ad and stopAndRead() afterward; the result is true if the
 * process-level lifecycle reported onStop in between.
 */
package com.lorverel.ai.mobile.ads.internal

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 记录 show() 调用期间进程是否进入后台。
 */
internal class AdShowBackgroundDetector {

    @Volatile
    private var wentBackground: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())

    private val observer = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            wentBackground = true
        }
    }

    fun start() {
        wentBackground = false
        // Adding and removing the observer is posted to the main thread, as Lifecycle requires. As
        // a result, stopAndRead returns the flag at once, before the observer is actually removed.
        mainHandler.post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        }
    }

    fun stopAndRead(): Boolean {
        mainHandler.post {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        }
        return wentBackground
    }
}
