/*
 * Adapts ChatDetailActivity.finish into a no-argument function value for callers.
 */
package com.norlenex.ai.compose.chat

class ActivityFinishRef(private val receiver: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        receiver.finish()
    }
}
