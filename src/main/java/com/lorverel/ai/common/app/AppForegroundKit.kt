/*
 * Follows whether the whole app process is visible by observing ProcessLifecycleOwner. It exposes
 * this as a plain flag and as a StateFlow. Only onStart and onStop change state, and each updates
 * both together.
 */
package com.lorverel.ai.common.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppForegroundKit : DefaultLifecycleObserver {

    /**
     * Starts as true while the flow starts as false, so the two disagree until the first onStart
     * or onStop arrives.
     */
    var isAppInBackground: Boolean = true
        private set

    private val _isForegroundFlow = MutableStateFlow(false)
    val isForegroundFlow: StateFlow<Boolean> = _isForegroundFlow.asStateFlow()

    /**
     * Runs on first access to this object. Adding an observer after the process has started makes
     * the lifecycle replay onStart, so the state catches up.
     */
    init {
        // Track the whole process' foreground/background state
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
