package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.dialog.BaseComponentDialog
import com.norlenex.ai.comp.component.text.AnnotatedStringCombine
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * A styled dialog to inform the user about a refund for a background.
 *
 * This composable displays a dialog with descriptive text including a refund amount
 * with a coin icon, and a confirmation button showing the refund amount.
 *
 * @param refundAmount The amount of coins to be refunded.
 * @param refundName The name of the item (e.g., the background) that is being refunded.
 * @param onConfirm A lambda to be invoked when the user taps the confirmation button.
 * @param onDismiss A lambda to be invoked when the user dismisses the dialog.
 */
@Composable
fun DressUpRefundDialog(
    refundAmount: Int = 0,
    refundName: String = "",
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // The coin and name parameters are filled in first. Any {coinMark} left in the result then
    // becomes the coin icon, drawn from the map passed as inlineContents.
    BaseComponentDialog(
        onDismissRequest = onDismiss,
        text = AnnotatedStringCombine(
            annotatedString = CoinTextUtils.parseAnnotatedText(
                stringResourceParams(
                    R.string.dressup_background_refund_text,
                    StringResourceParamModel("coin", refundAmount),
                    StringResourceParamModel("name", refundName)
                )
            ),
            inlineContentMap = CoinTextUtils.getInlineContentMap(),
        )
    ) {
        // defaultMinSize sets a floor from the dimensions while still letting the button grow to
        // fit the label and coin amount.
        Button(
            onClick = onConfirm,
            shape = CircleShape,
            modifier = Modifier.defaultMinSize(
                minWidth = dimensionResource(R.dimen.sw_192dp),
                minHeight = dimensionResource(R.dimen.sw_40dp)
            ),
            colors = ButtonStyles.defaultButtonStyle()
        ) {
            AppThemeText(
                text = stringResource(R.string.dressup_background_refund_action_get),
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Medium,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            )
            // Gap between the action label and the coin amount.
            Spacer(modifier = Modifier.Companion.size(dimensionResource(R.dimen.sw_8dp)))
            // CoinContainer takes a Long, and the Int amount widens without loss.
            CoinContainer(currentCoins = refundAmount.toLong())
        }
    }
}

/**
 * A preview composable for the [DressUpRefundDialog].
 *
 * Renders the refund dialog with its default values in the theme.
 */
@ThemePreviews
@Composable
fun DressUpRefundDialogPreview() {
    AppTheme {
        // The defaults render a zero refund with an empty name.
        DressUpRefundDialog()
    }
}
