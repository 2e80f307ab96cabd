/*
 * Builds the message shown when a chat mode costs more coins than are available, and displays it
 * either as bare dialog content or as a full dialog. Both composables fill the same string
 * resource with three named parameters: the mode name tinted with the theme's auxLightPurple, a
 * "[coin]" placeholder tied to inline content id "coin", and the cost as text. The coin inline
 * content map, sized by sw_16sp, is passed along with the message. Confirm goes to onGetCoinsClick
 * and dismiss goes to onDismissRequest.
 */
package com.norlenex.ai.compose.topic

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.dialog.BaseDialogContent
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.resources.R

/**
 * This version has no visibility flag, so the caller decides when to compose it.
 */
@Composable
fun InsufficientCoinsDialogContent(modeName: String, requiredCoins: Int, onDismissRequest: () -> Unit, onGetCoinsClick: () -> Unit) {
    // The cost is passed as plain text, so requiredCoins 10 fills coin_cost with "10".
    val message = stringResourceParamsAnnotated(
        R.string.chat_mode_insufficient_coins_message,
        StyledStringResourceParamModel("mode_name", modeName, SpanStyle(color = MaterialTheme.colorScheme.auxLightPurple)),
        StyledStringResourceParamModel("coin_icon", "[coin]", inlineContentId = "coin"),
        StyledStringResourceParamModel("coin_cost", requiredCoins.toString())
    )
    BaseDialogContent(
        message,
        title = stringResource(R.string.chat_mode_insufficient_coins_title),
        confirmButtonText = stringResource(R.string.chat_mode_insufficient_coins_action),
        onConfirmClick = onGetCoinsClick,
        onDismissClick = onDismissRequest,
        inlineContent = CoinTextUtils.getInlineContentMap(dimensionResourceSp(R.dimen.sw_16sp))
    )
}

@Composable
fun InsufficientCoinsDialog(visible: Boolean, modeName: String, requiredCoins: Int, onDismissRequest: () -> Unit, onGetCoinsClick: () -> Unit) {
    // While hidden, the early return composes nothing, so no strings are resolved.
    if (!visible) {
        return
    }
    val message = stringResourceParamsAnnotated(
        R.string.chat_mode_insufficient_coins_message,
        StyledStringResourceParamModel("mode_name", modeName, SpanStyle(color = MaterialTheme.colorScheme.auxLightPurple)),
        StyledStringResourceParamModel("coin_icon", "[coin]", inlineContentId = "coin"),
        StyledStringResourceParamModel("coin_cost", requiredCoins.toString())
    )
    // onDismissRequest is used both as the dialog's dismiss request and as the dismiss button
    // handler, so both paths reach the same callback.
    BaseDialog(
        onDismissRequest,
        message,
        title = stringResource(R.string.chat_mode_insufficient_coins_title),
        confirmButtonText = stringResource(R.string.chat_mode_insufficient_coins_action),
        onConfirmClick = onGetCoinsClick,
        onDismissClick = onDismissRequest,
        inlineContent = CoinTextUtils.getInlineContentMap(dimensionResourceSp(R.dimen.sw_16sp))
    )
}
