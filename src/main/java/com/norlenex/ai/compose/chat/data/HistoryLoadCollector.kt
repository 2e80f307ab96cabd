/*
 * Consumes boolean triggers and asks the dialog history source for its next page only when the
 * trigger's param is true.
 */
package com.norlenex.ai.compose.chat.data

class HistoryLoadCollector(private val viewModel: ChatDetailVM) :
    kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.export.EmitTriggerWithParam<kotlin.Boolean>> {
    override suspend fun emit(value: com.norlenex.ai.export.EmitTriggerWithParam<kotlin.Boolean>) {
        if (value.param) {
            viewModel.dialogHistorySource.loadNext()
        }
    }
}
