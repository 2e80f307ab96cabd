/*
 * Pages a user's chat list from the server and mixes a single notification entry into it, placed
 * by date. Each load fetches one page of dialogues and records the server's page count. It then
 * fetches the newest CHATS-scene notification and passes both to the insertion routine. Two fields
 * carry state across loads of one instance: whether the notification has been placed, and the page
 * total used to stop paging.
 */
package com.norlenex.ai.compose.chats.data.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlenex.ai.compose.chats.data.mapper.toModel
import com.norlenex.ai.compose.chats.data.model.ChatListItem
import com.norlenex.ai.compose.chats.data.model.NotificationItemModel
import com.norlenex.ai.compose.chats.data.storage.NotificationStorage
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.dialogue.UserDialoguesRequest
import com.norlenex.ai.network.model.notification.NetworkNotificationModel
import com.norlenex.ai.network.model.notification.NotificationScene
import kotlin.time.Instant

/**
 * The user id and unread flag are lambdas, so each load reads their values at that moment.
 */
class ChatsListDataSource(
    private val userId: () -> String?,
    private val hasUnread: () -> Boolean,
    private val notificationStorage: NotificationStorage
) : PagingSource<Int, ChatListItem>() {
    /**
     * Set once the notification is placed, so later pages of the same source don't add it again.
     */
    private var notificationInserted = false
    /**
     * Starts at Int.MAX_VALUE so the first load is never cut short; after that it holds the
     * server's page count.
     */
    private var totalPage = Int.MAX_VALUE

    /**
     * A constant 1 makes every refresh reload from the first page, whatever the scroll position.
     */
    override fun getRefreshKey(state: PagingState<Int, ChatListItem>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatListItem> {
        return try {
            val nextPage = params.key ?: 1

            // Past the known total, an empty closing page is returned without a network call; with
            // pages = 3, key 4 ends here.
            if (nextPage > totalPage) {
                return LoadResult.Page(
                    emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }

            val response = getChats(
                UserDialoguesRequest(nextPage, params.loadSize)
            )
            // A missing result gives 0, so any later load fails the check above and ends paging.
            totalPage = response.result?.pages ?: 0
            val list = response.result?.records?.map {
                ChatListItem.Chat(it.toModel())
            } ?: emptyList()

            val userId = this.userId()
            val hasUnread = this.hasUnread()
            // Failures in the notification fetch are logged and turned into null there, so they
            // never fail the chat page.
            val notificationItem = getNotificationItem(userId, hasUnread)
            val finalList = if (notificationItem != null) {
                insertNotificationIntoChats(
                    list,
                    notificationItem,
                    nextPage >= totalPage
                )
            } else {
                list
            }
            LoadResult.Page(
                data = finalList,
                prevKey = if (nextPage == 1) null else nextPage - 1,
                nextKey = if (list.isNotEmpty()) nextPage + 1 else null
            )
        } catch (e: Exception) {
            AppLogger.e("ChatsListDataSource", e) { "" }
            LoadResult.Error(e)
        }
    }

    private suspend fun getNotificationItem(
        userId: String?,
        hasUnread: Boolean
    ): NotificationItemModel? {
        return runCatching {
            // runCatching is inline, so this returns null from the whole function.
            userId ?: return null
            val readNotificationIds = notificationStorage.getReadNotificationIds(userId)
            // Only the first 20 notifications are fetched, so the unread count never exceeds 20.
            val response = ApiService.getInstance().getNotificationList(
                NotificationScene.CHATS,
                null,
                1,
                20
            )
            val pageModel = response.getDataAssertNoErrors<PageModel<NetworkNotificationModel>>()
            if (pageModel == null) {
                return null
            }
            val records = pageModel.records
            if (records.isNullOrEmpty()) {
                return null
            }
            // For example, 20 records with 5 ids stored as read gives 15.
            val unreadCount = records.count { it.id !in readNotificationIds }
            // The first record returned is the one shown.
            val lastNotification = records.first()
            NotificationItemModel(
                id = lastNotification.id,
                publishedAt = lastNotification.publishedAt,
                summary = lastNotification.summary,
                title = lastNotification.title,
                unreadCount = if (hasUnread) unreadCount else 0
            )
        }.onFailure {
            AppLogger.e("ChatsListDataSource", it) { "Failed to get notification item" }
        }.getOrNull()
    }

    // Places the notification once, before the first chat whose last message is older than it,
    // or at the end of the last page if no such chat was found.
    private fun insertNotificationIntoChats(
        chats: List<ChatListItem.Chat>,
        notification: NotificationItemModel,
        isLastPage: Boolean = false
    ): List<ChatListItem> {
        // A notification without a publish time is never inserted.
        val publishedAt = notification.publishedAt ?: return chats
        val result = mutableListOf<ChatListItem>()
        // Covers a last page with no chats, such as a user with no dialogues.
        if (!notificationInserted && chats.isEmpty() && isLastPage) {
            result.add(ChatListItem.Notification(notification))
            notificationInserted = true
        }
        for (i in chats.indices) {
            val currentLastMessageDate = chats[i].data.lastMessageDate

            // This puts the notification before the first chat on this page whose last message is
            // older.
            if (!notificationInserted && currentLastMessageDate != null && publishedAt > currentLastMessageDate) {
                result.add(ChatListItem.Notification(notification))
                notificationInserted = true
            }

            result.add(chats[i])

            // This puts the notification between this chat and the next when its time falls
            // between theirs.
            if (!notificationInserted && i < chats.size - 1) {
                val nextLastMessageDate = chats[i + 1].data.lastMessageDate
                if (nextLastMessageDate != null && currentLastMessageDate != null &&
                    publishedAt < currentLastMessageDate && publishedAt > nextLastMessageDate) {
                    result.add(ChatListItem.Notification(notification))
                    notificationInserted = true
                }
            }
        }
        // If no older chat was found on any page, the notification goes at the end of the last
        // page.
        if (!notificationInserted && isLastPage) {
            result.add(ChatListItem.Notification(notification))
        }
        return result
    }

    private suspend fun getChats(request: UserDialoguesRequest) =
        ApiService.getInstance().getUserDialogues(request)
}
