/*
 * Pairs a toast message with the suspended caller's continuation, so that dismissing the toast
 * resumes that caller.
 */
package com.norlenex.ai.comp.component.toast

import kotlinx.coroutines.CancellableContinuation

internal class ToastDataImpl(
    override val message: ToastMessage,
    continuation: CancellableContinuation<Unit>,
) : ToastData {
    private val continuation = continuation

    override fun dismiss() {
        // The isActive guard turns repeat dismiss calls into no-ops; the empty lambda ignores
        // cancellation during resume.
        if (continuation.isActive) continuation.resume(Unit) { _, _, _ -> }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ToastDataImpl

        if (message != other.message) return false
        if (continuation != other.continuation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + continuation.hashCode()
        return result
    }
}
