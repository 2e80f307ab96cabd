/*
 * Builds a row key by passing the index and the item at that index to the given key function.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel

private class NotificationItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<NotificationUiModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
