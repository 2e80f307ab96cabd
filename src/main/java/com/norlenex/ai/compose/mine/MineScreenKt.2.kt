package com.norlenex.ai.compose.mine

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

/**
 * Arguments are positional, so reordering MineScreenContent's parameters needs matching edits
 * here. Empty lambdas make every callback a no-op.
 */
@ThemePreviews
@Composable
private fun MineScreenPreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            true,
            120L,
            true,
            "",
            null,
            emptyList(),
            {}, {}, {}, {}, {},
            false,
            {}, {}, {}, {},
        )
    }
}

/**
 * Differs from the first preview only in the fifth argument (false) and the boolean after the five
 * callbacks (true).
 */
@ThemePreviews
@Composable
private fun MineScreenWithoutBadgePreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            false,
            120L,
            true,
            "",
            null,
            emptyList(),
            {}, {}, {}, {}, {},
            true,
            {}, {}, {}, {},
        )
    }
}

/**
 * Same as the first preview except the list, which holds one default fake bot and one built with
 * true.
 */
@ThemePreviews
@Composable
private fun MineScreenMyCharactersPreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            true,
            120L,
            true,
            "",
            null,
            listOf(fakeMyCharacterBot(), fakeMyCharacterBot(true)),
            {}, {}, {}, {}, {},
            false,
            {}, {}, {}, {},
        )
    }
}
