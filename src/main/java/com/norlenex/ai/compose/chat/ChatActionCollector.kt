/*
 * Reacts to intimacy task actions emitted on a flow by waiting 200 ms and then running one UI step
 * per action type: it focuses the chat input, opens the gift gallery or dress-up, opens the
 * generated-suggestion panel, or starts voice input. The collector keeps no state of its own. It
 * only holds the references its caller passes in and hands work to them and to helper functions in
 * this package.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.norlenex.ai.user.export.model.UserModel

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ChatActionCollector(
    private val inputFocusRequester: FocusRequester,
    private val softwareKeyboardController: SoftwareKeyboardController?,
    private val chatBackStack: ChatDetailScreenBackStack,
    private val vm: ChatDetailVM,
    private val focusManager: FocusManager,
    private val user: State<UserModel?>,
    private val recordPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
) : FlowCollector<EmitTriggerWithParam<IntimacyActionType?>> {
    override suspend fun emit(value: EmitTriggerWithParam<IntimacyActionType?>) {
        // A trigger whose param is null carries no action, so emit returns at once without the
        // delay.
        val actionType = value.param ?: return
        // 延迟 200ms 后执行操作
        delay(200.milliseconds)
        when (actionType) {
            IntimacyActionType.ChatKeyboard -> {
                // Focus is requested before the keyboard is shown so typing lands in the chat
                // input; a null softwareKeyboardController means only focus moves.
                inputFocusRequester.requestFocus()
                softwareKeyboardController?.show()
            }
            IntimacyActionType.ChatPhoto -> requestPhoto(vm)
            // Both this branch and the dress-up branch tag the destination with the TaskBtn source
            // id.
            IntimacyActionType.GiftStore -> chatBackStack.navigateTo(
                ChatDetailRoute.GiftGallery(fromGiftPageId = FromGiftPageId.TaskBtn),
            )
            IntimacyActionType.DressUp -> openDressUp(
                chatBackStack,
                vm,
                from = FromClothesPageId.TaskBtn,
            )
            IntimacyActionType.ChatSuggestion -> openGeneratedPanel(vm, focusManager)
            IntimacyActionType.ChatVoice -> {
                // Voice input starts only when a voice id is set (neither null nor empty) and the
                // chat is not in story mode; otherwise the action is silently dropped.
                if (!vm.usedVoiceId.value.isNullOrEmpty() && !vm.isStoryMode) {
                    requestVoice(
                        vm,
                        chatBackStack,
                        user,
                        recordPermissionLauncher,
                        context,
                    )
                }
            }
        }
    }
}
