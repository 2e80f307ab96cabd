/*
 * Applies each non-null dialog detail to the view model's voice state, while a null detail changes
 * nothing.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.network.model.chat.BotSource
import kotlinx.coroutines.flow.FlowCollector

internal class DialogDetailCollector(
    private val vm: ChatDetailVM,
) : FlowCollector<DialogDetailModel?> {
    override suspend fun emit(value: DialogDetailModel?) {
        if (value != null) {
            if (value.botSource == BotSource.USER) {
                vm.loadVoiceList(value.botGender)
            }
            // Both the used and the selected voice ids take the dialog's voice, even when it is
            // null.
            vm._usedVoiceId.value = value.voiceId
            vm._selectedVoiceId.value = value.voiceId
            // A greeting loads only when the voice id is non-empty and the chat is not in story
            // mode.
            if (value.voiceId.isNullOrEmpty().not() && vm.isStoryMode.not()) {
                vm.loadVoiceGreeting(value.voiceGreeting)
            }
        }
    }
}
