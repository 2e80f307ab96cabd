/*
 * Shows toasts one at a time through a shared, Compose-observable slot. Each showToast call first
 * calls dismiss on the current toast, then waits on a mutex. It then publishes a ToastDataImpl
 * that holds its message and its own continuation, and stays suspended until that continuation is
 * resumed by whatever shows the toast. The slot is cleared afterwards, even on cancellation.
 */
package com.norlenex.ai.comp.component.toast

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface Toaster {
    val currentToastData: ToastData?

    suspend fun showToast(
        message: String,
        type: ToastMessage.Type = ToastMessage.Type.NORMAL,
        duration: Duration = 2.seconds,
        canSkip: Boolean = false
    )

    suspend fun showError(message: String, duration: Duration = 2.seconds) {
        showToast(message, ToastMessage.Type.ERROR, duration, canSkip = false)
    }

    companion object : Toaster {
        private val mutex = Mutex()
        /**
         * Held in Compose state, so UI that reads currentToastData recomposes when a toast is
         * published or cleared.
         */
        private val currentToastDataState = mutableStateOf<ToastData?>(null)
        private fun setCurrentToastData(data: ToastData?) {
            currentToastDataState.value = data
        }

        override val currentToastData: ToastData?
            get() = currentToastDataState.value

        suspend fun showToast(
            context: Context,
            messageRes: Int,
            type: ToastMessage.Type = ToastMessage.Type.NORMAL,
            duration: Duration = 2.seconds,
        ) {
            showToast(context.getString(messageRes), type, duration)
        }

        override suspend fun showToast(
            message: String,
            type: ToastMessage.Type,
            duration: Duration,
            canSkip: Boolean,
        ) {
            // Runs before the lock, so a caller still reaches the current toast while its owner
            // holds the mutex.
            currentToastData?.dismiss()
            mutex.withLock {
                try {
                    // Suspends until the shown toast resumes the continuation
                    suspendCancellableCoroutine<Unit> {
                        setCurrentToastData(
                            ToastDataImpl(
                                ToastMessage(message, type, duration, canSkip),
                                it
                            )
                        )
                    }
                } finally {
                    // Runs on resume and on cancellation, so a cancelled caller never leaves its
                    // toast in the slot.
                    setCurrentToastData(null)
                }
            }
        }
    }
}

/**
 * Defaults to the companion, so compositions without a provider share one slot and lock.
 */
val LocalToaster = staticCompositionLocalOf<Toaster> { Toaster }
