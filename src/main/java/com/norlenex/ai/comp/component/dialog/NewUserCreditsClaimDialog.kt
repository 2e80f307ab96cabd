/*
 * Shows new users a full-screen dialog that grants them a coin amount, in two steps: a welcome
 * card with a claim button, then a claim animation over a success badge. NewUserCreditsClaimDialog
 * wraps NewUserCreditsClaimContent, which holds the only state, a remembered isClaimed flag, and
 * crossfades from the welcome page to the claim page when that flag flips. The button only flips
 * the flag, and the caller's onGetCoinsClick runs when the animation reports its end. The dialog
 * blocks every user dismissal, so the caller must remove it from composition, usually in that
 * callback.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.newUserCoinDialogBackground
import com.norlenex.ai.comp.theme.newUserCoinFreeCoinBackground
import com.norlenex.ai.comp.theme.newUserCreditsClaimSuccess
import com.norlenex.ai.resources.R

@Composable
fun NewUserCreditsClaimDialog(
    coinAmount: Long,
    onGetCoinsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The empty onDismissRequest and the two disabled dismiss flags mean back presses and outside
    // taps do nothing. usePlatformDefaultWidth = false lets the content span the whole window, so
    // each page's own horizontal padding sets the card width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The caller's modifier is not applied to the full-size centering Box. It is handed on to
        // whichever page is showing and lands on that page's root.
        NewUserCreditsClaimContent(
            coinAmount = coinAmount,
            onGetCoinsClick = onGetCoinsClick,
            modifier = modifier,
        )
    }
}

@Composable
fun NewUserCreditsClaimContent(
    coinAmount: Long,
    onGetCoinsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The flag only goes from false to true; no code sets it back. Because it is remembered rather
    // than saved, the welcome page shows again if this composable leaves and re-enters
    // composition.
    var isClaimed by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // During the fade both pages are briefly composed. The lambda branches on its claimed
        // parameter rather than isClaimed so the outgoing page keeps rendering its own state.
        AnimatedContent(
            targetState = isClaimed,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
        ) { claimed ->
            if (claimed) {
                // onGetCoinsClick is not tied to any button here. It reaches the caller only
                // through the claim animation's end callback.
                NewUserCreditsClaimPage(
                    coinAmount = coinAmount,
                    onClaimAnimationEnd = onGetCoinsClick,
                    modifier = modifier,
                )
            } else {
                NewUserCreditsWelcomePage(
                    coinAmount = coinAmount,
                    onClaimClick = { isClaimed = true },
                    modifier = modifier,
                )
            }
        }
    }
}

@Composable
private fun NewUserCreditsWelcomePage(
    coinAmount: Long,
    onClaimClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters: the padding insets the card first, so the clip rounds the inset area
    // and the surface background fills only the clipped shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        // matchParentSize sizes this Column to the Box after the other children are measured, so
        // it never changes the card's size. The two equal weights tint the top half. For example,
        // a 400dp-tall card gets a 200dp tinted band above 200dp of plain surface.
        Column(modifier = Modifier.matchParentSize()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.newUserCoinDialogBackground),
            )
            Box(modifier = Modifier.weight(1f))
        }

        // The decorative images have no content description, so accessibility services skip them.
        // Box draws children in declaration order, so later images and the text overlap earlier
        // ones.
        Image(
            painter = painterResource(R.drawable.stub_new_user_coin_top_start),
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.sw_8dp))
                .size(dimensionResource(R.dimen.sw_100dp)),
        )
        // Start padding on a centered child shifts the image right. The padded slot is 100 + 40 =
        // 140dp wide and centered, which puts the image's center 50dp right of the card's center.
        Image(
            painter = painterResource(R.drawable.stub_new_user_coin_mark),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(
                    start = dimensionResource(R.dimen.sw_100dp),
                    top = dimensionResource(R.dimen.sw_12dp),
                )
                .size(dimensionResource(R.dimen.sw_40dp)),
        )
        Image(
            painter = painterResource(R.drawable.stub_new_user_coin_mark),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = dimensionResource(R.dimen.sw_8dp))
                .size(dimensionResource(R.dimen.sw_48dp)),
        )
        Image(
            painter = painterResource(R.drawable.ic_coin_extra_large),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = dimensionResource(R.dimen.sw_48dp),
                    end = dimensionResource(R.dimen.sw_40dp),
                )
                .size(dimensionResource(R.dimen.sw_64dp)),
        )

        // 标题描边
        Box(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.sw_24dp),
                top = dimensionResource(R.dimen.sw_32dp),
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Both texts sit at the same origin in this Box. The 40% filled title is drawn first
            // and the 60% outlined copy on top, giving a filled title with a brighter edge. Stroke
            // width 2f is in pixels, so the outline gets relatively thinner on denser screens.
            AppThemeText(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = Color.White.copy(alpha = 0.4f),
                            fontSize = dimensionResource(R.dimen.sw_50sp).value.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    ) {
                        append(stringResource(R.string.new_user_credits_welcome_title_en))
                    }
                },
            )
            AppThemeText(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = dimensionResource(R.dimen.sw_50sp).value.sp,
                            fontWeight = FontWeight.ExtraBold,
                            drawStyle = Stroke(width = 2f),
                        )
                    ) {
                        append(stringResource(R.string.new_user_credits_welcome_title_en))
                    }
                },
            )
        }
        // This column is declared after the outlined title, so it draws over it. Its 48dp top
        // inset puts the headline inside the large 50sp decorative text rather than below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.sw_24dp),
                    top = dimensionResource(R.dimen.sw_48dp),
                    end = dimensionResource(R.dimen.sw_24dp),
                    bottom = dimensionResource(R.dimen.sw_28dp),
                ),
        ) {
            AppThemeText(
                text = stringResource(R.string.new_user_credits_welcome_title),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            // 免费赠送标签
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                    .height(dimensionResource(R.dimen.sw_24dp))
                    .background(MaterialTheme.colorScheme.newUserCoinFreeCoinBackground),
                contentAlignment = Alignment.Center,
            ) {
                // lineHeight equals fontSize to keep the single line tight, so the label fits
                // inside the 24dp pill without clipping.
                AppThemeText(
                    text = stringResource(R.string.new_user_credits_free_coins_label),
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            // The amount is passed as plain decimal text under the key coin, so 100L becomes "100"
            // with no grouping separators. The string resource decides where that value appears.
            AppThemeText(
                text = stringResourceParams(
                    R.string.new_user_credits_message,
                    StringResourceParamModel("coin", coinAmount.toString()),
                ),
                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_24dp)),
                color = MaterialTheme.colorScheme.mainText,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                textAlign = TextAlign.Start,
            )
            // Pressing the button only sets isClaimed through onClaimClick. widthIn sets a 192dp
            // minimum but lets a longer localized label widen the button.
            Button(
                onClick = onClaimClick,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .widthIn(min = dimensionResource(R.dimen.sw_192dp))
                    .height(dimensionResource(R.dimen.sw_40dp)),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppThemeText(
                        text = stringResource(R.string.new_user_credits_get_button),
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    // The coin amount is shown a second time inside the button next to the label.
                    CoinContainer(
                        currentCoins = coinAmount,
                        imageSize = dimensionResource(R.dimen.sw_16dp),
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                }
            }
        }
    }
}

@Composable
private fun NewUserCreditsClaimPage(
    coinAmount: Long,
    onClaimAnimationEnd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes on this root, which fills the width. The animation and the
    // overlay below are stacked and centered in it.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // isPlaying starts false and LaunchedEffect(Unit) sets it true once after the first
        // composition. Playback therefore begins only after the page is composed, and it starts
        // again only if the page re-enters composition.
        var isPlaying by remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { isPlaying = true }

        // onAnimationEnd is wired to the dialog's exit callback: the animation plays once, then
        // the dialog closes.
        PAGAnimation(
            spec = PAGCompositionSpec.Asset("anim_coin_claim.pag"),
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            isPlaying = isPlaying,
            iterations = 1,
            scaleMode = 1,
            onAnimationEnd = onClaimAnimationEnd,
        )
        // The overlay is given the same width and 1:1 aspect ratio as the animation, so its bottom
        // padding is measured from the animation's square frame. Being declared later, it draws
        // over the animation.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // The explicit BottomCenter alignment overrides the Box's TopStart default, placing
            // the message 55dp above the square's bottom edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = dimensionResource(R.dimen.sw_55dp)),
            ) {
                AppThemeText(
                    text = stringResource(R.string.new_user_credits_claim_successfully),
                    color = MaterialTheme.colorScheme.newUserCreditsClaimSuccess,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                // Clip and background come before the horizontal padding, so the 6dp inset lies
                // inside the colored capsule around the coin display.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .height(dimensionResource(R.dimen.sw_22dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.headlineText)
                        .padding(horizontal = dimensionResource(R.dimen.sw_6dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The lighter coin container is used here at smaller sizes than the one on the
                    // welcome button.
                    CoinContainerLite(
                        currentCoins = coinAmount,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        imageSize = dimensionResource(R.dimen.sw_14dp),
                    )
                }
            }
        }
    }
}

@ThemePreviews
@Composable
private fun NewUserCreditsClaimDialogPreview() {
    AppTheme {
        // Previews the whole dialog as a caller would use it, with a no-op callback, so it always
        // stays on the welcome page unless the button is pressed in interactive preview.
        NewUserCreditsClaimDialog(
            coinAmount = 100L,
            onGetCoinsClick = {},
        )
    }
}

@ThemePreviews
@Composable
private fun NewUserCreditsWelcomePagePreview() {
    AppTheme {
        // Previews the welcome card alone, without the dialog window or the crossfade container.
        NewUserCreditsWelcomePage(
            coinAmount = 100L,
            onClaimClick = {},
        )
    }
}

@ThemePreviews
@Composable
private fun NewUserCreditsClaimPagePreview() {
    AppTheme {
        // Previews the claim page alone. Whether the animation plays in a static preview depends
        // on PAGAnimation, so the text overlay may be the only visible content.
        NewUserCreditsClaimPage(
            coinAmount = 100L,
            onClaimAnimationEnd = {},
        )
    }
}
