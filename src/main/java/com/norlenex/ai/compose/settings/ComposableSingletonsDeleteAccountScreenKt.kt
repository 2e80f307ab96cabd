/*
 * Holds a DeleteAccountScreen preview and two button-label lambdas. Because the labels have a
 * RowScope receiver, they can only be called from Row-scoped content, such as a Material button's
 * content slot.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserModel

/**
 * UserModel() uses every default constructor argument, and the back and confirm callbacks do
 * nothing.
 */
internal val deleteAccountScreenPreview = @Composable {
    DeleteAccountScreen(
        userModel = UserModel(),
        onBackClick = {},
        onDeleteAccountConfirm = {},
    )
}

/**
 * Unlike confirmText, no maxLines limit is set here, so long text may wrap.
 */
internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
    AppThemeText(
        text = stringResource(R.string.user_delete),
        fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Same style as deleteButtonLabel, showing the user_cancel string instead.
 */
internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    AppThemeText(
        text = stringResource(R.string.user_cancel),
        fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium
    )
}
