/*
 * Shows a dialog with a filled action button and an outlined button by handing them to
 * BaseActionDialog, and picks a vertical or horizontal button layout from the label lengths and
 * the width BoxWithConstraints reports. Both labels use single-line, centered, medium-weight text
 * that differs only in color. Two previews cover a titled dialog with short labels and an untitled
 * one with long labels.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * Title may be null, while the message and both labels are required; each button has its own
 * callback, separate from the dismiss callback.
 */
@Composable
fun AdaptiveDialog(
    onDismissRequest: () -> Unit,
    title: String? = null,
    message: String,
    actionText: String,
    onAction: () -> Unit,
    outlinedText: String,
    onOutlinedAction: () -> Unit
) {
    BoxWithConstraints {
        // Long button labels always stack; short ones stack only when the dialog is narrow.
        val useVertical = if (actionText.length > 15 || outlinedText.length > 15 || (actionText.length + outlinedText.length) > 20) {
            // Example: "Wait in Queue" (13) plus "Disconnect Now" (14) totals 27, which is over
            // 20, so the buttons stack even on a wide screen.
            true
        } else {
            // With "Retry" and "Cancel" (11 characters together), only the available width
            // compared with the sw_300dp dimension decides.
            maxWidth < dimensionResource(R.dimen.sw_300dp)
        }

        // Both labels take the numeric value of the sw_16sp dimension and apply it as sp.
        BaseActionDialog(
            onDismissRequest = onDismissRequest,
            title = title,
            message = message,
            layout = if (useVertical) DialogButtonLayout.Vertical else DialogButtonLayout.Horizontal,
            actionContent = {
                AppThemeText(
                    text = actionText,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            },
            onAction = onAction,
            outlinedContent = {
                AppThemeText(
                    text = outlinedText,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            },
            onOutlinedClick = onOutlinedAction,
        )
    }
}

@ThemePreviews
@Composable
private fun AdaptiveDialogPreview() {
    AppTheme {
        AdaptiveDialog(
            onDismissRequest    = {},
            title  = "Network Error",
            message = "Unable to connect to the server. Check your internet connection or try again later.",
            actionText = "Retry",
            onAction = {},
            outlinedText = "Cancel",
            onOutlinedAction = {}
        )
    }
}

/**
 * These labels exceed the combined-length limit, so this preview shows the stacked layout.
 */
@ThemePreviews
@Composable
private fun AdaptiveDialogNoTitlePreview() {
    AppTheme {
        AdaptiveDialog(
            onDismissRequest = {},
            message = "This is a longer description to preview the body styling.",
            actionText = "Wait in Queue",
            onAction = {},
            outlinedText = "Disconnect Now",
            onOutlinedAction = {}
        )
    }
}
