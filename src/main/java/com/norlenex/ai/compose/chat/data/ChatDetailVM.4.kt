package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private var isOnboardingMode: Boolean = false
    private val notSendAnyMessage: StateFlow<Boolean>
    private val optionRevealChatMessage: StateFlow<Boolean>
    private val _heightFriction: MutableStateFlow<Float>

    // Switches the chat list between full height and 0.67 of it; onboarding always keeps it full.
    fun toggleChatListHeight(forceOpen: Boolean = false, forceClose: Boolean = false) {
        // Does nothing unless optionRevealChatMessage is true and notSendAnyMessage is false.
        if (optionRevealChatMessage.value && !notSendAnyMessage.value) {
            if (isOnboardingMode) {
                _heightFriction.value = 1f
                return
            }
            // forceOpen overrides forceClose. With neither flag set, 1 becomes 0.67 and any other
            // value returns to 1.
            _heightFriction.value =
                if (!forceOpen && (forceClose || _heightFriction.value == 1f)) 0.67f else 1f
        }
    }

}
