/*
 * Collects load-more triggers and asks the dialogue history source for its next page only when a
 * trigger's parameter is true.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreTrigger(
    private val vm: ChatDetailVM,
) : FlowCollector<EmitTriggerWithParam<Boolean>> {
    override suspend fun emit(value: EmitTriggerWithParam<Boolean>) {
        if (value.param) vm.dialogHistorySource.loadNext()
    }
}
