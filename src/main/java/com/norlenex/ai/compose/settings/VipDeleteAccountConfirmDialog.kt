/*
 * Shows a one-button dialog telling a VIP user about account deletion, with one highlighted phrase
 * inside the message. Both closing the dialog and pressing its button call the same `onConfirm`
 * callback. A themed preview renders it with a no-op callback.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.themeGoldenText
import com.norlenex.ai.resources.R

/**
 * Account deletion dialog for VIP users.
 *
 * The `pro_member` param of [R.string.vip_delete_account_message] is filled with
 * [R.string.vip_delete_account_pro_member], rendered in the golden theme color.
 */
@Composable
fun VipDeleteAccountConfirmDialog(
    onConfirm: () -> Unit,
) {
    // Dismissing the dialog (for example with a back press or an outside tap) is routed to
    // `onConfirm` as well, so the caller cannot tell a dismissal from a button press and must
    // handle both the same way.
    BaseDialog(
        onDismissRequest = onConfirm,
        text = stringResourceParamsAnnotated(
            R.string.vip_delete_account_message,
            StyledStringResourceParamModel(
                "pro_member",
                stringResource(R.string.vip_delete_account_pro_member),
                SpanStyle(color = MaterialTheme.colorScheme.themeGoldenText),
            ),
        ),
        confirmButtonText = stringResource(R.string.global_ok),
        onConfirmClick = onConfirm,
    )
}

/**
 * Wraps the dialog in `AppTheme` so that `themeGoldenText` and the dialog colors resolve from the
 * app's color scheme in previews.
 */
@ThemePreviews
@Composable
fun VipDeleteAccountConfirmDialogPreview() {
    AppTheme {
        VipDeleteAccountConfirmDialog(
            onConfirm = {},
        )
    }
}
