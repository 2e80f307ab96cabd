/*
 * Shows a full-width modal with a coin count that the user can close only with its confirm button.
 * MomentCheckDialog puts MomentCheckDialogContent inside a Dialog window. The content stacks a
 * white rounded card with a title and button, and draws an image on top that overlaps the card's
 * upper edge. The coin value goes into a parameterized title string and shows as "--" when it is
 * null. Two previews render the content with a large count and with null.
 */
package com.norlenex.ai.compose.chat.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.dialogGradientBorder
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * 发表动态需要审核弹窗
 */
@Composable
fun MomentCheckDialog(coins: Int?, onDismissRequest: () -> Unit) {
    // Back press and outside taps are turned off, so onDismissRequest is reached only from the
    // button in the content. Turning off usePlatformDefaultWidth lets the content span the screen
    // width, minus its own 40dp side padding.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false, dismissOnBackPress = false, dismissOnClickOutside = false)) {
        MomentCheckDialogContent(coins, onDismissRequest)
    }
}

/**
 * Kept apart from the Dialog so previews can render it without a window. The outer Box draws the
 * card first and the image after it, so the image sits on top.
 */
@Composable
fun MomentCheckDialogContent(coins: Int?, onDismissRequest: () -> Unit) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = dimensionResource(R.dimen.sw_40dp))) {
        // The 40dp top padding moves the card down. The 128dp image, aligned to the outer Box's
        // top, then covers the card's first 88dp and sticks out 40dp above it.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.sw_40dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
            .background(Color.White)) {
            // The same shape is used for clip and border, so the outline follows the same 8dp
            // corners.
            val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
            // Modifier order matters here: an 8dp inset from the card, then the border, then inner
            // padding. With the 96dp top padding, the title starts at 40 + 8 + 96 = 144dp in the
            // outer Box, which leaves 16dp below the image's bottom edge at 128dp.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.sw_8dp))
                .clip(shape)
                .border(
                    width = 2.dp,
                    brush = MaterialTheme.colorScheme.dialogGradientBorder,
                    shape = shape
                )
                .padding(
                    start = dimensionResource(R.dimen.sw_16dp),
                    top = dimensionResource(R.dimen.sw_96dp),
                    end = dimensionResource(R.dimen.sw_16dp),
                    bottom = dimensionResource(R.dimen.sw_24dp)
                ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The "coins" parameter gets the count as text, so 99999 gives "99999" and null
                // gives "--".
                AppThemeText(
                    text = stringResourceParams(R.string.moment_check_title, StringResourceParamModel("coins", coins?.toString() ?: "--")),
                    style = MaterialTheme.textStyle.copy(
                        fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResourceSp(R.dimen.sw_24sp)
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
                // A 192x40dp pill. Clip comes before background and clickable, so the fill and the
                // press ripple are rounded. A tap calls onDismissRequest directly.
                Box(
                    modifier = Modifier
                        .size(
                            width = dimensionResource(R.dimen.sw_192dp),
                            height = dimensionResource(R.dimen.sw_40dp)
                        )
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.brandColor)
                        .clickable { onDismissRequest() },
                    contentAlignment = Alignment.Center
                ) {
                    AppThemeText(
                        text = stringResource(R.string.global_ok),
                        style = MaterialTheme.textStyle.copy(
                            color = Color.White,
                            fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
        }
        // The image is decorative, so it has no content description. FillBounds stretches the
        // drawable to the 128dp square whatever its aspect ratio.
        Image(painter = painterResource(R.drawable.ic_moment_check_top),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_128dp))
                .align(Alignment.TopCenter),
            contentScale = ContentScale.FillBounds
        )
    }
}

@ThemePreviews
@Composable
private fun MomentCheckDialogPreview() {
    AppTheme {
        MomentCheckDialogContent(99999, {})
    }
}

/**
 * Renders the null case, where the title shows "--".
 */
@ThemePreviews
@Composable
private fun MomentCheckDialogNullCoinsPreview() {
    AppTheme {
        MomentCheckDialogContent(null, {})
    }
}
