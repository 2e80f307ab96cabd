package com.norlenex.ai.compose.chats.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import com.norlenex.ai.compose.chats.data.model.ChatListItem
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.chats.data.source.ChatsListDataSource
import com.norlenex.ai.compose.chats.data.storage.NotificationStorage
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Page size used in this file; being private, other files cannot reuse it.
 */
private const val PAGE_SIZE = 15

/**
 * View model of the Chats tab (the class was missing; written from ChatsScreen, ChatsListView and
 * the viewModel entry in ViewModelModule). Pages come from ChatsListDataSource, which also places
 * the latest notification among the chats; a refresh keeps the shown list until the first page
 * is back.
 */
class ChatsVM(
    private val proxy: ChatListProxy,
    private val userGateway: UserGateway,
    private val notificationStorage: NotificationStorage,
    private val appGateway: AppGateway,
) : ViewModel() {

    private val _chatItems = MutableStateFlow<List<ChatListItem>>(emptyList())
    val chatItems: StateFlow<List<ChatListItem>> = _chatItems.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    // Decided once per view model from the stored last-shown time: at most once a day.
    private val _shouldShowNotificationBanner = MutableStateFlow(false)
    val shouldShowNotificationBanner: StateFlow<Boolean> = _shouldShowNotificationBanner.asStateFlow()
    private var bannerShownRecorded = false

    private var userId: String? = null
    private var dataSource = newDataSource()
    private var nextPage: Int? = 1

    init {
        viewModelScope.launch {
            val lastShown = appGateway.getNotificationBannerLastShownTime()
            _shouldShowNotificationBanner.value =
                System.currentTimeMillis() - lastShown >= 1.days.inWholeMilliseconds
        }
    }

    private fun newDataSource() = ChatsListDataSource(
        userId = { userId },
        hasUnread = { userGateway.hasUnreadNotifications },
        notificationStorage = notificationStorage,
    )

    fun smartRefresh() {
        if (_isRefreshing.value) return
        _isRefreshing.value = true
        viewModelScope.launch {
            userId = runCatching { userGateway.getUserId() }.getOrNull()
            // The server's unread state drives the notification item's count and the Chat tab's badge.
            runCatching { ApiService.getInstance().hasUnreadNotification().getDataAssertNoErrors() }.getOrNull()?.let { userGateway.hasUnreadNotifications = it }
            // A new source, so the notification can be placed again on the fresh pages.
            val source = newDataSource()
            val result = source.load(PagingSource.LoadParams.Refresh(1, PAGE_SIZE, false))
            if (result is PagingSource.LoadResult.Page) {
                dataSource = source
                _chatItems.value = result.data
                nextPage = result.nextKey
                _hasMore.value = result.nextKey != null
            }
            _isRefreshing.value = false
        }
    }

    fun loadMore() {
        val page = nextPage
        if (_isLoadingMore.value || _isRefreshing.value || page == null) return
        _isLoadingMore.value = true
        viewModelScope.launch {
            val result = dataSource.load(PagingSource.LoadParams.Append(page, PAGE_SIZE, false))
            if (result is PagingSource.LoadResult.Page) {
                _chatItems.update { it + result.data }
                nextPage = result.nextKey
                _hasMore.value = result.nextKey != null
            }
            _isLoadingMore.value = false
        }
    }

    // Only chats can be deleted; the item leaves the list once the server confirms.
    fun deleteChatItem(item: ChatListItem) {
        if (item !is ChatListItem.Chat) return
        viewModelScope.launch {
            proxy.deleteChat(
                item.data.id,
                apiCallback {
                    onSuccess = {
                        _chatItems.update { list -> list.filterNot { it is ChatListItem.Chat && it.data.id == item.data.id } }
                    }
                },
            )
        }
    }

    fun recordNotificationBannerShown() {
        if (bannerShownRecorded) return
        bannerShownRecorded = true
        viewModelScope.launch {
            appGateway.setNotificationBannerLastShownTime(System.currentTimeMillis())
        }
    }
}
