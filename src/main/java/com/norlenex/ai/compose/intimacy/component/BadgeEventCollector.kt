/*
 * Turns intimacy events from a flow into a timed badge text display: each accepted event is
 * written into shared Compose state, faded in, held for a few seconds, then faded out and cleared.
 * Only one display coroutine runs at a time, because each newer event cancels the job of the one
 * before.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BadgeEventCollector(
    private val scope: CoroutineScope,
    private val textAlpha: Animatable<Float, AnimationVector1D>,
    private val currentEventState: MutableState<IntimacyEvent?>,
    private val showTextState: MutableState<Boolean>
) : FlowCollector<EmitTriggerWithParam<IntimacyEvent>> {
    private var displayJob: Job? = null

    override suspend fun emit(value: EmitTriggerWithParam<IntimacyEvent>) {
        val event = value.param
        if (event is IntimacyEvent.IntimacyIncrease ||
            event is IntimacyEvent.InitialDisplay ||
            event is IntimacyEvent.LevelUpgrade) {

            // Cancelling first stops an older job's fade-out from later clearing the newer event's
            // state.
            displayJob?.cancel()
            displayJob = scope.launch {
                currentEventState.value = event
                showTextState.value = true

                textAlpha.snapTo(0f)

                // The fade-in runs as a child coroutine so the hold delay starts at once; with 500
                // ms and 3 s, text is fully shown from 0.5 s to 3 s.
                launch { textAlpha.animateTo(1f, tween(500)) }

                // The initial display stays visible longer than later updates
                val displayDuration = if (event is IntimacyEvent.InitialDisplay) 5.toDuration(DurationUnit.SECONDS) else 3.toDuration(DurationUnit.SECONDS)
                delay(displayDuration)

                textAlpha.animateTo(0f, tween(300))
                showTextState.value = false
                currentEventState.value = null
            }
        }
    }
}
