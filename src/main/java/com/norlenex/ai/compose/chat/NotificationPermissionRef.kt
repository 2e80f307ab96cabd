/*
 * No-argument function value that triggers the activity's notification permission request.
 */
package com.norlenex.ai.compose.chat

class NotificationPermissionRef(private val receiver: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        receiver.requestNotificationPermission()
    }
}
