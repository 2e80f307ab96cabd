/*
 * Builds a fixed two-event flow for previews: an initial display, then a level upgrade four
 * seconds later.
 */
package com.norlenex.ai.compose.intimacy.component

import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun previewTriggerFlow(trigger: EmitTrigger): Flow<EmitTriggerWithParam<IntimacyEvent>> {
    return flow {
        emit(EmitTriggerWithParam(IntimacyEvent.InitialDisplay(2, "Here", 70)))
        // With BadgeEventCollector's 5 s hold, the upgrade arrives at 4 s and cancels the first
        // display early.
        delay(4000)
        emit(EmitTriggerWithParam(IntimacyEvent.LevelUpgrade(3, "Beloved", 20)))
    }
}
