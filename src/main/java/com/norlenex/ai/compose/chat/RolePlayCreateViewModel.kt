/*
 * Drives the role-play creation screen: it checks the user's limits, submits a new story and
 * publishes every result through one StateFlow of RolePlayCreateUiState. Each update replaces the
 * state with a copy of the current value, so fields an operation doesn't touch keep their earlier
 * values. Network calls run in viewModelScope, set isLoading first and clear it on both success
 * and failure. A coin-used-up failure in createStory goes to the routing callbacks, chosen by VIP
 * status, which the screen must assign beforehand.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.isCoinUsedUp
import com.norlenex.ai.network.model.story.AddUserStoryRequest
import com.norlenex.ai.network.model.story.CheckUserLimitResponse
import com.norlenex.ai.network.model.story.NetworkStoryDetail
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * RolePlay creation management ViewModel
 */
class RolePlayCreateViewModel(
    private val tracker: Tracker,
    private val userGateway: UserGateway
) : ViewModel() {

    /**
     * Read only by trackView; createStory takes its own botId argument, so this must be set
     * separately for tracking.
     */
    var botId: String? = null

    private val _uiState = MutableStateFlow(RolePlayCreateUiState())
    val uiState: StateFlow<RolePlayCreateUiState> = _uiState.asStateFlow()

    /**
     * Collected eagerly with an initial false, so until userGateway.vipFlow first emits, a user
     * counts as non-VIP.
     */
    private val isVip = userGateway.vipFlow.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Route to membership page */
    var onRouteToMember: () -> Unit = {}

    /** Route to gold coin page */
    var onRouteToCoin: () -> Unit = {}

    private val apiService = ApiService.getInstance()

    /**
     * Query user limit information
     */
    fun checkUserLimit() {
        viewModelScope.launch {
            // Clears any earlier error so a stale message isn't shown while the new request runs.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            runCatching {
                // Any exception thrown by the call or by getDataAssertNoErrors lands in onFailure
                // below.
                apiService.checkUserLimit().getDataAssertNoErrors<CheckUserLimitResponse>()
            }.onSuccess { response ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    checkUserLimit = response
                )
            }.onFailure { e ->
                AppLogger.e("RolePlayCreateViewModel", e) { "Check user limit error" }
                // Falls back to "Query failed" when the exception carries no message.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Query failed"
                )
            }
        }
    }

    /**
     * Create RolePlay
     */
    fun createStory(
        botId: String,
        title: String,
        description: String,
        greeting: String,
        onSuccess: (NetworkStoryDetail) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // Maps the screen's description to intro and its title to name.
            val request = AddUserStoryRequest(
                botId = botId,
                greeting = greeting,
                intro = description,
                name = title
            )
            runCatching {
                apiService.addUserStory(request).getDataAssertNoErrors<NetworkStoryDetail>()
            }.onSuccess { result ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    createStoryResult = result
                )
                // A null result is still stored in state, but onSuccess is called only for a
                // non-null result.
                result?.let { onSuccess(it) }
            }.onFailure { e ->
                AppLogger.e("RolePlayCreateViewModel", e) { "Create story error" }
                // In this branch no errorMessage is set and onError is not called; the user is
                // routed instead.
                if (e.isCoinUsedUp()) { // Custom determination method for CoinUsedUp
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    // Reads the VIP snapshot at failure time: VIP users go to the coin page,
                    // others to the membership page.
                    if (isVip.value) {
                        onRouteToCoin.invoke()
                    } else {
                        onRouteToMember.invoke()
                    }
                } else {
                    val error = e.message ?: "Create failed"
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = error)
                    // The same text goes into state and to the caller, so the screen can show it
                    // either way.
                    onError.invoke(error)
                }
            }
        }
    }

    /**
     * Show exit dialog
     */
    fun showExitDialog() {
        _uiState.value = _uiState.value.copy(showExitDialog = true)
    }

    /**
     * Hide exit dialog
     */
    fun hideExitDialog() {
        _uiState.value = _uiState.value.copy(showExitDialog = false)
    }

    /**
     * Show free trial times used up dialog
     */
    fun showFreeDialog() {
        _uiState.value = _uiState.value.copy(showFreeDialog = true)
    }

    /**
     * Hide free trial times used up dialog
     */
    fun hideFreeDialog() {
        _uiState.value = _uiState.value.copy(showFreeDialog = false)
    }

    /**
     * Hide gold coin quota used up dialog
     */
    fun hideCoinsDialog() {
        _uiState.value = _uiState.value.copy(showCoinsDialog = false)
    }

    /**
     * Check if there are content fields with content
     */
    fun hasContent(title: String, description: String, greeting: String): Boolean {
        // True if any field has a non-whitespace character; for example, title "  ", description
        // "" and greeting "hi" gives true.
        return title.isNotBlank() || description.isNotBlank() || greeting.isNotBlank()
    }

    /**
     * Clear error message
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Track page view event
     */
    fun trackView() {
        // Sends an empty bot_id when botId was never set.
        tracker.track(Event.RoleplayCreateView, mapOf(
            "bot_id" to botId.orEmpty()
        ))
    }
}
