/*
 * Shows a modal notice that today's free messages are used up. FreeLimitDialog hosts
 * FreeLimitDialogContent in a Compose Dialog and passes the caller's onDismissRequest through as
 * the dismiss callback. The content draws a rounded card whose top starts 40dp lower than the
 * content above it, so the image at the top of the column sticks out above the card's edge. A
 * preview shows the content alone inside AppTheme.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.freeLimitDialogInnerBorderGradientBrush
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * The modifier passed in is applied to the inner card box, not the outer Box, so callers style the
 * card surface. On that card, the 8dp padding comes after background and before border, so the
 * gradient border is drawn inset from the card's edge.
 */
@Composable
fun FreeLimitDialogContent(
    modifier: Modifier = Modifier,
) {
    // The outer box's size comes from the Column, because the card uses matchParentSize and so
    // only follows whatever size the Column gives its parent.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(R.dimen.sw_32dp)
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Card background, offset from the top so the image overlaps its edge
        Box(
            modifier = modifier
                .matchParentSize()
                .padding(
                    top = dimensionResource(R.dimen.sw_40dp),
                )
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                .background(
                    color = MaterialTheme.colorScheme.surface,
                )
                .padding(
                    all = dimensionResource(R.dimen.sw_8dp),
                )
                .border(
                    width = dimensionResource(R.dimen.sw_2dp),
                    brush = MaterialTheme.colorScheme.freeLimitDialogInnerBorderGradientBrush,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                )
        )
        // The 24dp bottom padding enlarges the parent box, which makes the card extend below the
        // text.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(
                    bottom = dimensionResource(R.dimen.sw_24dp),
                ),
            verticalArrangement = Arrangement.spacedBy(
                space = dimensionResource(R.dimen.sw_16dp),
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image sits at the top of the Column, in the 40dp band above the card's top edge.
            Image(
                painter = painterResource(R.drawable.ic_send_message_limit),
                contentDescription = "Message limit",
            )
            // The font size and line height reuse the dimension resource's number as sp.
            AppThemeText(
                text = stringResource(R.string.chat_todays_free_message_used_up),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    textAlign = TextAlign.Center,
                ),
            )
        }
    }
}

@Composable
fun FreeLimitDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Turning off the platform default width lets the content fill the window width, minus its own
    // 32dp side padding.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        FreeLimitDialogContent(modifier)
    }
}

@ThemePreviews
@Composable
private fun FreeLimitDialogPreview() {
    // The preview renders the content without a dialog window.
    AppTheme {
        FreeLimitDialogContent()
    }
}
