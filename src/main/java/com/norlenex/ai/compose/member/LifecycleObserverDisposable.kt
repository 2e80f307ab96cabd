/*
 * Removes a lifecycle observer from its owner when the Compose DisposableEffect that returned this
 * result is disposed, so the observer stops receiving events.
 */
package com.norlenex.ai.compose.member

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
