package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.chat.data.VoiceChatVM
import com.norlenex.ai.compose.chat.data.model.VoiceChatPhase
import com.norlenex.ai.mobile.di.LocalDiScope
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Container composable that handles voice chat lifecycle
 * and provides VM to VoiceChatScreen
 *
 * Responsibilities:
 * - Create and manage VoiceChatVM lifecycle
 * - Auto-initialize when screen appears
 * - Reset state when screen is hidden
 * - Bridge between chat screen and voice UI
 */
@Composable
fun VoiceChatContainer(
    modifier: Modifier = Modifier,
    showVoiceChatScreen: Boolean,
    dialogueId: String,
    botId: String,
    botAvatar: String?,
    botName: String?,
    voiceGreeting: String,
    onFinish: (Boolean) -> Unit,
    onCleanupRequest: ((() -> Boolean) -> Unit) = {} // returns true when safe to cleanup
) {
    // Resolved in the app's DI scope rather than Koin's default scope
    val viewModel = koinViewModel<VoiceChatVM>(
        scope = LocalDiScope.current,
        parameters = { parametersOf(dialogueId, botId, botAvatar, botName, voiceGreeting) }
    )


    val state by viewModel.state.collectAsState()

    // Auto-initialize when screen is shown
    LaunchedEffect(showVoiceChatScreen) {
        // This also runs on first composition, so a screen that starts hidden calls resetState
        // before any initialize.
        if (showVoiceChatScreen) {
            viewModel.initialize()
        } else {
            viewModel.resetState()
        }
    }

    // Cleanup request - let parent check if safe
    LaunchedEffect(state) {
        // cleanup() runs only when the parent calls this check and it returns true, never
        // while a response is awaited. Keying on state re-registers the check after each state
        // change.
        onCleanupRequest { (state.phase != VoiceChatPhase.AWAITING_RESPONSE).also { if (it) viewModel.cleanup() } }
    }

    // onFinish calls cleanup() before handing the result to the parent.
    VoiceChatScreen(
        modifier = modifier,
        state = state,
        onInterruptSpeaking = viewModel::interruptSpeaking,
        onFinish = {
            viewModel.cleanup()
            onFinish.invoke(it)
        },
        onUpdatePlayerState = viewModel::onUpdatePlayerState
    )
}
