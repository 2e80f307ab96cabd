/*
 * Tracks whether the app process is in the foreground, as a Boolean for polling and a StateFlow
 * for collecting. Both are updated only by the process-level onStart and onStop callbacks; the
 * other overrides just call the defaults.
 */
package com.norlenex.ai.common.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppForegroundKit : DefaultLifecycleObserver {
    var isAppInBackground: Boolean = true
        private set
    private val _isForegroundFlow = MutableStateFlow(false)
    val isForegroundFlow: StateFlow<Boolean> = _isForegroundFlow.asStateFlow()
    init {
        // Registration runs on first access to the object, which must happen on the main thread.
        // If the process is already started, the lifecycle replays onStart at once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        isAppInBackground = false
        _isForegroundFlow.value = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInBackground = true
        _isForegroundFlow.value = false
    }
}
