/*
 * Builds sample BaseActionDialog lambdas and the button label composables they fill in. The two
 * dialog lambdas differ in DialogButtonLayout, Horizontal or Vertical, and in which label lambdas
 * they pass as actionContent and outlinedContent. Each label lambda draws one line of AppThemeText
 * at a font size read from the sw_16sp dimension resource. The dialogs read the label values only
 * when the lambda runs, not when it is created, so declaring the labels lower in the file is fine.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText

/**
 * Pairs the short Confirm and Cancel labels side by side. The message is split only to keep the
 * source narrow; the two parts join into one string.
 */
internal val horizontalPreview: @Composable () -> Unit =
    {
        BaseActionDialog(
            onDismissRequest = { },
            title = "Confirm Action",
            message =
                "Are you sure you want to " +
                    "perform this action?",
            layout = DialogButtonLayout.Horizontal,
            onAction = { },
            actionContent = confirmButtonText,
            onOutlinedClick = { },
            outlinedContent = cancelButtonText,
            cancelable = true,
        )
    }

/**
 * Uses the Vertical layout with a long action label and a shorter outlined label, so the two
 * buttons hold text of uneven length.
 */
internal val verticalPreview: @Composable () -> Unit =
    {
        BaseActionDialog(
            onDismissRequest = { },
            title = "Warning",
            message =
                "Are you sure you want to perform this action? " +
                    "This action cannot be undone.",
            layout = DialogButtonLayout.Vertical,
            onAction = { },
            actionContent = longPrimaryButtonText,
            onOutlinedClick = { },
            outlinedContent = longPrimaryText,
            cancelable = true,
        )
    }

/**
 * dimensionResource returns a Dp; taking its value and calling sp keeps the number unscaled, so a
 * value of 16 becomes 16.sp. maxLines = 1 keeps the label on one line.
 */
internal val confirmButtonText: @Composable () -> Unit =
    {
        AppThemeText(
            text = "Confirm",
            fontSize =
                dimensionResource(
                    id =
                        com.norlenex.ai.resources.R.dimen
                            .sw_16sp,
                ).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }

/**
 * Same style as the Confirm label, with no color passed, so AppThemeText's own default color
 * applies.
 */
internal val cancelButtonText: @Composable () -> Unit =
    {
        AppThemeText(
            text = "Cancel",
            fontSize =
                dimensionResource(
                    id =
                        com.norlenex.ai.resources.R.dimen
                            .sw_16sp,
                ).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }

/**
 * Uses onPrimary, the scheme's color for content on primary backgrounds, since this label fills
 * the action slot of the vertical dialog.
 */
internal val longPrimaryButtonText: @Composable () -> Unit =
    {
        AppThemeText(
            text = "Very Long Action Button Text",
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize =
                dimensionResource(
                    id =
                        com.norlenex.ai.resources.R.dimen
                            .sw_16sp,
                ).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }

/**
 * Uses primary rather than onPrimary, since this label fills the outlined slot of the vertical
 * dialog.
 */
internal val longPrimaryText: @Composable () -> Unit =
    {
        AppThemeText(
            text = "Very Long",
            color = MaterialTheme.colorScheme.primary,
            fontSize =
                dimensionResource(
                    id =
                        com.norlenex.ai.resources.R.dimen
                            .sw_16sp,
                ).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
