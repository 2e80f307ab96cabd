/*
 * Holds ready-made Compose content lambdas for the update dialog, each created once as a property
 * of a singleton object and reused wherever referenced. Two lambdas supply button labels for a
 * Row-scoped button slot. The other two wrap ForceUpdateContent in a full-width padded Box,
 * differing only in whether the later button is shown.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.imageUnlockMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

internal object ForceUpdateDialogSingletons {
    /**
     * The RowScope receiver lets this lambda be passed directly as a button's content slot; it
     * renders only the localized label in the body-medium style.
     */
    val updateNowButtonContent: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.force_update_button_update_now),
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Starts from the theme's textStyle and forces the imageUnlockMask color to alpha 1 so the
     * label is fully opaque whatever that color's own alpha is. The font size reads a dimension
     * resource and reuses its numeric value as sp, so a resource resolving to 12 gives 12.sp text,
     * then underlines it.
     */
    val laterButtonContent: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.force_update_button_later),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.imageUnlockMask.copy(alpha = 1f),
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                textDecoration = TextDecoration.Underline
            )
        )
    }

    /**
     * Passing showLaterButton = false leaves only the update action, and both click handlers do
     * nothing.
     */
    val forcedUpdateContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(dimensionResource(R.dimen.sw_16dp)),
            contentAlignment = Alignment.TopStart
        ) {
            ForceUpdateContent(
                title = stringResource(R.string.force_update_title),
                message = stringResource(R.string.force_update_message),
                showLaterButton = false,
                onUpdateClick = {},
                onLaterClick = {}
            )
        }
    }

    /**
     * Identical to forcedUpdateContent except showLaterButton = true, which adds the later action.
     */
    val optionalUpdateContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(dimensionResource(R.dimen.sw_16dp)),
            contentAlignment = Alignment.TopStart
        ) {
            ForceUpdateContent(
                title = stringResource(R.string.force_update_title),
                message = stringResource(R.string.force_update_message),
                showLaterButton = true,
                onUpdateClick = {},
                onLaterClick = {}
            )
        }
    }
}
