/*
 * Holds composable lambdas that draw the button labels of a role-play creation coins dialog, plus
 * a dialog that puts them together. Each label is single-line, medium-weight text whose size comes
 * from the sw_16sp dimension. The unlimited variants add a MemberMark after the text.
 * coinsDialogPreview uses previewGetCoinsLabel as the outlined button content and
 * previewUnlimitedLabel as the action content of a BaseActionDialog, with empty callbacks, so
 * pressing a button or asking to dismiss does nothing.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.dialog.BaseActionDialog
import com.norlenex.ai.comp.component.dialog.DialogButtonLayout
import com.norlenex.ai.comp.component.member.MemberMark
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * Because the lambdas live in an object, each is created once, so every caller that passes one as
 * slot content gets the same instance on every recomposition.
 */
object ComposableSingletonsRolePlayCreateWrapperScreenKt {
    /**
     * The font size takes the raw value of the sw_16sp dimension and reads it as sp, so the text
     * follows that resource. maxLines = 1 keeps the label on one line.
     */
    internal val getCoinsLabel: @Composable () -> Unit = @Composable {
        AppThemeText(
            text = stringResource(id = R.string.roleplay_create_coins_dialog_get_coins),
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }

    /**
     * The Row centres its children on both axes, so the text and MemberMark stay together in the
     * middle of the slot they fill.
     */
    internal val unlimitedLabel: @Composable () -> Unit = @Composable {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppThemeText(
                text = stringResource(id = R.string.roleplay_create_coins_dialog_unlimited),
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
            // The gap from the sw_4dp dimension keeps the mark from touching the end of the text.
            Spacer(modifier = Modifier.width(width = dimensionResource(id = R.dimen.sw_4dp)))
            MemberMark()
        }
    }

    /**
     * Same layout as unlimitedLabel. coinsDialogPreview passes this copy as its action content.
     */
    internal val previewUnlimitedLabel: @Composable () -> Unit = @Composable {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppThemeText(
                text = stringResource(id = R.string.roleplay_create_coins_dialog_unlimited),
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(width = dimensionResource(id = R.dimen.sw_4dp)))
            MemberMark()
        }
    }

    /**
     * Same as getCoinsLabel. coinsDialogPreview passes this copy as its outlined button content.
     */
    internal val previewGetCoinsLabel: @Composable () -> Unit = @Composable {
        AppThemeText(
            text = stringResource(id = R.string.roleplay_create_coins_dialog_get_coins),
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }

    /**
     * Each remembered empty lambda stays the same across recompositions and does nothing when
     * called. The title and message come from the roleplay_create_coins_dialog string resources.
     */
    internal val coinsDialogPreview: @Composable () -> Unit = @Composable {
        BaseActionDialog(
            onDismissRequest = remember { { } },
            title = stringResource(id = R.string.roleplay_create_coins_dialog_title),
            message = stringResource(id = R.string.roleplay_create_coins_dialog_message),
            layout = DialogButtonLayout.Vertical,
            onOutlinedClick = remember { { } },
            outlinedContent = previewGetCoinsLabel,
            onAction = remember { { } },
            actionContent = previewUnlimitedLabel,
            cancelable = true
        )
    }
}
