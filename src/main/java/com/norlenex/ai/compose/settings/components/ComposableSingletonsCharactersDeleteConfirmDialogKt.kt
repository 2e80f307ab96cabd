/*
 * Stores three composable lambdas for the character delete confirmation. Two of them are RowScope
 * labels, cancel and delete, and the third is a sample dialog whose callbacks do nothing. Each
 * lambda sits in a private field that is set up once with the object. Its own internal getter
 * hands it out, so callers get the same instance every time.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

@Suppress("ObjectPropertyName")
object ComposableSingletonsCharactersDeleteConfirmDialogKt {
    /**
     * The label reads its text, color and size from resources and the theme at composition time,
     * so they follow the current locale and color scheme.
     */
    private var cancelText: @Composable (RowScope.() -> Unit) = @Composable {
        // The dimension is read as Dp and its raw number is reused as sp, so a 16dp resource would
        // become 16.sp.
        AppThemeText(
            text = stringResource(id = R.string.user_cancel),
            color = MaterialTheme.colorScheme.descriptionText,
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }

    internal fun getCancelText(): @Composable (RowScope.() -> Unit) = cancelText

    private var deleteConfirmDialogPreview: @Composable (() -> Unit) = @Composable {
        // Both callbacks are empty lambdas, so dismissing or confirming the dialog has no effect.
        CharactersDeleteConfirmDialog(
            onDismissRequest = { },
            onConfirm = { }
        )
    }

    internal fun getDeleteConfirmDialogPreview(): @Composable (() -> Unit) = deleteConfirmDialogPreview

    /**
     * This label matches the cancel label in size and weight, and only its text and its onError
     * color differ.
     */
    private var deleteText: @Composable (RowScope.() -> Unit) = @Composable {
        AppThemeText(
            text = stringResource(id = R.string.user_delete),
            color = MaterialTheme.colorScheme.onError,
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }

    internal fun getDeleteText(): @Composable (RowScope.() -> Unit) = deleteText
}
