/*
 * Renders the notification main screen and the list and detail content composables inside AppTheme
 * with fixed sample data, so each UI state can be inspected in previews. Each private function is
 * annotated with @ThemePreviews and builds one NotificationUiState or NotificationDetailUiState
 * (filled, loading, empty or error). It passes that state straight to the content composable with
 * no-op callbacks, so no view model is involved. Timestamps come from Clock.System.now(), so the
 * displayed times vary between renders. NotificationListContentPreviewContent is public, unlike
 * the others, and supplies a fixed three-item list.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.notification.model.NotificationDetailUiModel
import com.norlenex.ai.compose.notification.model.NotificationUiModel
import kotlin.time.Clock

@ThemePreviews
@Composable
private fun NotificationMainScreenPreview() {
    AppTheme { NotificationMainScreen(onBackClick = {}) }
}

@ThemePreviews
@Composable
private fun NotificationListContentPreview() {
    AppTheme { 
        // Builds ids n_1 to n_5, and isRead is true only for even numbers, so items 2 and 4 are
        // read while items 1, 3 and 5 are unread.
        val list = (1..5).map {
            NotificationUiModel(
                id = "n_$it",
                title = "Notification Title $it",
                summary = "This is the content of notification $it.",
                publishedAt = kotlin.time.Clock.System.now(),
                isRead = it % 2 == 0
            )
        }
        // The null argument and the five empty lambdas make every interaction do nothing, so only
        // the state decides what is drawn.
        NotificationListContent(NotificationUiState(notifications = list), null, {}, {}, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun NotificationListContentLoadingPreview() {
    AppTheme {
        // Only isLoading is set, so the list stays empty and error stays null.
        NotificationListContent(NotificationUiState(isLoading = true), null, {}, {}, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun NotificationListContentEmptyPreview() {
    AppTheme {
        // Uses every default: an empty list, no loading flags and no error.
        NotificationListContent(NotificationUiState(), null, {}, {}, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun NotificationListContentErrorPreview() {
    AppTheme {
        // Only error is set, so the list is empty and both loading flags are false.
        NotificationListContent(NotificationUiState(error = "Failed to load notifications"), null, {}, {}, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun NotificationDetailContentPreview() {
    AppTheme {
        val item = 
            NotificationDetailUiModel(
                id = "detail_1",
                title = "Large Visual Notification",
                content = "AI image generation is complete! You can now check your gallery.\n\nHere is some additional text to show how the layout handles longer content. We want to ensure that the design remains premium and easy to read across all devices.",
                publishedAt = kotlin.time.Clock.System.now(),
                isRead = false
            )
        // The content has a blank line (two newlines) followed by a long paragraph, which tests
        // how multi-paragraph text is laid out, and isRead is false.
        NotificationDetailContent(NotificationDetailUiState(item), {})
    }
}

@ThemePreviews
@Composable
private fun NotificationDetailContentLoadingPreview() {
    AppTheme {
        NotificationDetailContent(NotificationDetailUiState(isLoading = true), {})
    }
}

@ThemePreviews
@Composable
private fun NotificationDetailContentErrorPreview() {
    AppTheme {
        NotificationDetailContent(NotificationDetailUiState(error = "Failed to load notification"), {})
    }
}

// Sample list content with three fixed notifications and no-op callbacks.
@Composable
fun NotificationListContentPreviewContent() {
    // Arguments are positional, so they depend on NotificationUiModel's parameter order; items 1
    // and 3 pass false and item 2 passes true.
    val list = listOf(
        NotificationUiModel(
            "1",
            "Welcome to Norlenex!",
            "Start your AI conversation journey with amazing characters.",
            Clock.System.now(),
            false
        ),
        NotificationUiModel(
            "2",
            "New features available",
            "Check out the latest updates and improvements in the app.",
            Clock.System.now(),
            true
        ),
        NotificationUiModel(
            "3",
            "Daily bonus ready",
            "Don't forget to claim your daily coins bonus.",
            Clock.System.now(),
            false
        )
    )
    // The positional state follows NotificationUiState's declaration order: the three items,
    // isLoading false, isLoadingMore false and error null.
    NotificationListContent(
        NotificationUiState(list, false, false, null),
        null,
        {},
        {},
        {},
        {},
        {}
    )
}
