/*
 * Shows a modal dialog card that describes the chat memory feature. Depending on whether memory is
 * already enabled, it either says the feature is active or offers a button that routes the user to
 * the membership entry. The caller owns all state: visibility and the enabled flag come in as
 * parameters, and every action goes back out through callbacks, so the dialog hides only when the
 * caller sets visible to false. Back press and outside taps are disabled, so the close icon and
 * the upgrade button are the only ways to trigger onDismissRequest. Two previews render the dialog
 * in each memoryEnabled state.
 */
package com.norlenex.ai.compose.memory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.memoryBackgroundGradientBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

/**
 * onVipClick receives the entry type and a source tag string. onTrackMemoryClick defaults to a
 * no-op, so callers that don't track the tap can omit it.
 */
@Composable
fun ChatMemoryPopup(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    memoryEnabled: Boolean,
    onVipClick: (MemberEntryType, String) -> Unit,
    onTrackMemoryClick: () -> Unit = {}
) {
    // Returning early removes the Dialog from composition entirely, so nothing of it stays on
    // screen while hidden.
    if (!visible) return
    // usePlatformDefaultWidth = false lets the content span the full window width, so the outer
    // Box's horizontal padding alone sets the gap to the screen edges.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The card and the close button are siblings here, and the close button is declared last.
        // It therefore draws above the card and its artwork and receives taps there first.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))) {
            // Top padding is applied before background, so the gradient and rounded shape start
            // below that padded strip. This leaves room above the card for artwork that rises out
            // of it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.sw_46dp))
                    .background(
                        MaterialTheme.colorScheme.memoryBackgroundGradientBrush,
                        RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                    )
            ) {
                // The corner radius matches the card background's radius, so the mark's outer edge
                // follows the card's curve.
                Image(
                    painter = painterResource(R.drawable.ic_member_dialog_mark_top_end),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clip(
                            RoundedCornerShape(
                                topEnd = dimensionResource(R.dimen.sw_16dp) // 只發切角
                            )
                        )
                )



                // The artwork is sized to 0.46666667 of the card width, e.g. 140dp on a 300dp-wide
                // card. It is then shifted up 46dp so it overhangs the card top. Box does not clip
                // its children by default, so the overhang stays visible.
                Image(
                    painter = painterResource(R.drawable.ic_memory_top),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(0.46666667f)
                        .offset(y = (-46).dp)
                        .align(Alignment.TopEnd)
                )
                // Children default to start alignment, but the upgrade button overrides this with
                // its own CenterHorizontally alignment.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_24dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The dimension's numeric value is reused as sp, e.g. a resource resolving
                        // to 16dp gives 16sp. The title therefore still scales with the user's
                        // font size setting.
                        AppThemeText(
                            text = stringResource(R.string.chat_memory),
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = MaterialTheme.colorScheme.headlineText,
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                        // clip comes before background, so the gradient is cut to a circle shape.
                        // padding comes after background, so the gradient also fills the space
                        // around the label.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.buttonGradientBrush)
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_4dp),
                                    vertical = dimensionResource(R.dimen.sw_2dp)
                                )
                        ) {
                            // Setting line height equal to font size keeps the pill only one tight
                            // text line tall plus its vertical padding.
                            AppThemeText(
                                text = stringResource(R.string.home_pro),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.onGradientButton,
                                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                    lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
                    AppThemeText(
                        text = stringResource(R.string.chat_memory_desc),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.headlineText,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        )
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
                    // When memory is already on, a status line replaces the button, so an enabled
                    // user has no path to onVipClick from this dialog.
                    if (memoryEnabled) {
                        AppThemeText(
                            text = stringResource(R.string.chat_memory_active),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onGradientButton,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                            )
                        )
                    } else {
                        // A click runs three callbacks in a fixed order within the same event.
                        // First comes the membership entry with the memory feature type and this
                        // popup's source tag, then the tracking hook, then dismissal.
                        Button(
                            onClick = {
                                onVipClick(MemberEntryType.MEMORY_FEATURE, "memory_popup")
                                onTrackMemoryClick()
                                onDismissRequest()
                            },
                            modifier = Modifier
                                .sizeIn(
                                    minWidth = dimensionResource(R.dimen.sw_192dp),
                                    minHeight = dimensionResource(R.dimen.sw_40dp)
                                )
                                .align(Alignment.CenterHorizontally),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.tertiary,
                                contentColor = MaterialTheme.colorScheme.onBlackMask
                            )
                        ) {
                        }
                    }
                }
            }
            // The close button reuses the card's top padding so it lands on the card's top-right
            // corner. Clipping to a circle before clickable keeps the ripple round, and the
            // padding after clickable makes the touch area larger than the icon itself.
            Box(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.sw_46dp))
                    .align(Alignment.TopEnd)
                    .clip(CircleShape)
                    .clickable(onClick = onDismissRequest)
                    .padding(dimensionResource(R.dimen.sw_8dp))
            ) {
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon
                )
            }
        }
    }
}

/**
 * Previews the non-member state, which shows the upgrade button. All callbacks are no-ops, and
 * onTrackMemoryClick falls back to its default.
 */
@ThemePreviews
@Composable
fun ChatMemoryPopupPreview() {
    AppTheme {
        ChatMemoryPopup(
            visible = true,
            onDismissRequest = {},
            memoryEnabled = false,
            onVipClick = { _, _ -> }
        )
    }
}

/**
 * Previews the enabled state, where the active status line takes the place of the upgrade button.
 */
@ThemePreviews
@Composable
fun ChatMemoryPopupVipPreview() {
    AppTheme {
        ChatMemoryPopup(
            visible = true,
            onDismissRequest = {},
            memoryEnabled = true,
            onVipClick = { _, _ -> }
        )
    }
}
