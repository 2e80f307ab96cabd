/*
 * Shows a modal sheet pinned to the bottom of the screen, with a title, body text and a continue
 * button that introduce the AI feature. MeetAIBottomSheetContent wraps MeetAIBottomSheetBody in a
 * full-screen Dialog that ignores back presses and outside taps. The only way out is the
 * onContinueClick callback, and the caller must stop composing the dialog in response to it. The
 * body lays a header image over a half-height rounded surface strip, so the image seems to rise
 * above the sheet's top edge. A surface-coloured column of text and the button follows, and all
 * sizes come from dimension resources.
 */
package com.norlenex.ai.compose.main.component

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

@Composable
fun MeetAIBottomSheetContent(
    onContinueClick: () -> Unit,
) {
    // onDismissRequest does nothing and both dismiss flags are false, so the dialog stays until
    // the caller removes it. usePlatformDefaultWidth = false lets the content span the whole
    // window width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The full-size Box gives the body room to align to BottomCenter. Without it, the dialog
        // would place the body in the centre.
        Box(modifier = Modifier.fillMaxSize()) {
            MeetAIBottomSheetBody(
                onContinueClick = onContinueClick,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Holds the sheet's content without the dialog. The modifier goes only to the outer Column, which
 * is how the dialog pins the whole sheet to the bottom.
 */
@Composable
fun MeetAIBottomSheetBody(
    onContinueClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // Only the lower half of this header gets the surface strip, so the upper half shows the
        // dimmed backdrop around the image. If sw_72dp is 72dp, the strip is 36dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_72dp))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
                    .align(Alignment.BottomCenter)
                    .clip(
                        RoundedCornerShape(
                            topStart = dimensionResource(R.dimen.sw_16dp),
                            topEnd = dimensionResource(R.dimen.sw_16dp)
                        )
                    )
                    .background(MaterialTheme.colorScheme.surface)
            )

            // Declared after the strip so it draws on top of it. Fit keeps the aspect ratio inside
            // the header box, and the null description marks the image as decorative.
            Image(
                painter = painterResource(id = R.drawable.stub_meet_ai_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }

        // Uses the same surface colour as the header strip so the two join without a seam. The
        // horizontal padding applies only to the text and the button.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

            AppThemeText(
                text = stringResource(R.string.meet_modal_meet_title),
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                color = MaterialTheme.colorScheme.headlineText,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

            AppThemeText(
                text = stringResource(R.string.meet_modal_meet_content),
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                color = MaterialTheme.colorScheme.mainText,
                modifier = Modifier.fillMaxWidth(),
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))

            // The label colour is fixed to white, while the container follows the theme's primary
            // colour.
            Button(
                onClick = onContinueClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_48dp)),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White
                )
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This spacer and the label's start padding add leading space inside the
                    // button's centred content, so the label sits off-centre.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))

                    Text(
                        text = stringResource(R.string.meet_modal_meet_button),
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.sw_8dp))
                    )
                }
            }

            // Keeps the surface background extending below the button.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
        }
    }
}

/**
 * Wrapping the preview in AppTheme makes theme colours such as headlineText resolve. The no-op
 * callback means the previewed dialog cannot be closed.
 */
@Composable
@ThemePreviews
private fun MeetAIBottomSheetContentPreview() {
    AppTheme {
        MeetAIBottomSheetContent(
            onContinueClick = {}
        )
    }
}
