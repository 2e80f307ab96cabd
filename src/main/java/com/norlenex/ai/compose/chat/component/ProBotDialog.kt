/*
 * Shows a modal promo card for a pro bot: a close icon, the bot's image with a "chat with me"
 * badge and a white frame drawn over it, a title, a feature list and a confirm button. Back
 * presses and taps outside are ignored, so the card goes away only when the caller reacts to
 * onDismiss (close icon) or onContinueClick (button) by no longer composing it. The caller owns
 * that visibility state. A themed preview renders it with default arguments.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.icons.iconpack.ProBot
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.blackMaskDark
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * botAvatar is handed to Coil as the image model, and botIsMale picks which local drawable stands
 * in while it loads or after it fails. Both callbacks default to no-ops, so a caller that leaves
 * them out gets a dialog with no way to close.
 */
@Composable
fun ProBotDialog(
    modifier: Modifier = Modifier,
    botAvatar: String = "",
    botIsMale: Boolean = false,
    onDismiss: () -> Unit = {},
    onContinueClick: () -> Unit = {}
) {
    // The empty onDismissRequest and the two false dismiss flags mean the system never closes the
    // dialog. Turning off usePlatformDefaultWidth lets the Column below take the full window
    // width, less its own 32dp side padding.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false, usePlatformDefaultWidth = false,
        )
    ) {
        // Padding comes before background, so the rounded surface is inset 32dp from each screen
        // edge. Swapping the two would paint the surface edge to edge.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_32dp))
                .background(
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp))
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The End arrangement of the parent Row pins this button to the top right. The 8dp
                // padding sits outside the clip, so the circular ripple and the tap area cover
                // only the 16dp icon.
                Box(
                    modifier = Modifier
                        .padding(dimensionResource(id = R.dimen.sw_8dp))
                        .clip(CircleShape)
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        imageVector = IconPack.Close,
                        contentDescription = "Close",
                        modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
                        tint = MaterialTheme.colorScheme.mainText
                    )
                }
            }
            // Height follows width through the ratio. For example, a 300dp-wide box is 300 /
            // 0.8072289 ≈ 372dp tall. The rounded clip trims the image, the badge and the frame
            // drawn inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp))
                    .aspectRatio(0.8072289f)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp))),
                contentAlignment = Alignment.TopStart
            ) {
                // Placeholder and error use the same drawable, chosen by botIsMale. Crop fills the
                // width and cuts off whatever overflows, and the parent's clip rounds the result.
                AsyncImage(
                    model = botAvatar,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = painterResource(
                        id = if (botIsMale) R.drawable.bg_chat_page_back_male else R.drawable.bg_chat_page_back_default
                    ),
                    error = painterResource(id = if (botIsMale) R.drawable.bg_chat_page_back_male else R.drawable.bg_chat_page_back_default),
                    contentScale = ContentScale.Crop
                )
                // The badge sits 8dp above the image's bottom edge, centered, at a fixed 44dp
                // height that both of its halves fill.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = dimensionResource(id = R.dimen.sw_8dp))
                        .height(dimensionResource(id = R.dimen.sw_44dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is drawn over a Row that gives its left half an empty spacer and
                    // its right half the dark mask. As a result, the dark strip starts under the
                    // icon's center and the icon sticks out past the pill's left end.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(dimensionResource(id = R.dimen.sw_28dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(
                            modifier = Modifier.fillMaxHeight(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Spacer(modifier = Modifier.weight(1f))
                            // Only the start corners are rounded here. Together with the next Row,
                            // which rounds only its end corners, this forms one continuous pill.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .background(
                                        MaterialTheme.colorScheme.blackMaskDark,
                                        RoundedCornerShape(topStart = dimensionResource(id = R.dimen.sw_8dp), bottomStart = dimensionResource(id = R.dimen.sw_8dp))
                                    )
                            )
                        }
                        Icon(
                            imageVector = IconPack.ProBot,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_28dp)),
                            tint = Color.Unspecified
                        )
                    }
                    // This Row holds the text part of the pill. It is as wide as its text plus
                    // 12dp before and 16dp after.
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .background(
                                MaterialTheme.colorScheme.blackMaskDark,
                                RoundedCornerShape(topEnd = dimensionResource(id = R.dimen.sw_8dp), bottomEnd = dimensionResource(id = R.dimen.sw_8dp))
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_12dp)))
                        // The resource's numeric value is reused as sp, so the text size follows
                        // the user's font scale rather than staying fixed in dp.
                        AppThemeText(
                            text = stringResource(id = R.string.pro_bot_chat_with_me),
                            color = Color.White,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_16dp)))
                    }
                }
                // This box is declared last, so its white border is drawn on top of the image and
                // the badge. The 1dp inset keeps the 1dp stroke inside the parent's rounded clip
                // so it is not cut off.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dimensionResource(id = R.dimen.sw_1dp))
                        .border(
                            dimensionResource(id = R.dimen.sw_1dp),
                            Color.White,
                            RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp))
                        )
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
            // The title spans the card width minus 16dp on each side and is centered, so long
            // translations wrap instead of overflowing.
            AppThemeText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp)),
                text = stringResource(id = R.string.pro_bot_get_pro_title),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))
            // The feature list is one string resource, centered and tinted with the theme's
            // primary color. Any line breaks come from the string itself.
            AppThemeText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp)),
                text = stringResource(id = R.string.pro_bot_features_list),
                fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
            // widthIn sets a minimum of 192dp, so the button can grow with longer text. The
            // horizontal padding is applied after the size constraints, so its 16dp sides come out
            // of that width. onContinueClick is the only action here; the label comes from a
            // shared "got it" string.
            Button(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.sw_40dp))
                    .widthIn(dimensionResource(id = R.dimen.sw_192dp))
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp)),
                onClick = onContinueClick,
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle(),
                content = {
                    AppThemeText(
                        text = stringResource(id = R.string.common_got_it),
                        color = Color.White,
                        fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            )
            // This bottom spacer keeps the button from touching the card's rounded bottom edge.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))
        }
    }
}

@ThemePreviews
@Composable
private fun ProBotDialogPreview() {
    AppTheme {
        ProBotDialog()
    }
}
