/*
 * Resets the view model's height friction to 1f whenever false is emitted, and true emissions
 * leave it unchanged.
 */
package com.norlenex.ai.compose.chat.data

import kotlinx.coroutines.flow.FlowCollector

internal class HeightFrictionCollector(
    private val vm: ChatDetailVM,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value.not()) vm._heightFriction.value = 1f
    }
}
