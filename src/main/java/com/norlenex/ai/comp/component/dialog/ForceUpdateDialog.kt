/*
 * Shows a prompt to update the app as a Compose dialog that the user cannot dismiss.
 * ForceUpdateDialog wraps ForceUpdateContent in a Dialog whose dismiss request does nothing, so it
 * stays on screen until the caller stops composing it, for example from one of the button
 * callbacks. ForceUpdateContent stacks a header image above a rounded body holding the title, the
 * message, an update button and an optional later button. The two previews render the content
 * alone, with and without the later button.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * Clicks are only forwarded to onUpdateClick and onLaterClick; the dialog itself never changes
 * state, so hiding it is the caller's job.
 */
@Composable
fun ForceUpdateDialog(
    title: String,
    message: String,
    onUpdateClick: () -> Unit,
    onLaterClick: () -> Unit,
    showLaterButton: Boolean = true,
) {
    // The empty onDismissRequest and both false dismiss flags ignore back presses and taps
    // outside. Turning off usePlatformDefaultWidth lets the content's fillMaxWidth and horizontal
    // padding set the width instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        )
    ) {
        ForceUpdateContent(
            title = title,
            message = message,
            onUpdateClick = onUpdateClick,
            onLaterClick = onLaterClick,
            showLaterButton = showLaterButton,
        )
    }
}

/**
 * This function is public and has no Dialog wrapper, so the previews can render it directly. The
 * caller's modifier is applied before the width and padding below.
 */
@Composable
fun ForceUpdateContent(
    title: String,
    message: String,
    onUpdateClick: () -> Unit,
    onLaterClick: () -> Unit,
    showLaterButton: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // The padding is applied on each side, so the card is the screen width minus twice the sw_32dp
    // resource.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header image drawn over a surface-colored lower half
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(75f / 44f)
            ) {
                // This box is drawn before the Image, so it lies underneath it. Where the image is
                // transparent, the lower half shows the body's surface color and the upper half
                // shows whatever is behind the dialog.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                        .align(Alignment.BottomCenter)
                        .background(MaterialTheme.colorScheme.surface)
                )
                // FillBounds stretches the image to the 75:44 box without keeping the image's own
                // proportions. For example, a card 300dp wide gives a header 176dp tall.
                Image(
                    painter = painterResource(id = R.drawable.stub_force_update_top),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }

            // Surface-colored body with the texts and buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            bottomEnd = dimensionResource(R.dimen.sw_16dp),
                            bottomStart = dimensionResource(R.dimen.sw_16dp)
                        )
                    )
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Body spacing runs top to bottom: 24, then the title, then 16, then the message,
                // then 32, then the buttons.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                // The Dp resource's number is reused as an sp size, so 16 becomes 16.sp and the
                // user's font scale still applies on top of it.
                AppThemeText(
                    text = title,
                    color = MaterialTheme.colorScheme.headlineText,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.textStyle.copy(
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
                // Unlike the title, the message's color goes inside the style copy rather than as
                // a separate argument.
                AppThemeText(
                    text = message,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The minimum width and height let the update button grow when its label needs
                    // more room. Its label comes from ForceUpdateDialogSingletons.
                    Button(
                        onClick = onUpdateClick,
                        modifier = Modifier
                            .widthIn(min = dimensionResource(R.dimen.sw_192dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        ), content = ForceUpdateDialogSingletons.updateNowButtonContent)

                    if (showLaterButton) {
                        // The later button uses a fixed 192 by 40 size, whereas the update button
                        // only has minimums, so a long later label cannot widen it.
                        TextButton(
                            onClick = onLaterClick,
                            modifier = Modifier
                                .width(dimensionResource(R.dimen.sw_192dp))
                                .height(dimensionResource(R.dimen.sw_40dp)),
                            shape = CircleShape,
                            content = ForceUpdateDialogSingletons.laterButtonContent,
                        )
                    } else {
                        // When the later button is hidden, this 24 spacer keeps a bottom margin in
                        // the card. The card ends up shorter than with the 40-high button.
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                    }
                }
            }
        }
    }
}

/**
 * This preview leaves showLaterButton at its default of true, so both buttons appear.
 */
@ThemePreviews
@Composable
private fun ForceUpdateDialogPreview() {
    AppTheme {
        ForceUpdateContent(
            title = "The update is available to stay on Exampleapp",
            message = "The current version of the app is no longer supported. Please update it to use all the features.",
            onUpdateClick = { },
            onLaterClick = { }
        )
    }
}

/**
 * This preview passes false, so only the update button and the bottom spacer are shown.
 */
@ThemePreviews
@Composable
private fun ForceUpdateDialogNoLaterPreview() {
    AppTheme {
        ForceUpdateContent(
            title = "The update is available to stay on Exampleapp",
            message = "The current version of the app is no longer supported. Please update it to use all the features.",
            onUpdateClick = { },
            onLaterClick = { },
            showLaterButton = false
        )
    }
}
