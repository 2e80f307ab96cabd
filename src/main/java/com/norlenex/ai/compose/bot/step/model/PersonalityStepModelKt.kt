package com.norlenex.ai.compose.bot.step.model

import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import dev.chrisbanes.haze.rememberHazeState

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
        PersonalityInputScreen(
            state = rememberPersonalityInputState("This is a sample personality.")
        )
    }
}

@ThemePreviews
@Composable
private fun PersonasPagePreview() {
    val tags = listOf(
        CreateBotTagVO("Helpful"),
        CreateBotTagVO("Mysterious"),
        CreateBotTagVO("Cheerful")
    )
    // "Helpful" is in both lists, so the preview shows a tag that is offered and selected, while
    // "User Tag" is selected without being offered.
    val selectedTags = listOf(
        CreateBotTagVO("Helpful"),
        CreateBotTagVO("User Tag", true)
    )
    AppTheme {
        // Both callbacks are no-ops, so taps in the preview leave the selection unchanged.
        PersonasPage(
            rememberHazeState(),
            tags,
            selectedTags,
            {},
            {}
        )
    }
}

@ThemePreviews
@Composable
private fun PersonaItemSelectedPreview() {
    AppTheme {
        PersonaItem(text = "Helpful", isSelected = true)
    }
}

@ThemePreviews
@Composable
private fun PersonaItemUnselectedPreview() {
    AppTheme {
        PersonaItem(text = "Mysterious", isSelected = false)
    }
}
