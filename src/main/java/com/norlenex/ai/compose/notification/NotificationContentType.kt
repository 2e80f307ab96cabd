package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel

private class NotificationContentType(
    private val items: List<NotificationUiModel>
) : (Int) -> Any? {
    // All items share the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Throws on an out-of-range index even though the result is null.
        items[index]
        return null
    }
}
