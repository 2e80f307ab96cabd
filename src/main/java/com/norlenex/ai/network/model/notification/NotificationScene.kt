/*
 * Two scene constants, each carrying a string value identical to its own name.
 */
package com.norlenex.ai.network.model.notification

enum class NotificationScene(val value: String) {
    CHATS("CHATS"),
    NOTIFICATION("NOTIFICATION")
}
