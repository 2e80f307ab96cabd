/*
 * Shows a modal card telling the user how many coins unlock images, with a single confirm button.
 * A Box stacks a 2:1 header image and a content column at the same top-left corner, so the column
 * draws over the image. The message text comes from CoinTextUtils, which highlights coinCount with
 * the golden brush. Nothing inside the dialog hides it, so the caller must stop composing it,
 * typically from onConfirm. The parameter defaults let the function compose with no arguments.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.memberLikeGolden
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.resources.R

/**
 * Dialog offering to unlock images using coins (15 by default)
 */
@Composable
@ThemePreviews
fun OnboardingImageUnlockDialog(
    coinCount: Int = 15,
    onConfirm: () -> Unit = {}
) {
    // Back press and outside taps are both disabled and onDismissRequest does nothing, so the user
    // cannot close the dialog except through the button. usePlatformDefaultWidth = false drops the
    // platform's default dialog width, so the card uses fillMaxWidth minus 40dp on each side. The
    // column's 32dp top padding places the title over the image: for a 320dp-wide card the image
    // is 160dp tall, and the title starts 32dp from the top.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Main dialog container
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = R.dimen.sw_40dp.asDp)
                .background(
                    color = MaterialTheme.colorScheme.backgroundDarkMain,
                    shape = RoundedCornerShape(R.dimen.sw_16dp.asDp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Top image - aspect ratio 2:1, takes full width
            AsyncImage(
                model = R.drawable.bg_onboarding_image_top,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f),
            )

            // Content column with padding
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = R.dimen.sw_24dp.asDp
                    ).padding(
                        top = R.dimen.sw_32dp.asDp,
                        bottom = R.dimen.sw_24dp.asDp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title text
                AppThemeText(
                    text = stringResource(R.string.onboarding_coin_unlock_title),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = R.dimen.sw_24sp.asSp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        lineHeight = R.dimen.sw_30sp.asSp
                    )
                )

                // Sets a 24dp gap between the title and the message; the spacers and paddings
                // together set the card height, because the Box takes the height of its tallest
                // child.
                Spacer(modifier = Modifier.height(R.dimen.sw_24dp.asDp))

                // Message text with the coin count highlighted
                val message = CoinTextUtils.parseColoredAnnotatedText(
                    rawText = stringResourceParams(R.string.onboarding_coin_unlock_message),
                    coin = coinCount,
                    brush = SolidColor(MaterialTheme.colorScheme.memberLikeGolden)
                )

                // The message and its inline content map both come from CoinTextUtils, so a change
                // to how that helper marks up the coin text may need the map to change with it.
                // fillMaxWidth gives the text the full column width, which TextAlign.Center needs
                // to center lines across the card.
                AppThemeText(
                    text = message,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = R.dimen.sw_14sp.asSp,
                        textAlign = TextAlign.Center,
                        lineHeight = R.dimen.sw_20sp.asSp
                    ),
                    inlineContent = CoinTextUtils.getInlineContentMap(),
                    modifier = Modifier.fillMaxWidth()
                )

                // Sets a 32dp gap above the fixed 192 by 40dp button, which is the only control
                // that calls back to the caller.
                Spacer(modifier = Modifier.height(R.dimen.sw_32dp.asDp))

                // Confirm button
                Button(
                    onClick = onConfirm,
                    modifier = Modifier
                        .width(R.dimen.sw_192dp.asDp)
                        .height(R.dimen.sw_40dp.asDp),
                    colors = ButtonStyles.defaultButtonStyle(),
                ) {
                }
            }
        }
    }
}
