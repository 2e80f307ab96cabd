/*
 * Resets the view model's height friction to 1.0 whenever a false value arrives; true values
 * change nothing.
 */
package com.norlenex.ai.compose.chat.data

class FrictionCollector(private val viewModel: ChatDetailVM) :
    kotlinx.coroutines.flow.FlowCollector<kotlin.Boolean> {
    override suspend fun emit(value: kotlin.Boolean) {
        if (!value) {
            viewModel._heightFriction.value = 1.0f
        }
    }
}
