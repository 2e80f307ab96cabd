/*
 * Loads one notification's detail from the API and publishes loading, data and error through
 * uiState. setNotificationId drives the loads and retryLoad repeats the current one. Each request
 * checks, when it completes, that its id is still current before writing state.
 */
package com.norlenex.ai.compose.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlenex.ai.compose.notification.model.NotificationDetailUiModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationDetailViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(NotificationDetailUiState())
    val uiState: StateFlow<NotificationDetailUiState> = _uiState.asStateFlow()

    /**
     * Id the screen currently wants, where null means nothing is selected; a result is applied
     * only while this still equals the id it was loaded for.
     */
    private var currentNotificationId: String? = null

    private var loadingNotificationId: String? = null

    fun setNotificationId(notificationId: String?) {
        // Passing the same id again does nothing, so repeated calls with one id never refetch.
        if (currentNotificationId == notificationId) return
        currentNotificationId = notificationId
        if (notificationId != null) {
            loadNotificationDetail(notificationId)
        } else {
            // Clearing the id resets the whole state, including isLoading. Any in-flight result is
            // later dropped because null never equals its id.
            _uiState.value = NotificationDetailUiState()
        }
    }

    fun retryLoad() {
        currentNotificationId?.let { loadNotificationDetail(it) }
    }

    private fun loadNotificationDetail(notificationId: String) {
        // Only one load per id runs at a time; calls for the id being loaded are ignored.
        if (_uiState.value.isLoading && loadingNotificationId == notificationId) return
        loadingNotificationId = notificationId

        _uiState.value = _uiState.value.copy(isLoading = true, error = null)

        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getNotificationDetail(notificationId).getDataAssertNoErrors()
            }.onSuccess { networkModel ->
                if (currentNotificationId != notificationId) return@launch
                if (networkModel != null) {
                    val uiModel = NotificationDetailUiModel.fromNetworkModel(networkModel)
                    _uiState.value = _uiState.value.copy(
                        notificationDetail = uiModel,
                        isLoading = false,
                        error = null
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Notification detail is null"
                    )
                }
            }.onFailure { exception ->
                AppLogger.e("NotificationDetailViewModel") { "Load notification detail failed: $exception" }
                // Failures are logged even for stale ids, but only a failure for the current id
                // reaches the state.
                if (currentNotificationId != notificationId) return@launch
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = exception.message ?: "Unknown error"
                )
            }
        }
    }
}
