package com.norlenex.ai.compose.bot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Reports create-screen clicks; each event carries pro_state looked up from userGateway at click
 * time, not taken from isVip.
 */
class CreateBotViewModel(
    private val userGateway: UserGateway,
    private val tracker: Tracker,
    /** True when the user currently has Pro/Vip. */
    val isVip: StateFlow<Boolean>
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    fun trackCharacteristicClick() {
        // Launched in viewModelScope because getTrackerParams suspends; an event still pending is
        // dropped if the ViewModel is cleared first.
        viewModelScope.launch {
            tracker.track(Event.CreateCharacteristicClick, getTrackerParams())
        }
    }

    fun trackNameClick() {
        viewModelScope.launch {
            tracker.track(Event.CreateNameClick, getTrackerParams())
        }
    }

    fun trackRegenClick() {
        viewModelScope.launch {
            tracker.track(Event.CreateRegenClick, getTrackerParams())
        }
    }

    // "pro_state" is "1" only when the fetched user exists and is VIP.
    private suspend fun getTrackerParams(): Map<String, String> = mapOf(
        "pro_state" to if (userGateway.getUserInfo()?.isVip() == true) "1" else "0"
    )

}
