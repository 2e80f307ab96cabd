/*
 * Shows a modal card dialog with an optional title, a message and two buttons: a filled primary
 * action and an outlined secondary action. The buttons are stacked or set side by side depending
 * on DialogButtonLayout. A String overload wraps its texts in AnnotatedString and forwards to the
 * AnnotatedString overload, which does all the layout. A close icon can be added, and showing it
 * switches off back-press and outside-tap dismissal. Two previews exercise each button layout.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.resources.R

/**
 * Plain-string entry point. A null title stays null, so no title row is drawn; a non-null title
 * becomes an unstyled AnnotatedString.
 */
@Composable
fun BaseActionDialog(
    onDismissRequest: () -> Unit,
    title: String? = null,
    message: String,
    layout: DialogButtonLayout,
    onAction: () -> Unit,
    actionContent: @Composable () -> Unit,
    onOutlinedClick: () -> Unit,
    outlinedContent: @Composable () -> Unit,
    needDismissButton: Boolean = false,
    cancelable: Boolean = true
) {
    // Every argument is passed through unchanged; only title and message change type, so both
    // overloads behave the same apart from text styling.
    BaseActionDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let(::AnnotatedString),
        message = AnnotatedString(message),
        layout = layout,
        onAction = onAction,
        actionContent = actionContent,
        onOutlinedClick = onOutlinedClick,
        outlinedContent = outlinedContent,
        needDismissButton = needDismissButton,
        cancelable = cancelable
    )
}

/**
 * onAction and onOutlinedClick are only invoked from button clicks and never dismiss the dialog
 * themselves, so callers must hide it in those callbacks if needed. onDismissRequest fires from
 * the close icon and, when enabled, from back press or an outside tap.
 */
@Composable
fun BaseActionDialog(
    onDismissRequest: () -> Unit,
    title: AnnotatedString? = null,
    message: AnnotatedString,
    layout: DialogButtonLayout,
    onAction: () -> Unit,
    actionContent: @Composable () -> Unit,
    onOutlinedClick: () -> Unit,
    outlinedContent: @Composable () -> Unit,
    needDismissButton: Boolean = false,
    cancelable: Boolean = true
) {
    // Back and outside-tap dismissal require cancelable to be true and no close button. With
    // cancelable = true and needDismissButton = true, both come out false, so the close icon is
    // the only way to dismiss.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = cancelable && !needDismissButton,
            dismissOnClickOutside = cancelable && !needDismissButton,
            usePlatformDefaultWidth = false
        )
    ) {
        // Because usePlatformDefaultWidth is false, the platform's default width is not applied,
        // and this full-width Box with sw_32dp horizontal padding sets the card's width instead.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // Stacks the optional close icon and the content column in one Box, so the icon
                // can be pinned to a corner without taking space in the column's flow.
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The close icon sits in the top-end corner. The Column is emitted after it,
                    // so it is laid out over the same area rather than pushed down.
                    if (needDismissButton) {
                        // clip(CircleShape) comes before clickable, so the press ripple is bounded
                        // to a circle around the icon. A click calls onDismissRequest directly,
                        // whatever the cancelable flag is.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(dimensionResource(R.dimen.sw_8dp))
                                .clip(CircleShape)
                                .clickable { onDismissRequest() }
                        ) {
                            Icon(
                                imageVector = IconPack.Close,
                                contentDescription = "Close",
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                                tint = MaterialTheme.colorScheme.mainText
                            )
                        }
                    }

                    // All children, the title, message and button group, are spaced by sw_16dp and
                    // inset by sw_24dp. Buttons follow the message in the same column.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(dimensionResource(R.dimen.sw_24dp)),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp))
                    ) {
                        // A null title skips this text entirely, so no empty row or extra sw_16dp
                        // gap is left above the message.
                        if (title != null) {
                            // The title is centred, and its line height equals its font size (both
                            // sw_16sp), so a wrapped title stays tight.
                            AppThemeText(
                                text = title,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center,
                                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                                )
                            )
                        }

                        // The message is start-aligned, unlike the centred title, and uses sw_14sp
                        // text with sw_20sp line height for longer paragraphs.
                        AppThemeText(
                            text = message,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                textAlign = TextAlign.Start,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                            )
                        )

                        // The layout value only changes button order and arrangement; both
                        // branches use the same colours, shapes, minimum height and callbacks.
                        when (layout) {
                            // Both buttons fill the width and are stacked sw_12dp apart, with the
                            // primary action on top.
                            DialogButtonLayout.Vertical -> {
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // 主按钮（在上方）
                                    Button(
                                        modifier = Modifier
                                            .heightIn(min = dimensionResource(R.dimen.sw_40dp))
                                            .fillMaxWidth(),
                                        shape = CircleShape,
                                        onClick = onAction,
                                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                                    ) {
                                        // The slot content is supplied by the caller, so label
                                        // text, truncation and icons are decided outside this
                                        // function.
                                        actionContent()
                                    }

                                    // 次按钮（在下方）
                                    OutlinedButton(
                                        modifier = Modifier
                                            .heightIn(min = dimensionResource(R.dimen.sw_40dp))
                                            .fillMaxWidth(),
                                        shape = CircleShape,
                                        onClick = onOutlinedClick,
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            containerColor = Color.Transparent,
                                            contentColor = MaterialTheme.colorScheme.primary
                                        ),
                                        border = BorderStroke(dimensionResource(R.dimen.sw_1dp), MaterialTheme.colorScheme.primary)
                                    ) {
                                        // This slot is rendered inside OutlinedButton with primary
                                        // as content colour, so plain Text here takes the primary
                                        // colour unless it sets its own.
                                        outlinedContent()
                                    }
                                }
                            }

                            // Each button gets weight(1f), so the row minus the sw_8dp gap is
                            // split evenly: the outlined button on the left, the primary action on
                            // the right.
                            DialogButtonLayout.Horizontal -> {
                                // Alignment.Top keeps both buttons aligned at their top edge when
                                // one label wraps and grows taller than the sw_40dp minimum
                                // height.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // 次按钮（左侧）
                                    OutlinedButton(
                                        modifier = Modifier
                                            .weight(1f)
                                            .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                                        shape = CircleShape,
                                        onClick = onOutlinedClick,
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            containerColor = Color.Transparent,
                                            contentColor = MaterialTheme.colorScheme.primary
                                        ),
                                        border = BorderStroke(dimensionResource(R.dimen.sw_1dp), MaterialTheme.colorScheme.primary)
                                    ) {
                                        // With half the row each, long labels may wrap. The
                                        // previews pass maxLines = 1 with an ellipsis to keep a
                                        // single line.
                                        outlinedContent()
                                    }

                                    // 主按钮（右侧）
                                    Button(
                                        modifier = Modifier
                                            .weight(1f)
                                            .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                                        shape = CircleShape,
                                        onClick = onAction,
                                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                                    ) {
                                        // Same slot as in the vertical branch, but here the
                                        // primary action is placed second, on the right.
                                        actionContent()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * 预览：Horizontal
 */
@ThemePreviews
@Composable
private fun BaseActionDialogHorizontalPreview() {
    // Wrapped in AppTheme so the colorScheme values such as mainText, surface and primary resolve
    // as they do in the app.
    AppTheme {
        // Uses the String overload with a title and the close icon, so this preview shows the
        // title row, the corner icon and the side-by-side buttons.
        BaseActionDialog(
            onDismissRequest = {},
            title = "标题",
            message = "标题",
            layout = DialogButtonLayout.Horizontal,
            onAction = {},
            actionContent = { Text(text = "标题标题", maxLines = 1, overflow = TextOverflow.Ellipsis) },
            onOutlinedClick = {},
            outlinedContent = { Text(text = "标题标题", maxLines = 1, overflow = TextOverflow.Ellipsis) },
            needDismissButton = true,
            cancelable = true,
        )
    }
}

/**
 * 预览：Vertical
 */
@ThemePreviews
@Composable
private fun BaseActionDialogVerticalPreview() {
    // Preview for the stacked layout under the same theme.
    AppTheme {
        // A null title checks that the message becomes the first item in the column, with the
        // close icon still shown.
        BaseActionDialog(
            onDismissRequest = {},
            title = null,
            message = "标题",
            layout = DialogButtonLayout.Vertical,
            onAction = {},
            actionContent = { Text(text = "确定") },
            onOutlinedClick = {},
            outlinedContent = { Text(text = "取消") },
            needDismissButton = true,
            cancelable = true,
        )
    }
}
