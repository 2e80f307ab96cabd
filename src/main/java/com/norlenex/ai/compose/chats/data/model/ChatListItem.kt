/*
 * One list type that holds either a chat row or a notification row.
 */
package com.norlenex.ai.compose.chats.data.model

sealed class ChatListItem {
    data class Chat(val data: ChatsItemModel) : ChatListItem()
    data class Notification(val data: NotificationItemModel) : ChatListItem()
}
