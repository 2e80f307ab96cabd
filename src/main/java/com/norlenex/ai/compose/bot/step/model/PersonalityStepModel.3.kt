package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.chrisbanes.haze.HazeState

// Content of one page of the personality input pager.
@Composable
private fun PagerScope.PersonalityInputPage(
    hazeState: HazeState, page: Int,
    tags: List<CreateBotTagVO>, selectedTags: List<CreateBotTagVO>,
    onTagsChange: (List<CreateBotTagVO>) -> Unit,
    onNext: () -> Unit,
    // Personality
    persona: String, tone: String, habit: String,
    personalityName: String,
    isPersonalityFlag: Boolean,
    onPersonaChange: (String) -> Unit,
    onToneChange: (String) -> Unit,
    onHabitChange: (String) -> Unit,
    onEmptySubmit: () -> Unit,
    // Name
    botName: String,
    isRandomName: Boolean,
    onNameChange: (String) -> Unit,
    isDiscardDialogShown: MutableState<Boolean>,
) {
    // Any page index outside 0 to 2 renders nothing.
    when (page) {
        0 -> PersonasPage(
            hazeState, tags, selectedTags,
            onTagsChange, onNext
        )
        1 -> PersonalityPage(
            persona, tone, habit, personalityName, isPersonalityFlag, hazeState,
            onPersonaChange, onToneChange, onHabitChange,
            {
                // Anything typed must be confirmed before it is discarded.
                if (persona.isNotEmpty() || tone.isNotEmpty() || habit.isNotEmpty()) {
                    // A field holding only spaces still counts as typed, because isNotEmpty checks
                    // length, not content. In that case onEmptySubmit is not called and the dialog
                    // opens.
                    isDiscardDialogShown.value = true
                } else { onEmptySubmit() }
            }, onNext
        )
        2 -> NamePage(
            hazeState,
            botName,
            isRandomName,
            onNameChange,
            onNext,
        )
    }
}

// Closes the discard dialog, then runs the confirmed action.
private fun dismissDiscardDialog(isDiscardDialogShown: MutableState<Boolean>, onConfirm: () -> Unit) {
    // The flag is cleared before onConfirm runs. The dialog closes even if onConfirm throws, and
    // any value onConfirm sets last wins.
    isDiscardDialogShown.value = false
    onConfirm()
}
