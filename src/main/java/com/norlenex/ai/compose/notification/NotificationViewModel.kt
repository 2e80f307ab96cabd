/*
 * Drives a paged notification list: loadNotifications fetches pages of 20 from the API, marks each
 * item read or unread from locally stored read ids, and publishes the list through uiState. A
 * generation counter lets a newer refresh discard responses from older requests. After each page
 * is shown, its ids are stored as read. A second flow, scrollToItemId, carries a stored scroll
 * anchor until clearScrollToItem resets it. Construction starts a refresh, loads the anchor and
 * clears the unread flag.
 */
package com.norlenex.ai.compose.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chats.data.storage.NotificationStorage
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.notification.NotificationScene
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationViewModel(
    private val notificationStorage: NotificationStorage,
    private val userGateway: UserGateway
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationUiState())
    val uiState: StateFlow<NotificationUiState> = _uiState.asStateFlow()

    private val _scrollToItemId = MutableStateFlow<String?>(null)
    val scrollToItemId: StateFlow<String?> = _scrollToItemId.asStateFlow()

    private var currentPage = 1
    private var hasMoreData = true
    private var isLoadingMore = false
    /**
     * Incremented on each refresh. Every launched load keeps the value it started with and drops
     * its result once the two differ.
     */
    private var loadGeneration = 0

    private suspend fun getUserId(): String {
        return userGateway.getUserInfo()?.id ?: ""
    }

    init {
        loadNotifications(true)
        loadLastScrollPosition()
        markUnreadStatus()
    }

    fun loadNotifications(isRefresh: Boolean = false) {
        
        userGateway.hasUnreadNotifications = false
        if (isRefresh) {
            currentPage = 1
            // Incrementing here invalidates any request still in flight, so its late response is
            // ignored at the generation checks below.
            loadGeneration++
            hasMoreData = true
            isLoadingMore = false
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null
            )
        } else {
            // A non-refresh call does nothing while a page is loading, or after a short page has
            // marked the end of the data.
            if (isLoadingMore || !hasMoreData) return
        }
        // Set before launching so that a second load-more call, made before the coroutine runs, is
        // rejected by the guard above.
        isLoadingMore = true
        val generation = loadGeneration

        viewModelScope.launch {
            val result = runCatching {
                ApiService.getInstance().getNotificationList(
                    NotificationScene.NOTIFICATION,
                    null,
                    currentPage,
                    20
                ).getDataAssertNoErrors()
            }
            // A stale result returns without touching any state, because the newer request now
            // owns the loading flags.
            if (generation != loadGeneration) return@launch

            result.onSuccess { pageData ->
                // A successful response without data only clears the loading flags
                if (pageData == null) {
                    _uiState.value = _uiState.value.copy(isLoading = false, isLoadingMore = false)
                    isLoadingMore = false
                    return@onSuccess
                }
                val userId = getUserId()
                val readIds = notificationStorage.getReadNotificationIds(userId)
                // Checked again because the storage reads suspend, and a refresh may have started
                // during them.
                if (generation != loadGeneration) return@onSuccess
                val newList = pageData.records.map {
                    it.toUiModel(readIds.contains(it.id))
                }

                val updatedList = if (isRefresh) {
                    newList
                } else {
                    // Appends the new page to the current list, so 20 shown items plus 20 new ones
                    // gives 40.
                    _uiState.value.notifications + newList
                }

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    notifications = updatedList,
                    error = null
                )

                // Items are stored as read only after they are shown, so they keep their current
                // read marks in this load and appear read on later loads.
                if(newList.isNotEmpty()){
                    notificationStorage.addReadNotificationIds(userId,
                        newList.map { it.id })
                }

                // The page advances only on success, so a failed page is requested again on the
                // next call.
                currentPage++
                hasMoreData = pageData.records.size >= 20
                isLoadingMore = false
                AppLogger.d("NotificationViewModel") {
                    "Notifications loaded: ${newList.size} items"
                }
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    error = e.message ?: "Load Failed"
                )
                isLoadingMore = false
                AppLogger.e("NotificationViewModel", e) { "Failed to load notifications" }
            }
        }
    }

    fun loadMoreNotifications() {
        if (!isLoadingMore && hasMoreData) {
            // Shows the footer spinner at once. loadNotifications repeats the same guard.
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            loadNotifications(false)
        }
    }

    fun retryLoad() {
        loadNotifications(true)
    }

    private fun loadLastScrollPosition() {
        viewModelScope.launch {
            val userId = getUserId()
            val lastId = notificationStorage.getLastScrolledNotificationId(userId)
            _scrollToItemId.value = lastId
        }
    }

    fun saveScrollPosition(firstVisibleItemId: String?) {
        // A null id leaves the stored anchor unchanged.
        if (firstVisibleItemId != null) {
            viewModelScope.launch {
                val userId = getUserId()
                notificationStorage.saveLastScrolledNotificationId(userId, firstVisibleItemId)
                AppLogger.d("NotificationViewModel") {
                    "Scroll position saved: $firstVisibleItemId"
                }
            }
        }
    }

    fun clearScrollToItem() {
        _scrollToItemId.value = null
    }

    private fun markUnreadStatus() {
        viewModelScope.launch {
            // Clears the same flag that loadNotifications clears synchronously, but does it inside
            // a coroutine.
            userGateway.hasUnreadNotifications = false
        }
    }
}
