/*
 * Builds a reusable alert-style dialog in Compose: a rounded card with an optional title, a
 * scrollable message and one or two pill-shaped buttons, plus a corner close icon when a dismiss
 * callback is given without a dismiss label. BaseDialogContent draws the card itself. The
 * AnnotatedString BaseDialog places that card in a full-width Dialog window and sets how back
 * presses and outside taps behave. The String BaseDialog only wraps its text and delegates to that
 * overload. Both BaseDialogContent and BaseDialog run the same null checks on dismissButtonText
 * and onDismissClick to choose between a dismiss button, a close icon or neither, so those checks
 * must change together.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.onBlackSurfaceText
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.resources.R

/**
 * Base dialog content that can be used across the app
 * @param text The main message text to display.
 * @param textAlign optional [TextAlign] for the [text] block. Pass [TextAlign.Start] to align left.
 * @param confirmButtonText text for the confirm button (can be empty string)
 * @param onConfirmClick callback invoked when confirm button is clicked
 * @param dismissButtonText optional text for the dismiss button (null to hide)
 * @param onDismissClick optional callback invoked when dismiss button is clicked
 * @param title optional title text (null to hide title)
 * @param isDark whether to use dark theme colors for the dialog
 * @param buttonLayout layout style for buttons. null uses default layout.
 * @param dismissOutlined whether the dismiss button should use OutlinedButton style
 * @param inlineContent Optional map of inline content for the text block
 */
@Composable
fun BaseDialogContent(
    text: AnnotatedString,
    textAlign: TextAlign? = null,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    title: String? = null,
    isDark: Boolean = false,
    buttonLayout: DialogButtonLayout? = DialogButtonLayout.Vertical,
    dismissOutlined: Boolean = false,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    // A dismiss callback without a dismiss button text is shown as a close icon
    val showCloseButton = onDismissClick != null && dismissButtonText == null
    // Card and text colours are chosen as a pair, so every text in the card stays readable on the
    // chosen surface; isDark does not depend on the system theme, only on the caller.
    val cardColor = if (isDark) {
        MaterialTheme.colorScheme.themeBlackSurface
    } else {
        MaterialTheme.colorScheme.surface
    }
    val textColor = if (isDark) {
        MaterialTheme.colorScheme.onBlackSurfaceText
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    // Button composables
    val confirmButton = @Composable { modifier: Modifier ->
        Button(
            onClick = onConfirmClick,
            modifier = modifier,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
            ),
        ) {
            // maxLines = 1 keeps a long label on one line, so buttons in the horizontal row keep
            // the same height.
            AppThemeText(
                text = confirmButtonText,
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
    }

    // Takes a Modifier so each layout branch below can size the same button differently (equal
    // weights in a row, a minimum width in a column). It emits nothing unless both the label and
    // the callback are non-null.
    val dismissButton = @Composable { modifier: Modifier ->
        if (onDismissClick != null && dismissButtonText != null) {
            // The outlined variant draws its label and border in the primary colour on a
            // transparent container, while the text variant uses textColor and so follows isDark.
            if (dismissOutlined) {
                OutlinedButton(
                    onClick = onDismissClick,
                    modifier = modifier,
                    shape = CircleShape,
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.primary,
                    ),
                    border = BorderStroke(
                        width = dimensionResource(R.dimen.sw_1dp),
                        color = MaterialTheme.colorScheme.primary,
                    ),
                ) {
                    AppThemeText(
                        text = dismissButtonText,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            } else {
                TextButton(
                    onClick = onDismissClick,
                    modifier = modifier,
                ) {
                    AppThemeText(
                        text = dismissButtonText,
                        color = textColor,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
        }
    }

    // The horizontal sw_32dp padding sets the side margins, because BaseDialog turns off the
    // platform default width. The Box also gives the close icon a parent it can align to TopEnd,
    // over the card's top-right corner.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = cardColor,
            ),
        ) {
            // The horizontal centring here also centres the vertical button column and the title.
            // The spacedBy gap separates title, message and buttons only when they are present.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_24dp)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Title
                if (title != null) {
                    // The title is always centred, whatever textAlign says; textAlign only affects
                    // the message.
                    AppThemeText(
                        text = title,
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = textColor,
                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }

                // Message
                AppThemeText(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = textColor,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        textAlign = textAlign ?: TextAlign.Start,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    ),
                    modifier = Modifier
                        .heightIn(max = dimensionResource(R.dimen.sw_300dp))
                        .verticalScroll(rememberScrollState()),
                    inlineContent = inlineContent,
                )

                // This is true only when both the label and the callback exist. In that case
                // showCloseButton is false, so a dialog never shows both a dismiss button and a
                // close icon.
                val showDismissButton = dismissButtonText != null && onDismissClick != null
                when {
                    // The row layout is used only when there is a second button to share it. A
                    // Horizontal request with a confirm button alone falls through to the column,
                    // and so does a null buttonLayout.
                    showDismissButton && buttonLayout == DialogButtonLayout.Horizontal -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Both buttons get weight(1f), so they split the row width equally
                            // after the sw_8dp gap: each takes (rowWidth − gap) / 2. Dismiss sits
                            // on the left and confirm on the right.
                            dismissButton(
                                Modifier
                                    .weight(1f)
                                    .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                            )

                            confirmButton(
                                Modifier
                                    .weight(1f)
                                    .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                            )
                        }
                    }

                    else -> {
                        // Vertical layout (default or when showDismissButton is false)
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // In the column, confirm sits above dismiss, and each is at least
                            // sw_192dp wide, so short labels still give buttons of equal width.
                            confirmButton(
                                Modifier.defaultMinSize(
                                    minWidth = dimensionResource(R.dimen.sw_192dp),
                                    minHeight = dimensionResource(R.dimen.sw_40dp),
                                ),
                            )

                            // This check is needed even though dismissButton checks for null
                            // itself; without it, the column's spacedBy could still reserve a gap
                            // after confirm.
                            if (showDismissButton) {
                                dismissButton(
                                    Modifier.defaultMinSize(
                                        minWidth = dimensionResource(R.dimen.sw_192dp),
                                        minHeight = dimensionResource(R.dimen.sw_40dp),
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }

        // The icon Box is declared after the Card, so it is drawn on top of it. The sw_8dp padding
        // is applied before clip and clickable, so the touch target is the circle around the icon,
        // inset from the corner.
        if (showCloseButton) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .clickable(onClick = { onDismissClick.invoke() }),
            ) {
                // contentDescription is null, so screen readers get no label for this control from
                // the Icon.
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon,
                )
            }
        }
    }
}

/**
 * Hosts BaseDialogContent in a Dialog window. onDismissRequest handles only the window's own
 * dismiss triggers (back press and outside tap); the dismiss button and the close icon call
 * onDismissClick instead, so a caller that wants one close path must pass the same action to both.
 */
@Composable
fun BaseDialog(
    onDismissRequest: () -> Unit,
    text: AnnotatedString,
    textAlign: TextAlign? = null,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    title: String? = null,
    isDark: Boolean = false,
    buttonLayout: DialogButtonLayout? = DialogButtonLayout.Vertical,
    dismissOutlined: Boolean = false,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    // This repeats the check in BaseDialogContent. If the close icon is shown, back press and
    // outside tap are turned off, so onDismissRequest is never called from them. For example,
    // passing onDismissClick with dismissButtonText = null leaves only the icon and the confirm
    // button as ways out.
    val showCloseButton = onDismissClick != null && dismissButtonText == null

    // With a close icon the dialog can only be closed through it
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = !showCloseButton,
            dismissOnClickOutside = !showCloseButton,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // With usePlatformDefaultWidth = false, the window does not cap the content's width, so
        // BaseDialogContent fills the screen width minus its own sw_32dp side padding.
        BaseDialogContent(
            text = text,
            textAlign = textAlign,
            confirmButtonText = confirmButtonText,
            onConfirmClick = onConfirmClick,
            dismissButtonText = dismissButtonText,
            onDismissClick = onDismissClick,
            title = title,
            isDark = isDark,
            buttonLayout = buttonLayout,
            dismissOutlined = dismissOutlined,
            inlineContent = inlineContent,
        )
    }
}

/**
 * A convenience overload for plain text. It turns text into an AnnotatedString with no styling and
 * passes every other argument unchanged, so its behaviour matches the AnnotatedString overload in
 * every other respect.
 */
@Composable
fun BaseDialog(
    onDismissRequest: () -> Unit,
    text: String,
    textAlign: TextAlign? = null,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    title: String? = null,
    isDark: Boolean = false,
    buttonLayout: DialogButtonLayout? = DialogButtonLayout.Vertical,
    dismissOutlined: Boolean = false,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    BaseDialog(
        onDismissRequest = onDismissRequest,
        text = AnnotatedString(text),
        textAlign = textAlign,
        confirmButtonText = confirmButtonText,
        onConfirmClick = onConfirmClick,
        dismissButtonText = dismissButtonText,
        onDismissClick = onDismissClick,
        title = title,
        isDark = isDark,
        buttonLayout = buttonLayout,
        dismissOutlined = dismissOutlined,
        inlineContent = inlineContent,
    )
}

@ThemePreviews
@Composable
fun BaseDialogPreview() {
    AppTheme {

    }
}

@ThemePreviews
@Composable
fun BaseDialogWithCloseButtonPreview() {
    AppTheme {

    }
}

@ThemePreviews
@Composable
fun BaseDialogDarkPreview() {
    AppTheme {

    }
}
