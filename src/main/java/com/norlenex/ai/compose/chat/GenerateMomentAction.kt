/*
 * Forwards an optional text, which may be null, to the view model's generateMoment.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class GenerateMomentAction(
    private val vm: ChatDetailVM,
) : (String?) -> Unit {
    override fun invoke(text: String?) = vm.generateMoment(text)
}
