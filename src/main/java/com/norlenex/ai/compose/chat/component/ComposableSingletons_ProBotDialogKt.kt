/*
 * Supplies the continue-button label for a RowScope and a ProBotDialog set up with a sample avatar
 * address and no-op callbacks.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * The font size takes the numeric value of a Dp dimension and relabels it as sp, unlike
 * dimensionResourceSp used elsewhere; a resource resolving to 16 gives 16.sp.
 */
internal val proBotContinueLambda: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(id = R.string.pro_bot_continue),
        fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Both onDismiss and onContinueClick are empty, so the dialog stays on screen whatever is tapped.
 */
internal val proBotDialogLambda: @Composable ((() -> Unit)) = {
    ProBotDialog(
        botAvatar = "https://example.com/avatar.jpg",
        onDismiss = { },
        onContinueClick = { }
    )
}
