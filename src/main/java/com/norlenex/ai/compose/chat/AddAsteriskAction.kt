/*
 * Wraps the view model's addAsterisk call as a no-argument function object.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class AddAsteriskAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() = vm.addAsterisk()
}
