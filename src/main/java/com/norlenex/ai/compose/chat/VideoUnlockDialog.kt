/*
 * Builds a full-screen dialog that offers to unlock a video feature. A demo clip fills the
 * background, a gradient scrim covers its lower half, and a title, description and coin-priced
 * unlock button sit at the bottom. VideoUnlockDialog wraps VideoUnlockDialogContent in a Compose
 * Dialog and passes every parameter through unchanged, so the content can also be drawn on its
 * own, as the preview does. The only local state is the help-popup flag, which a help icon inlined
 * at the end of the title toggles. Within this code, only the back arrow in the top-left corner
 * calls onDismissRequest, because the dialog turns off back-press and outside-tap dismissal.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.ScalableVideoPlayer
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.chat.component.InlineContentUtils
import com.norlenex.ai.resources.R

/**
 * Draws the dialog body. botName fills the title's placeholder, thumbnail goes to the player,
 * unlockCoin goes to the coin badge on the button, and onUnlockClick reaches the button through a
 * debounce wrapper. The defaults (empty name, null thumbnail and price, no-op click) let it render
 * with no data.
 */
@Composable
fun VideoUnlockDialogContent(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    botName: String = "",
    thumbnail: String? = null,
    unlockCoin: Long? = null,
    onUnlockClick: () -> Unit = {}
) {
    // Held with remember, so the popup starts closed whenever this content enters composition. The
    // help icon flips it, and the popup's own dismiss request clears it.
    var showHelp by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val colorScheme = MaterialTheme.colorScheme
    // The back-arrow Box is declared after the Column, so it is drawn on top of the video and the
    // overlay and stays tappable.
    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The media URL is a fixed asset bundled with the app, so the same clip plays for
                // every bot. Only the thumbnail varies with the caller.
                val playerState =
                    rememberPlayerState(context, mediaUrl = "asset:///anim_image_to_video_demo.mp4")
                ScalableVideoPlayer(
                    modifier = Modifier.fillMaxSize(),
                    playerState = playerState,
                    false,
                    thumbnail = thumbnail
                )
                // matchParentSize sizes this overlay to the video Box without taking part in that
                // Box's measurement, so the scrim and text follow the player's bounds.
                Box(modifier = Modifier.matchParentSize()) {
                    // The scrim covers only the bottom 50% and is drawn before the text column.
                    // Text tinted with onBlackMask sits over it, while the top half of the clip
                    // stays uncovered.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .fillMaxHeight(0.5f)
                            .align(Alignment.BottomCenter)
                            .background(
                                colorScheme.markBackGroundBrush,
                            )
                    )

                    // The 24dp padding applies on every side, so the text and button keep clear of
                    // the screen edges and of the scrim's bottom edge.
                    Column(
                        modifier = Modifier
                            .padding(dimensionResource(R.dimen.sw_24dp)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 标题
                        val textStyle = MaterialTheme.textStyle.copy(
                            color = colorScheme.onBlackMask,
                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_23sp).value.sp,
                        )

                        // Weighted spacer takes all height left over in the bounded overlay. This
                        // pushes the title, description and button down into the scrim.
                        Spacer(modifier = Modifier.weight(1f))

                        // The row centers the title and also acts as the anchor for the help popup
                        // when it is open.
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // stringResourceParams swaps the "botName" placeholder for the name,
                            // two spaces add a gap, and appendInlineContent adds a slot tagged
                            // "help". The inlineContent map below fills that slot, so both "help"
                            // ids must stay equal. weight(1f, false) lets a long title wrap inside
                            // the row without forcing a short one to fill it.
                            AppThemeText(
                                text = InlineContentUtils.appendInlineContent(
                                    stringResourceParams(
                                        R.string.video_unlock_title,
                                        StringResourceParamModel("botName", botName)
                                    ) + "  ",
                                    "help"
                                ),
                                modifier = Modifier.weight(1f, false),
                                style = textStyle,
                                inlineContent = InlineContentUtils.createInlineContentMap(
                                    "help",
                                    width = dimensionResourceSp(R.dimen.sw_18sp),
                                    height = dimensionResourceSp(R.dimen.sw_18sp)
                                ) {
                                    // The slot is 18 by 18 in sp units and the icon is sized from
                                    // the dp dimension, so the icon fits the text line.
                                    // Unspecified tint keeps the drawable's own colors.
                                    Icon(
                                        painter = painterResource(R.drawable.ic_help),
                                        contentDescription = null,
                                        modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp))
                                            .clickable {
                                                showHelp = !showHelp
                                            },
                                        tint = Color.Unspecified,
                                    )
                                },
                            )

                            if (showHelp) {
                                // The popup is positioned relative to the row. The y offset is the
                                // sw_100dp dimension turned into pixels and negated, so it rises
                                // above the title. For example, 100dp at density 3 gives
                                // IntOffset(0, -300).
                                Popup(
                                    offset = IntOffset(
                                        0,
                                        -with(LocalDensity.current) { dimensionResource(R.dimen.sw_100dp).roundToPx() }
                                    ),
                                    onDismissRequest = { showHelp = false },
                                ) {
                                    helpPopupContent(){}
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

                        // 描述
                        AppThemeText(
                            text = stringResource(R.string.video_unlock_desc),
                            modifier = Modifier.fillMaxWidth(),
                            style = textStyle.copy(
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                            )
                        )

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                        // navigationBarsPadding keeps the button above the navigation bar; this is
                        // needed because the dialog draws edge to edge. In the button's modifiers,
                        // clip comes before clickable, so the ripple stays inside the pill shape.
                        Column(
                            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // 解锁按钮
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(dimensionResource(R.dimen.sw_48dp))
                                    .clip(CircleShape)
                                    .clickable(onClick = debounceInteraction(onClick = onUnlockClick))
                                    .background(colorScheme.primary),
                                contentAlignment = Alignment.Center
                            ) {
                                // The label comes first, then an 8dp gap, then the price badge;
                                // the whole group is centered in the button.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    AppThemeText(
                                        text = stringResource(R.string.video_unlock_button_create),
                                        style = textStyle.copy(
                                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                            fontWeight = FontWeight.Medium,
                                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                                        )
                                    )
                                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                                    // The price is passed exactly as received, including null when
                                    // the caller gave none.
                                    CoinContainer(
                                        unlockCoin,
                                        imageSize = dimensionResource(R.dimen.sw_14dp),
                                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // systemBarsPadding keeps the arrow below the status bar. The 4dp padding before clickable
        // lies outside the touch area, while the 8dp padding after it widens the target around the
        // 16dp icon. Swapping these two paddings changes how large the touch area is.
        Box(
            modifier = Modifier
                .systemBarsPadding()
                .padding(start = dimensionResource(R.dimen.sw_4dp))
                .clickable { onDismissRequest() }
                .padding(
                    start = dimensionResource(R.dimen.sw_8dp),
                    top = dimensionResource(R.dimen.sw_8dp),
                    bottom = dimensionResource(R.dimen.sw_8dp)
                )
        ) {
            // The content description is null, so screen readers get no label for this arrow.
            Icon(
                imageVector = IconPack.ArrowLeftPadding,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = colorScheme.onBlackMask
            )
        }
    }
}

/**
 * Shows VideoUnlockDialogContent in a Dialog window and passes every parameter through, including
 * the same onDismissRequest that the back arrow calls.
 */
@Composable
fun VideoUnlockDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    botName: String = "",
    thumbnail: String? = null,
    unlockCoin: Long? = null,
    onUnlockClick: () -> Unit = {}
) {
    // usePlatformDefaultWidth = false lets the content span the full width. decorFitsSystemWindows
    // = false lets it draw behind the system bars, which is why the content adds systemBars and
    // navigationBars padding itself. Back-press and outside-tap dismissal are both turned off.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        VideoUnlockDialogContent(
            modifier = modifier,
            onDismissRequest = onDismissRequest,
            botName = botName,
            thumbnail = thumbnail,
            unlockCoin = unlockCoin,
            onUnlockClick = onUnlockClick
        )
    }
}

/**
 * Renders only the content, outside any Dialog, with the default empty name, no thumbnail and no
 * price.
 */
@Composable
@ThemePreviews
private fun PhotoUnlockDialogPreview() {
    AppTheme {
        VideoUnlockDialogContent(onDismissRequest = {})
    }
}

/**
 * The card of the help popup above the title; the caller supplies what it shows.
 */
@Composable
private fun helpPopupContent(content: @Composable () -> Unit) {
    // The 8dp dimension sets both the outer margin and the corner radius, and the card takes the
    // theme's surface color.
    Card(
        modifier = Modifier.padding(dimensionResource(R.dimen.sw_8dp)),
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Whatever the caller passes is the card's only content; nothing else is drawn inside it.
        content()
    }
}
