/*
 * Shows a modal dialog that asks the user to unlock a rare image, with a cancel button and an
 * unlock button topped by a coin badge showing the required amount. Back press and outside taps
 * are both disabled, so the cancel button is the dismiss path shown here, and the unlock button
 * only calls onUnlockClick, leaving any coin spending or state change to the caller. The coin
 * badge measures itself after layout and feeds its height back into its own offset, so it settles
 * onto the unlock button's top edge one recomposition after first appearing.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * A null requiredCoins is passed through to CoinContainer as a null Long rather than being
 * replaced with zero, so whatever the badge shows for a missing amount is decided there.
 */
@Composable
fun RareImageUnlockDialog(
    onDismissRequest: () -> Unit,
    requiredCoins: Int?,
    onUnlockClick: () -> Unit
) {
    // Density is read here in the composable scope because the onGloballyPositioned callback below
    // runs outside composition and cannot read LocalDensity; it converts the badge's measured
    // pixel height into dp.
    val density = LocalDensity.current

    // With usePlatformDefaultWidth off, the dialog window no longer caps the content width, so the
    // Card's fillMaxWidth spans the screen minus its own horizontal padding.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_24dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // The image is decorative, so its null contentDescription keeps it out of
                // accessibility services; only its height is fixed, and the width follows the
                // drawable's proportions.
                Image(
                    painter = painterResource(R.drawable.ic_image_rare_mark),
                    contentDescription = null,
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.sw_24dp))
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

                // The font size and line height come from dimension resources read as Dp, and
                // their numeric value is reused as sp. A resource of 16 becomes 16sp, so the text
                // still scales with the user's font size setting.
                AppThemeText(
                    text = stringResource(R.string.create_bot_rare_image_unlock_message),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.headlineText,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                    )
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                // Both children take weight 1f, so they split the row width equally after the
                // spacing between them. Top alignment keeps the two buttons level, because the
                // badge's offset moves it visually without changing the Box's measured height.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel calls the same onDismissRequest given to Dialog. That callback is the
                    // caller's only signal that the user declined, since back press and outside
                    // taps are disabled.
                    OutlinedButton(
                        onClick = onDismissRequest,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                        shape = CircleShape,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.primary
                        ),
                        border = BorderStroke(
                            dimensionResource(R.dimen.sw_1dp),
                            MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text(text = stringResource(R.string.common_cancel))
                    }

                    // The Box exists so the coin badge can be layered over the unlock button at
                    // its top-end corner; the button fills the Box's width, and the Box takes its
                    // size from its content.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Button(
                            onClick = onUnlockClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            AppThemeText(text = stringResource(R.string.create_bot_rare_image_unlock_action))
                        }

                        // The height starts at 0.dp, so on the first frame the badge has no
                        // offset. Once it is positioned, the measured height triggers a
                        // recomposition with the real offset. For example, a 20px badge at density
                        // 2 gives 10.dp and an offset of -5.dp. Because offset does not change the
                        // measured size, the value stays the same afterward and does not loop.
                        var coinContainerHeight by remember { mutableStateOf(0.dp) }

                        // Shift the coin badge up by half its own height so it sits on the button's top edge
                        CoinContainer(
                            currentCoins = requiredCoins?.toLong(),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .onGloballyPositioned { coordinates ->
                                    coinContainerHeight = with(density) { coordinates.size.height.toDp() }
                                }
                                .offset(y = -(coinContainerHeight / 2)),
                            innerPadding = PaddingValues(
                                horizontal = dimensionResource(R.dimen.sw_6dp),
                                vertical = dimensionResource(R.dimen.sw_3dp)
                            ),
                            imageSize = dimensionResource(R.dimen.sw_14dp),
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview uses a fixed sample amount and no-op callbacks so the layout, including the raised
 * coin badge, can be checked without a caller.
 */
@ThemePreviews
@Composable
private fun RareImageUnlockDialogPreview() {
    // AppTheme must wrap the dialog so theme values such as colorScheme.headlineText and primary
    // resolve the same way they do in the app.
    AppTheme {
        RareImageUnlockDialog(
            onDismissRequest = {},
            requiredCoins = 200,
            onUnlockClick = {}
        )
    }
}
