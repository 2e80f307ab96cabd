/*
 * No-argument function value that asks the activity to request the detail permission.
 */
package com.norlenex.ai.compose.chat

class DetailPermissionRef(private val receiver: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        receiver.requestDetailPermission()
    }
}
