package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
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
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState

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
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // This uses plain remember, so an open dialog is not restored after the activity is recreated.
    var showAlertDialog by remember { mutableStateOf(false) }
    
    // Drop focus and hide the keyboard whenever the pager moves to another page
    val currentPage = remember { derivedStateOf { pagerState.currentPage } }.value
    // Keyed on the page, so this also runs once on first composition.
    LaunchedEffect(currentPage) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }
    
    // Swiping is off, so pages change only when pagerState is scrolled from code. One neighbour on
    // each side stays composed, so the next or previous step keeps its state during the move.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        beyondViewportPageCount = 1,
        pageSpacing = dimensionResource(id = R.dimen.sw_8dp),
        userScrollEnabled = false
    ) { index ->
        PersonalityStep(hazeState = hazeState, personas, currentSelectPersonas, onUpdatePersona, onNextClick) {
            // Indexes above 4 get no inner content either.
            when (index) {
                // Page 0 passes empty content, so only what PersonalityStep draws from the persona
                // lists appears.
                0 -> {
                }

                1 -> {
                    AvatarStep(
                        description = description,
                        avatar = avatar,
                        isInspiring = isInspiring,
                        onUpdateDescription = onUpdateDescription,
                        onAvatarClick = onSurpriseMeClick
                    )
                }

                // Page 2's avatar tap asks for confirmation before calling onSurpriseMeClick. Page
                // 1's avatar tap calls it directly.
                2 -> {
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
                    FirstMessageStep(firstMessage, onUpdateFirstMessage)
                }

                4 -> {
                    ScenarioStep(scenario, onUpdateScenario)
                }
            }
        }
    }
    
    // The dialog sits outside the pager, so it stays up whichever page is showing. Only "Yes" runs
    // onSurpriseMeClick. "No" and dismissing just close it.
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
