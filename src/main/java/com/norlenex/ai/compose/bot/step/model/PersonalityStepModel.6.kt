package com.norlenex.ai.compose.bot.step.model

import android.os.Parcelable
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.inspire
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.onIntimacyPrimary
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import kotlinx.parcelize.Parcelize

/**
 * The defaults are empty strings, so a partly filled instance is still valid and survives
 * parceling.
 */
@Parcelize
data class PersonalityData(
    val description: String = "",
    val firstMessage: String = "",
    val scenario: String = "",
    val topics: String = "",
    val tags: String = "",
    val start: String = "",
) : Parcelable



internal class PersonalityStepModel(
    initialDescription: String = "",
    initialFirstMessage: String = "",
    initialScenario: String = ""
) : Step("PersonalityStepModel") {

    /**
     * The Update variants carry one field each, while Submit carries the whole PersonalityData.
     */
    sealed class PersonalityStepAction {
        data class UpdateDescription(val description: String) : PersonalityStepAction()
        data class UpdateFirstMessage(val firstMessage: String) : PersonalityStepAction()
        data class UpdateScenario(val scenario: String) : PersonalityStepAction()
        data object SurpriseMe : PersonalityStepAction()
        data class Submit(val data: PersonalityData) : PersonalityStepAction()
    }

    @Composable
    override fun ObserveChanges(block: (PersonalityData) -> Unit) {
        // Keyed on the three fields, so block runs again only when one of them changes, and once
        // on entry.
        LaunchedEffect(
            step?.description,
            step?.firstMessage,
            step?.scenario
        ) {
            // A null step gives empty strings rather than skipping the callback.
            val data = PersonalityData(
                description = step?.description ?: "",
                firstMessage = step?.firstMessage ?: "",
                scenario = step?.scenario ?: ""
            )
            block(data)
        }
    }

    @Composable
    override fun Content(onFinished: (PersonalityData?) -> Unit) {
        // Each field is seeded once from the constructor argument, and later edits live only here.
        // remember has no key, so a new initial value is not picked up while this stays in
        // composition.
        var description by remember { mutableStateOf(initialDescription) }
        var firstMessage by remember { mutableStateOf(initialFirstMessage) }
        var scenario by remember { mutableStateOf(initialScenario) }

        // One HazeState is shared by all three input cards.
        PersonalityPage(
            description = description,
            firstMessage = firstMessage,
            scenario = scenario,
            hazeState = remember { HazeState() },
            onUpdateDescription = { description = it },
            onUpdateFirstMessage = { firstMessage = it },
            onUpdateScenario = { scenario = it },
            onSurpriseMeClick = { onActionCallback(PersonalityStepAction.SurpriseMe) },
            onNextClick = {
                onFinished(
                    PersonalityData(
                        description = description,
                        firstMessage = firstMessage,
                        scenario = scenario
                    )
                )
            }
        )
    }
}

@Composable
private fun PersonalityPage(
    description: String = "",
    firstMessage: String = "",
    scenario: String = "",
    avatar: String? = null,
    isInspiring: Boolean = false,
    hazeState: HazeState,
    onUpdateDescription: (String) -> Unit = {},
    onUpdateFirstMessage: (String) -> Unit = {},
    onUpdateScenario: (String) -> Unit = {},
    onSurpriseMeClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // ── State ─────────────────────────────────────────────────────────────────
    val scrollState = rememberLazyListState()
    // This holds the keyboard's bottom inset as a Dp, not a Boolean; it is 0 when the keyboard is
    // closed.
    val isKeyboardVisible =  WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    val navigationBars =  WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Measured in onGloballyPositioned, so it stays 0.dp until the first layout pass. Any read
    // before that sees 0.
    val containerHeight = remember { mutableStateOf(0.dp) }
    val bottomBarHeight = remember { mutableStateOf(0.dp) }

    // Padding that lifts the list above the keyboard. The bottom bar and navigation bar already
    // sit under the list, so only the part of the keyboard inset beyond them is added. Example: a
    // 300dp inset minus a 48dp nav bar minus a 56dp bottom bar gives 196dp. With the keyboard
    // hidden the result is negative and is clamped to 0.
    val imeBottomDp = (isKeyboardVisible - navigationBars - bottomBarHeight.value).coerceAtLeast(0.dp)
    val startPadding = containerHeight.value
    // Keyed on the measured height, so the list jumps back to the top whenever the container is
    // resized. The guard skips the first run, while nothing has been measured yet.
    LaunchedEffect(startPadding) {
        if (containerHeight.value > 0.dp) {
            scrollState.animateScrollToItem(0)
        }
    }
    // ── Root ──────────────────────────────────────────────────────────────────
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_16dp))
            .noEffectClickable { focusManager.clearFocus() }
            .onGloballyPositioned { coords ->
                containerHeight.value = with(density) { coords.size.height.toDp() }
            }
    ) {
        // ── Scrollable content ─────────────────────────────────────────────────
        val fadeColor = MaterialTheme.colorScheme.blackMask;
        // weight(1f) gives the list whatever height the bottom bar leaves, so the bar stays pinned
        // under it.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { this.compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // The mask is opaque from 4% to 96% of the height and fades to transparent
                    // over the first and last 4%.
                    val colors = arrayOf(
                        0.0f to Color.Transparent,
                        0.04f to fadeColor,
                        0.96f to fadeColor,
                        1f to Color.Transparent
                    )

                    drawContent()//作用： 是先正常画内容，再统一做 alpha 。 conse： 依赖整个组件 bounds。
                    // DstIn keeps the drawn content only where the mask is opaque. The Offscreen
                    // layer above is required so this blend applies to the list alone and does not
                    // erase what is behind it.
                    drawRect(
                        brush = Brush.linearGradient(
                            colorStops = colors,
                            start = Offset(0f, 0f),
                            end = Offset(0f, size.height)
                        ),
                        blendMode = BlendMode.DstIn
                    )
                }
                .padding(bottom = imeBottomDp)
                .weight(1f),
            state = scrollState
        ) {
            item {
                // The leading gap is 40% of the container height, so the inputs start lower on
                // tall screens. Example: an 800dp container gives a 320dp gap. It is 0 before the
                // first measurement.
                Spacer(modifier = Modifier.height(startPadding * 0.4f))
            }
            item {
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            }

            // Description
            item {
                // Animates the height change as the multi-line input grows or shrinks.
                Column( modifier = Modifier.animateContentSize(),) {
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState),
                        title = stringResource(R.string.create_bot_personas_desc_title),
                        desc  = stringResource(R.string.create_bot_personas_desc_desc),
                        hint  = stringResource(R.string.create_bot_personas_desc_hint),
                        maxLines = 5,
                        maxLength = 3000,
                        value = description,
                        onValueChange = onUpdateDescription,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }
            }

            // Scenario
            item {
                Column( modifier = Modifier.animateContentSize(),) {
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState),
                        title = stringResource(R.string.create_bot_personas_scenario_title),
                        desc  = stringResource(R.string.create_bot_personas_scenario_desc),
                        hint  = stringResource(R.string.create_bot_personas_scenario_hint),
                        maxLines = 5,
                        maxLength = 500,
                        value = scenario,
                        onValueChange = onUpdateScenario,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }

            }

            // First message
            item {
                Column {
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState, ),
                        title = stringResource(R.string.create_bot_personas_first_message_title),
                        desc  = stringResource(R.string.create_bot_personas_first_message_desc),
                        hint  = stringResource(R.string.create_bot_personas_first_message_hint),
                        maxLines = 5,
                        maxLength = 300,
                        value = firstMessage,
                        onValueChange = onUpdateFirstMessage,
                        label = avatar
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }
            }
            // Tail spacer
            item { Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp))) }
        }

        // ── Bottom bar ─────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coords ->
                    bottomBarHeight.value = with(density) { coords.size.height.toDp() }
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.Top,
        ) {
            // ── Surprise Me button ─────────────────────────────────────────────
            Button(
                onClick = debounceInteraction { onSurpriseMeClick() },
                modifier = Modifier.sizeIn(
                    minWidth  = dimensionResource(R.dimen.sw_120dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp),
                ),
                enabled = !isInspiring,
                colors = ButtonDefaults.buttonColors(
                    containerColor         = MaterialTheme.colorScheme.intimacyPrimary,
                    contentColor           = MaterialTheme.colorScheme.onIntimacyPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.intimacyPrimary.copy(alpha = 0.4f),
                    disabledContentColor   = MaterialTheme.colorScheme.onIntimacyPrimary,
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_24dp),
                    vertical   = dimensionResource(R.dimen.sw_12dp),
                ),
            ) {
                // While inspiring, a spinner replaces the icon and label. The button is disabled
                // at the same time, so repeated taps are ignored.
                if (isInspiring) {
                    CircularProgressIndicator(
                        modifier    = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color       = MaterialTheme.colorScheme.onIntimacyPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp),
                    )
                } else {
                    Icon(
                        imageVector        = IconPack.inspire,
                        contentDescription = null,
                        modifier           = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))
                    AppThemeText(
                        text       = stringResource(R.string.create_bot_image_other_action_inspire),
                        fontSize   = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }

            // ── Create button (fills remaining space) ──────────────────────────
            val isReady = description.isNotBlank()
                    && firstMessage.isNotBlank()
                    && scenario.isNotBlank()

            // Enabled only when all three fields are non-blank, so text made only of whitespace
            // counts as empty. It is also disabled while inspiring.
            Button(
                onClick  = onNextClick,
                modifier = Modifier
                    .weight(1f)
                    .sizeIn(
                        minWidth  = dimensionResource(R.dimen.sw_230dp),
                        minHeight = dimensionResource(R.dimen.sw_48dp),
                    ),
                enabled = isReady && !isInspiring,
                shape   = CircleShape,
                colors  = ButtonStyles.defaultButtonStyle(),
            ) {
                AppThemeText(text = stringResource(R.string.create_bot_next))
            }
        }
    }
}
