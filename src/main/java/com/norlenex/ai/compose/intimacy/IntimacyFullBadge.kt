/*
 * Shows an intimacy badge whose inner animation reacts to a stream of intimacy events, and also
 * defines button labels and a mock grade table for previews. IntimacyFullBadge collects eventFlow
 * in one effect and stores the latest increase value in uiTagLevel. The slot content of
 * IntimacyProgressBadge reads that state on each recomposition to pick a PAG animation, or a
 * static grade icon when frozen. The same eventFlow is also handed to IntimacyProgressBadge
 * itself. The preview wires buttons to a MutableStateFlow, so each press replaces the current
 * event and drives the badge.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.compose.intimacy.component.IntimacyProgressBadge
import com.norlenex.ai.compose.intimacy.data.IntimacyUtils
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.resources.R
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

val ResetButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Reset")
}
val IncreaseThreeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Increase 3")
}
val IncreaseFiveToTwentyButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Increase 5-20")
}
val UpgradeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Upgrade")
}

@Composable
fun IntimacyFullBadge(
    topPadding: Dp = dimensionResource(R.dimen.sw_80dp),
    eventFlow: Flow<EmitTriggerWithParam<IntimacyEvent>>,
    grade: IntimacyGrade,
    isFrozen: Boolean,
    onClick: () -> Unit,
) {
    // Holds the increase value that selects the animation; null means the normal idle animation.
    // It is remembered state, so the slot lambda below recomposes whenever the collector changes
    // it.
    val uiTagLevel = remember { mutableStateOf<Int?>(null) }

    // Keyed on eventFlow: passing a different flow cancels this collector and starts a new one,
    // while recompositions with the same flow keep the running collector.
    LaunchedEffect(eventFlow) {
        // Events are handled one at a time. Each delay below suspends the collector, so the next
        // event is taken only after the delay ends. With a conflating source such as StateFlow,
        // events replaced during that wait are never seen.
        eventFlow.collect { event ->
            when (val tmp = event.param) {
                is IntimacyEvent.LevelUpgrade -> {
                    // Clears any increase animation, then holds the collector for two seconds, so
                    // an event sent right after an upgrade waits before it can change the
                    // animation.
                    uiTagLevel.value = null
                    delay(2.seconds)
                }

                is IntimacyEvent.InitialDisplay -> {
                    uiTagLevel.value = null
                }

                is IntimacyEvent.IntimacyIncrease -> {
                    // Shows the increase animation for three seconds, then falls back to the
                    // normal one. For example, a value of 3 shows the low variant for 3 s, after
                    // which uiTagLevel returns to null.
                    uiTagLevel.value = tmp.increaseValue
                    delay(3.seconds)
                    uiTagLevel.value = null
                }

                IntimacyEvent.Idle -> Unit
            }
        }
    }

    Box(modifier = Modifier.padding(top = topPadding)) {
        IntimacyProgressBadge(
            modifier = Modifier
                .height(dimensionResource(R.dimen.sw_72dp))
                .noEffectClickable(onClick = debounceInteraction(onClick = onClick)),
            eventFlow = eventFlow,
            isFrozen = isFrozen,
        ) {
            // Picks the animation. Frozen wins over everything and yields null; otherwise a null
            // state gives the normal asset, values below 5 the low asset and 5 or more the high
            // asset. For example, 4 gives low and 5 gives high.
            val pagAsset = when {
                isFrozen -> null
                uiTagLevel.value == null -> PAGCompositionSpec.Asset("anim_intimacy_status_normal.pag")
                // The previous branch already handled null, so this read is non-null within the
                // same pass.
                uiTagLevel.value!! < 5 -> PAGCompositionSpec.Asset("anim_intimacy_status_increase_low.pag")
                else -> PAGCompositionSpec.Asset("anim_intimacy_status_increase_high.pag")
            }
            if (pagAsset != null) {
                PAGAnimation(
                    modifier = Modifier
                        .fillMaxSize(),
                    spec = pagAsset,
                )
            } else {
                // Reached only when frozen: the static icon for the current grade replaces the
                // animation.
                AsyncImage(
                    model = IntimacyUtils.getIntimacyIconDrawableByGrade(grade.grade, true),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

@Composable
@ThemePreviews
private fun IntimacyFullBadgePreview() {
    // getGradeByLevel returns a nullable grade, and the !! at the IntimacyFullBadge call below
    // fails the preview if the lookup comes back null.
    val grade = mockConfig.getGradeByLevel(2)
    // Starts with an InitialDisplay event, so the badge renders its initial state before any
    // button is pressed.
    val events = MutableStateFlow<EmitTriggerWithParam<IntimacyEvent>>(EmitTriggerWithParam(IntimacyEvent.InitialDisplay(3, "Here", 70)))
    AppTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.Top
            ) {
                Button({
                    events.value = EmitTriggerWithParam(IntimacyEvent.InitialDisplay(3, "Here", 70))
                }) { Text("Refresh") }

                Button({
                    events.value = EmitTriggerWithParam(
                        IntimacyEvent.IntimacyIncrease(
                            3,
                            Random.nextInt(0, 100),
                        )
                    )
                }) { Text("Increase intimacy value") }

                // Draws the first argument from 5 until 20 and the second from 0 until 100; both
                // upper bounds are exclusive.
                Button({
                    events.value = EmitTriggerWithParam(
                        IntimacyEvent.IntimacyIncrease(
                            Random.nextInt(5, 20),
                            Random.nextInt(0, 100),
                        )
                    )
                }) { Text("Increase Level") }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.Top
            ) {
                Button({
                    events.value = EmitTriggerWithParam(
                        IntimacyEvent.LevelUpgrade(
                            // [3, 5)
                            Random.nextInt(3, 5),
                            "Here",
                            Random.nextInt(0, 100)
                        )
                    )
                }) {
                    Text("Level upgrade")
                }
            }
            IntimacyFullBadge(
                topPadding = 0.dp,
                eventFlow = events,
                grade = grade!!,
                isFrozen = false,
            ) {}
        }
    }
}

/**
 * Five grades with consecutive score ranges. The last grade passes no end score. Used by the
 * preview above, and public, so other code in the package can read it.
 */
val mockConfig = IntimacyConfig(
    listOf(
        IntimacyGrade(1, "intimacy.grade1.name", 0, 30),
        IntimacyGrade(2, "intimacy.grade2.name", 30, 150),
        IntimacyGrade(3, "intimacy.grade3.name", 150, 300),
        IntimacyGrade(4, "intimacy.grade4.name", 300, 3000),
        IntimacyGrade(5, "intimacy.grade5.name", 3000)
    )
)
