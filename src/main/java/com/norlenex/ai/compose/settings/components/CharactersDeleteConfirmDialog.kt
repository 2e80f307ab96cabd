/*
 * Shows a modal confirmation before characters are deleted, with a tip, a "don't remind me"
 * toggle, and cancel and delete buttons. The toggle's state lives only in this composable, and the
 * delete button hands its current value to onConfirm, so the caller decides both the deletion and
 * whether to skip this prompt later. Back press and taps outside are turned off, so the cancel
 * button and the top-corner close icon are the only shown ways to reach onDismissRequest. The
 * dialog never hides itself; it stays on screen for as long as the caller keeps it in composition.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.icons.iconpack.TickBound
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.titleText
import com.norlenex.ai.resources.R

/**
 * onDismissRequest runs for both cancel and close, and onConfirm gets true when the user ticked
 * the "don't remind" row before tapping delete, else false.
 */
@Composable
fun CharactersDeleteConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (Boolean) -> Unit,
) {
    // Starts unchecked on every fresh showing, because remember keeps the value across
    // recompositions but drops it once the dialog leaves composition. Every toggle writes here and
    // recomposes the circle's fill, border and tick together.
    var checked by remember { mutableStateOf(false) }

    // With both dismiss flags false, the window passes no back or outside-tap events on as
    // dismissal. usePlatformDefaultWidth = false drops the platform's width cap, so the Box below
    // sets the width as full screen minus its horizontal padding.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The Box stacks the card and the close button in one layer. The close button comes later,
        // so it draws over the card's top-end corner instead of taking a row of its own.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
        ) {
            // The card fills the width left after the outer horizontal padding. Its surface color
            // is the background behind all three sections.
            Card(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // Tip, toggle row and button row are spaced evenly by spacedBy and centred
                // horizontally. The inner padding keeps them clear of the rounded corners and of
                // the overlaid close icon.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_24dp)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 1. 提示文字
                    AppThemeText(
                        text = stringResource(R.string.user_character_delete_tip),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            textAlign = TextAlign.Start,
                            lineHeight =  dimensionResource(R.dimen.sw_20sp).value.sp
                        )
                    )

                    // 3. 不再提醒复选框
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(interactionSource = null, indication = null) { checked = !checked },
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        // 使用 Box 模拟 Checkbox，完全遵循主题
                        Box(
                            modifier = Modifier
                                .padding(
                                    vertical = dimensionResource(R.dimen.sw_3dp)
                                )
                                .size(dimensionResource(R.dimen.sw_14dp))
                                .background(
                                    color = if (checked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme
                                        .surface,
                                    shape = CircleShape
                                )
                                .then(
                                    if (!checked) {
                                        // The outline appears only while unchecked. When checked,
                                        // the filled primary circle and tick mark the state
                                        // instead, so both states keep the same outer size.
                                        Modifier.border(
                                            dimensionResource(R.dimen.sw_1dp),
                                            MaterialTheme.colorScheme.descriptionText,
                                            CircleShape
                                        )
                                    } else Modifier
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // Both the circle and its label sit in a Row that is clickable with no
                            // ripple, so a tap anywhere on the row flips checked. The Box only
                            // draws the state and has no click handling of its own.
                            if (checked) {
                                // The tick is left out of composition entirely while unchecked,
                                // not just hidden. With no contentDescription, the tick gives no
                                // spoken label of its own.
                                Icon(
                                    IconPack.TickBound,
                                    contentDescription = null,
                                    modifier = Modifier.size(dimensionResource(R.dimen.sw_8dp)),
                                    tint = MaterialTheme.colorScheme.onBlackMask
                                )
                            }
                        }
                        // The row aligns to Top, so the label's line height decides where the
                        // circle sits. For example, a circle of 14 with 3 of padding above and
                        // below fills 3 + 14 + 3 = 20, one full label line, so the circle is
                        // centred on the first line even if the text wraps.
                        AppThemeText(
                            text = stringResource(R.string.user_not_remind),
                            color = MaterialTheme.colorScheme.titleText,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        )
                    }

                    // 4. 按钮行：按钮高度 40dp
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        // 取消按钮
                        OutlinedButton(
                            onClick = onDismissRequest,
                            modifier = Modifier
                                .weight(1f)
                                .size(width = 0.dp, height = dimensionResource(R.dimen.sw_40dp)),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_20dp)),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.Transparent,
                                contentColor = MaterialTheme.colorScheme.descriptionText
                            ),
                            border = androidx.compose.foundation.BorderStroke(
                                dimensionResource(R.dimen.sw_1dp),
                                MaterialTheme.colorScheme.descriptionText
                            )
                        ) {
                            // Each button has weight(1f) and a declared width of 0, so the weight
                            // alone sets its width. With a 300-wide row and a spacing of 16, each
                            // button gets (300 − 16) / 2 = 142, while size fixes only the height.
                            AppThemeText(
                                text = stringResource(R.string.user_cancel),
                                color = MaterialTheme.colorScheme.descriptionText,
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                            )
                        }

                        // 删除按钮
                        Button(
                            onClick = { onConfirm(checked) },
                            modifier = Modifier
                                .weight(1f)
                                .size(width = 0.dp, height = dimensionResource(R.dimen.sw_40dp)),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_20dp)),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.error
                            )
                        ) {
                            // The delete button reads checked at the moment of the tap, so the
                            // flag passed to onConfirm always matches what the circle shows. The
                            // error container color and onError text mark this as the destructive
                            // choice.
                            AppThemeText(
                                text = stringResource(R.string.common_delete_action),
                                color = MaterialTheme.colorScheme.onError,
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                            )
                        }
                    }
                }
            }

            // Padding comes before clip and clickable, so it shifts the icon in from the card
            // corner but stays outside the tappable circle. The clip comes before clickable, so
            // the ripple is round and only the icon-sized area takes taps.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .clickable { onDismissRequest() }
            ) {
                // The close icon has no contentDescription, so it carries no spoken label. Its
                // tint comes from the theme's icon color, the same in both light and dark.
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
 * The ThemePreviews annotation renders the dialog for the theme variants it defines, using no-op
 * callbacks.
 */
@ThemePreviews
@Composable
fun CharactersDeleteConfirmDialogPreview() {
    // The dialog reads custom colorScheme entries such as descriptionText and onBlackMask, so the
    // preview wraps it in the app theme.
    AppTheme {
        // The preview always shows the unchecked initial state. Tapping or confirming in the
        // preview changes nothing outside the dialog, since onConfirm ignores the flag.
        CharactersDeleteConfirmDialog(
            onDismissRequest = {},
            onConfirm = {}
        )
    }
}
