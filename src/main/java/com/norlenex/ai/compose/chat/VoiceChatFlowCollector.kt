/*
 * Wraps an Int callback as a FlowCollector whose equality and hash follow the wrapped function, so
 * wrappers of one function match.
 */
package com.norlenex.ai.compose.chat

import kotlinx.coroutines.flow.FlowCollector

internal class VoiceChatFlowCollector(private val action: (Int) -> Unit) :
    FlowCollector<Int> {
    /**
     * The action runs directly in the collecting coroutine and never suspends.
     */
    override suspend fun emit(value: Int) = action(value)

    // Collectors wrapping the same function are equal
    override fun equals(other: Any?): Boolean =
        other is VoiceChatFlowCollector && action == other.action

    override fun hashCode(): Int = action.hashCode()
}
