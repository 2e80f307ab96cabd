/*
 * Draws a gradient-card dialog in Jetpack Compose, with an optional title, a centred message, one
 * or two action buttons and an optional close icon. BaseProDialogContent does all the layout.
 * BaseProDialog puts that content in a Compose Dialog window and decides whether back press and
 * outside taps dismiss it. ProDialogContent and ProDialog wrap a plain String in an
 * AnnotatedString and pass everything else through unchanged. Closing goes through two separate
 * callbacks: onDismissRequest for the window and close icon, and onDismissClick for the secondary
 * button.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.memberDialogGradientBrush
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * Lays out the card without any window. In this composable onDismissRequest is wired only to the
 * close icon, so it does nothing while showCloseButton is false. The messageTextColor default is
 * read from the current theme's colour scheme each time the function is called.
 */
@Composable
fun BaseProDialogContent(
    onDismissRequest: () -> Unit,
    message: AnnotatedString,
    messageTextColor: Color = MaterialTheme.colorScheme.headlineText,
    title: AnnotatedString? = null,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    showCloseButton: Boolean = false,
) {
    // The close icon is a sibling of the Card inside this Box, so it overlays the card instead of
    // taking part in its layout. The 32dp side padding sits on this Box, which keeps the icon's
    // TopEnd alignment at the card's own corner.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
    ) {
        // The Card's container is transparent so the gradient drawn by the inner Box shows
        // through. Both use the same 16dp rounded shape so their corners line up.
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = Color.Transparent
            ),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = MaterialTheme.colorScheme.memberDialogGradientBrush,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                    )
            ) {
                // A decorative image pinned to the top-end corner. It has a null
                // contentDescription, so accessibility services skip it. It is drawn before the
                // Column, so the text and buttons paint over it.
                Image(
                    painterResource(R.drawable.ic_member_dialog_mark_top_end),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd)
                )
                // The two padding calls add up: 24dp on each side, then 32dp on top and 24dp at
                // the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                        .padding(
                            top = dimensionResource(R.dimen.sw_32dp),
                            bottom = dimensionResource(R.dimen.sw_24dp)
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // Title
                    if (title != null) {
                        // The title and the 12dp spacer after it appear only when a title is
                        // given. Without a title, the message starts right at the top padding with
                        // no extra gap.
                        AppThemeText(
                            text = title,
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.headlineText,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                            ),
                        )
                        Spacer(
                            modifier = Modifier
                                .height(
                                    dimensionResource(R.dimen.sw_12dp)
                                )
                        )
                    }

                    // The message is always shown, and its colour comes from the caller instead of
                    // the theme. Line breaks inside the AnnotatedString, like those in the
                    // previews, are rendered as they are.
                    AppThemeText(
                        text = message,
                        style = MaterialTheme.textStyle.copy(
                            color = messageTextColor,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                        ),
                    )

                    Spacer(
                        modifier = Modifier
                            .height(
                                dimensionResource(R.dimen.sw_16dp)
                            )
                    )

                    Row(
                        horizontalArrangement =
                            Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This must stay the exact opposite of the condition below. For example,
                        // if dismissButtonText is "" and onDismissClick is set, no dismiss button
                        // is drawn and isSingleButton is true. The confirm button then gets a
                        // minimum size instead of a weight. When both buttons show, each takes
                        // weight(1f), so they split the row equally.
                        val isSingleButton =
                            dismissButtonText.isNullOrEmpty() || onDismissClick == null

                        // The dismiss button renders only when its text is non-empty and its
                        // callback is non-null.
                        if (!dismissButtonText.isNullOrEmpty() && onDismissClick != null) {
                            // An outlined text button: a 1dp border and the label share the
                            // bgOnBlackMask colour, which sets it apart from the filled confirm
                            // button.
                            TextButton(
                                modifier = Modifier
                                    .weight(1f),
                                colors = ButtonDefaults.textButtonColors(
                                    contentColor = MaterialTheme.colorScheme.bgOnBlackMask
                                ),
                                border = BorderStroke(
                                    dimensionResource(R.dimen.sw_1dp),
                                    MaterialTheme.colorScheme.bgOnBlackMask
                                ),
                                onClick = onDismissClick
                            ) {
                                AppThemeText(
                                    text = dismissButtonText,
                                    color = MaterialTheme.colorScheme.bgOnBlackMask,
                                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }

                        // With a single button, sizeIn sets only minimums (192dp by 40dp), so a
                        // longer label can still widen the button. With two buttons, the shared
                        // weight sets its width instead.
                        Button(
                            modifier = if (isSingleButton)
                                Modifier.sizeIn(
                                    minWidth = dimensionResource(R.dimen.sw_192dp),
                                    minHeight = dimensionResource(R.dimen.sw_40dp),
                                )
                            else Modifier.weight(1f),
                            onClick = onConfirmClick,
                            colors = ButtonStyles.proButtonStyle(),
                        ) {
                            // The confirm label is always white, whatever the theme; its
                            // background comes from ButtonStyles.proButtonStyle.
                            AppThemeText(
                                text = confirmButtonText,
                                color = Color.White,
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }

        // The close icon calls onDismissRequest, not onDismissClick. Padding comes before clip and
        // clickable, so the 8dp inset stays outside the round touch area, and the ripple is
        // clipped to a circle around the 16dp icon.
        if (showCloseButton) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .clickable(
                        onClick = onDismissRequest
                    )
            ) {
                // The null contentDescription means screen readers get no label for this control.
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon,
                )
            }
        }
    }
}

/**
 * dismissOnClickOutside is a three-state setting. When it is null, both back press and outside tap
 * dismiss only if there is no close button. For example, with showCloseButton true and null here,
 * both are off and only the close icon or the buttons can end the dialog. A non-null value
 * overrides both flags, back press included.
 */
@Composable
fun BaseProDialog(
    onDismissRequest: () -> Unit,
    message: AnnotatedString,
    messageTextColor: Color = MaterialTheme.colorScheme.headlineText,
    title: AnnotatedString? = null,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    showCloseButton: Boolean = false,
    dismissOnClickOutside: Boolean? = null,
) {

    // The window's own dismissals (back press and outside tap, when enabled) call the same
    // onDismissRequest that the close icon uses.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnClickOutside ?: !showCloseButton,
            dismissOnClickOutside = dismissOnClickOutside ?: !showCloseButton,
            usePlatformDefaultWidth = false
        )
    ) {
        BaseProDialogContent(
            onDismissRequest = onDismissRequest,
            message = message,
            messageTextColor = messageTextColor,
            title = title,
            confirmButtonText = confirmButtonText,
            onConfirmClick = onConfirmClick,
            dismissButtonText = dismissButtonText,
            onDismissClick = onDismissClick,
            showCloseButton = showCloseButton
        )
    }
}

/**
 * A windowless variant with no title and the default message colour. The text is wrapped with no
 * styling spans, and the other parameters are passed through as they are.
 */
@Composable
fun ProDialogContent(
    onDismissRequest: () -> Unit,
    text: String,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    showCloseButton: Boolean = false,
) {
    BaseProDialogContent(
        onDismissRequest = onDismissRequest,
        message = AnnotatedString(text),
        confirmButtonText = confirmButtonText,
        onConfirmClick = onConfirmClick,
        dismissButtonText = dismissButtonText,
        onDismissClick = onDismissClick,
        showCloseButton = showCloseButton,
    )
}

/**
 * The windowed counterpart of ProDialogContent. It gives no way to set dismissOnClickOutside, so
 * dismissal always follows the showCloseButton rule in BaseProDialog.
 */
@Composable
fun ProDialog(
    onDismissRequest: () -> Unit,
    text: String,
    confirmButtonText: String,
    onConfirmClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissClick: (() -> Unit)? = null,
    showCloseButton: Boolean = false,
) {
    BaseProDialog(
        onDismissRequest = onDismissRequest,
        message = AnnotatedString(text),
        confirmButtonText = confirmButtonText,
        onConfirmClick = onConfirmClick,
        dismissButtonText = dismissButtonText,
        onDismissClick = onDismissClick,
        showCloseButton = showCloseButton,
    )
}
/**
 * Previews the bare content without a Dialog window, with a title and both buttons, so the
 * two-button weighted layout is shown.
 */
@ThemePreviews
@Composable
fun ProDialogPreview() {

    AppTheme {
        BaseProDialogContent(
            onDismissRequest = {},
            message = AnnotatedString("Confirm selection. You cannot change it later.\n \nAre you sure to continue?"),
            title = AnnotatedString("Set as AI Call Assistant"),
            confirmButtonText = "Update()",
            onConfirmClick = {},
            dismissButtonText = "Install",
            onDismissClick = { },
            showCloseButton = false
        )
    }
}

/**
 * The same content as the preview above, but with showCloseButton true, to show the close icon
 * over the card's top-end corner.
 */
@ThemePreviews
@Composable
private fun BaseProDialogTitlePreview() {
    AppTheme {
        BaseProDialogContent(
            onDismissRequest = {},
            message = AnnotatedString("Confirm selection. You cannot change it later.\n \nAre you sure to continue?"),
            title = AnnotatedString("Set as AI Call Assistant"),
            confirmButtonText = "Update()",
            onConfirmClick = {},
            dismissButtonText = "Install",
            onDismissClick = { },
            showCloseButton = true
        )
    }
}
