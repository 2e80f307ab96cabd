// Another version of the personality step, moved here from PersonalityStepModel.kt: the
// PersonalityInputScreen that pages through five steps (PersonalityStep, AvatarStep,
// NameDescriptionStep, FirstMessageStep, ScenarioStep), as that version wrote it, and the previews
// of that version (ShowStepScreen with rememberShowStepState, PersonaItem(text = ...)) with a
// preview of this PersonalityInputScreen. None of those steps or preview parts exists in the tree,
// and the view model pages the personality step through three pages (personas, personality, name),
// which PersonalityStepModel.kt builds with PersonalityInputPage; so this file stays out of the
// build.
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import dev.chrisbanes.haze.HazeState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.resources.R
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.compose.bot.CustomTagInputDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.subTitleText
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.iconpack.Inspire
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.onIntimacyPrimary
import dev.chrisbanes.haze.hazeEffect
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.norlenex.ai.compose.chat.component.InputField
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import dev.chrisbanes.haze.rememberHazeState

/**
 * Lays out the personality pages in a horizontal pager that the caller drives through pagerState,
 * and shows a confirmation dialog above it. Every page is wrapped in PersonalityStep, which
 * receives the persona lists, onUpdatePersona and onNextClick. The page index then picks which
 * body goes inside that wrapper. Apart from pagerState, the persona inputs, hazeState and the two
 * click callbacks, every parameter has a default, so a caller can leave out the text fields and
 * their callbacks.
 */
@Composable
internal fun PersonalityInputScreen(
    pagerState: PagerState,
    personas: List<CreateBotTagVO>,
    currentSelectPersonas: List<CreateBotTagVO>,
    onSurpriseMeClick: () -> Unit,
    onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    description: String = "",
    firstMessage: String = "",
    scenario: String = "",
    avatar: String? = null,
    isInspiring: Boolean = false,
    hazeState: HazeState,
    onUpdateDescription: (String) -> Unit = {},
    onUpdateFirstMessage: (String) -> Unit = {},
    onUpdateScenario: (String) -> Unit = {},
    name: String = "",
    isGenerating: Boolean = false,
    onUpdateName: (String) -> Unit = {},
    onNextClick: () -> Unit
) {
    // The focus manager and keyboard controller are read here during composition so the effect
    // below can use them; the keyboard controller may be null, which is why it is called with ?.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // Set only by the avatar click on page 2 and cleared by either dialog button or by dismissing
    // the dialog; plain remember does not keep it across a configuration change.
    var showAlertDialog by remember { mutableStateOf(false) }
    
    // Drop focus and hide the keyboard whenever the pager moves to another page
    val currentPage = remember { derivedStateOf { pagerState.currentPage } }.value
    // The effect is keyed on the page index, so it runs once on first composition and again each
    // time the page changes, dropping any field focus that the previous page held.
    LaunchedEffect(currentPage) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }
    
    // Users cannot swipe, so pages change only when the caller scrolls pagerState. With
    // beyondViewportPageCount = 1, one page on each side stays composed, so on page 2 the bodies
    // of pages 1 and 3 are already built.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        beyondViewportPageCount = 1,
        pageSpacing = dimensionResource(id = R.dimen.sw_8dp),
        userScrollEnabled = false
    ) { index ->
        PersonalityStep(hazeState = hazeState, personas, currentSelectPersonas, onUpdatePersona, onNextClick) {
            // Page 0 passes no body into PersonalityStep. Any index above 4 matches no branch and
            // also gets none, so a pagerState with more than five pages would show the wrapper
            // alone on the extra pages.
            when (index) {
                0 -> {
                }

                1 -> {
                    // On this page the avatar click calls onSurpriseMeClick directly, with no
                    // warning dialog; page 2 routes its avatar click through the dialog instead.
                    AvatarStep(
                        description = description,
                        avatar = avatar,
                        isInspiring = isInspiring,
                        onUpdateDescription = onUpdateDescription,
                        onAvatarClick = onSurpriseMeClick
                    )
                }

                2 -> {
                    // This page reads the same description as page 1 and writes it through the
                    // same onUpdateDescription, so an edit on either page shows on the other. The
                    // surprise button calls onSurpriseMeClick at once, while the avatar click only
                    // opens the warning dialog.
                    NameDescriptionStep(
                        name = name,
                        description = description,
                        isGenerating = isGenerating,
                        onUpdateName = onUpdateName,
                        onUpdateDisplayName = {},
                        onUpdateDescription = onUpdateDescription,
                        onAvatarClick = {
                            showAlertDialog = true
                        },
                        onSurpriseClick = onSurpriseMeClick
                    )
                }

                3 -> {
                    // The first message and its callback are passed by position, as the value and
                    // then the update callback.
                    FirstMessageStep(firstMessage, onUpdateFirstMessage)
                }

                4 -> {
                    // Uses the same value-then-callback order as the first-message page.
                    ScenarioStep(scenario, onUpdateScenario)
                }
            }
        }
    }
    
    // The dialog is drawn outside the pager, so it covers whichever page is showing. The left
    // button runs onSurpriseMeClick and then closes the dialog; the right button and a dismissal
    // only close it, leaving the inputs unchanged.
    if (showAlertDialog) {
        AdaptiveDialog(
            onDismiss = { showAlertDialog = false },
            content = stringResource(R.string.create_bot_personality_inspire_warning),
            leftLabel = stringResource(R.string.chat_report_character_action_yes),
            leftOnClick = {
                onSurpriseMeClick.invoke()
                showAlertDialog = false
            },
            rightLabel = stringResource(R.string.chat_report_character_action_no),
            rightOnClick = { showAlertDialog = false }
        )
    }
}

/**
 * Renders ShowStepScreen with a state built by rememberShowStepState, starting with BotGender.MALE
 * selected.
 */
@ThemePreviews
@Composable
private fun ShowStepScreenPreview() {
    AppTheme {
        ShowStepScreen(
            state = rememberShowStepState(initialSelectGender = BotGender.MALE)
        )
    }
}


@ThemePreviews
@Composable
private fun PersonalityInputScreenPreview() {
    AppTheme {
        // pageCount 5 matches the branches 0 to 4. The preview opens on page 0, so it shows the
        // PersonalityStep wrapper with empty persona lists and no body. The sample description is
        // only read by pages 1 and 2.
        PersonalityInputScreen(
            pagerState = rememberPagerState(pageCount = { 5 }),
            personas = emptyList(),
            currentSelectPersonas = emptyList(),
            onSurpriseMeClick = {},
            onUpdatePersona = {},
            description = "This is a sample personality.",
            hazeState = rememberHazeState(),
            onNextClick = {}
        )
    }
}

@ThemePreviews
@Composable
private fun PersonaItemSelectedPreview() {
    AppTheme {
        // Shows a PersonaItem in its selected form with a short label.
        PersonaItem(text = "Helpful", isSelected = true)
    }
}

@ThemePreviews
@Composable
private fun PersonaItemUnselectedPreview() {
    AppTheme {
        // The unselected counterpart of the preview above, for comparing the two looks side by
        // side.
        PersonaItem(text = "Mysterious", isSelected = false)
    }
}
