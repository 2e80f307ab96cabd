/*
 * Shows a square pop-up that offers two ways to claim coins: upgrade and claim a VIP amount, or
 * continue and claim a normal amount. XmasUpgradeDialog wraps XmasUpgradeContent in a Dialog and
 * passes the coin values and the three callbacks through unchanged. The content stacks a stretched
 * background image, a centred column with a coin picture, an upgrade pill button and an underlined
 * continue link, and a close button in the top-end corner. A null coin value goes to CoinContainer
 * as null or is shown as "--" in the continue text. The underline takes its width from the
 * continue text after that text is laid out, and the width is fed back through state.
 */
package com.norlenex.ai.compose.festival

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.text.font.FontWeight.Companion.Medium
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.themeGoldenText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmas2025Button
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.resources.R

/**
 * Entry point for showing the dialog; the caller keeps it on screen until one of the callbacks
 * removes it.
 */
@Composable
fun XmasUpgradeDialog(
    vipCoin: Int?,
    normalCoin: Int?,
    onDismiss: () -> Unit,
    onUpgrade: () -> Unit,
    onClaim: () -> Unit,
) {
    // With back press and outside taps turned off, those gestures do not call onDismissRequest, so
    // onDismiss is reached through the close button. usePlatformDefaultWidth false lets the
    // modifier below set the width instead of the platform dialog width.
    Dialog(
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = onDismiss,
    ) {
        // aspectRatio(1f) comes after the padding, so the box is a square whose side equals the
        // width left after that padding. On a 360dp-wide window where sw_40dp resolves to 40dp,
        // the box is 280dp by 280dp.
        XmasUpgradeContent(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_40dp))
                .aspectRatio(1f),
            vipCoin = vipCoin,
            normalCoin = normalCoin,
            onDismiss = onDismiss,
            onUpgrade = onUpgrade,
            onClaim = onClaim
        )
    }
}

/**
 * The caller sets the size through modifier; the preview leaves out aspectRatio, so its height
 * follows the content.
 */
@Composable
fun XmasUpgradeContent(
    modifier: Modifier = Modifier,
    vipCoin: Int?,
    normalCoin: Int?,
    onDismiss: () -> Unit,
    onUpgrade: () -> Unit,
    onClaim: () -> Unit,
) {
    // Captured here so the pixel width reported after layout can be turned into dp for the
    // underline.
    val density = LocalDensity.current
    Box(modifier = modifier) {
        // FillBounds stretches the picture to the box on both axes, so it distorts when the box is
        // not square.
        AsyncImage(
            model = R.drawable.bg_xmas_upgrade,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // Declared after the background image, so it draws on top of it, centred in the box.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_154dp),
                        height = dimensionResource(R.dimen.sw_106dp)
                    ),
                model = R.drawable.ic_coin_upgrade,
                contentDescription = null
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // clip comes before clickable and background, so both the ripple and the gradient keep
            // the pill shape. The padding is applied last, which places it inside the tappable
            // area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .clickable(onClick = debounceInteraction(onClick = onUpgrade))
                    .background(brush = MaterialTheme.colorScheme.xmas2025Button())
                    .heightIn(min = dimensionResource(R.dimen.sw_40dp))
                    .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight with fill = false caps the text at the space left after the spacer and
                // coin container without stretching it. Long translations therefore shrink between
                // the 16sp and 8sp resources instead of pushing the coin container out of the row.
                AutoResizeText(
                    text = stringResourceParams(R.string.xmas_2025_action_upgrade_and_claim),
                    modifier = Modifier.weight(
                        1f,
                        fill = false
                    ),
                    maxFontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    minFontSize = dimensionResource(R.dimen.sw_8sp).value.sp,
                    maxLines = 1,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.themeGoldenText,
                        fontWeight = Medium,
                    )
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                // A null vipCoin stays null after the safe call.
                CoinContainer(
                    currentCoins = vipCoin?.toLong(),
                    innerPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_6dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                    imageSize = dimensionResource(R.dimen.sw_14dp),
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                )
            }

            // padding comes before clickable, so the outer 8dp margin is not part of the tap area
            // for the continue action.
            Box(
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clickable(onClick = debounceInteraction(onClick = onClaim))
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Starts at 0dp, so the underline has no width until the text reports its
                    // size. Each later layout pass writes the new width and recomposes the
                    // divider.
                    var widthDp by remember { mutableStateOf(0.dp) }

                    // The string resource is filled by name. "amount" becomes normalCoin, or "--"
                    // when it is null. "coinMark" becomes the "[coin]" text tagged with the inline
                    // id "coin", and the inlineContent map passed below supplies what is drawn for
                    // that id.
                    AppThemeText(
                        modifier = Modifier.onGloballyPositioned {
                            // get component width
                            widthDp = with(density) { it.size.width.toDp() }
                        },
                        text = stringResourceParamsAnnotated(
                            id = R.string.xmas_2025_action_continue,
                            params = *arrayOf(
                                StyledStringResourceParamModel(
                                    param = "amount",
                                    value = normalCoin?.toString() ?: "--",
                                ),
                                StyledStringResourceParamModel(
                                    param = "coinMark",
                                    value = "[coin]",
                                    inlineContentId = "coin"
                                )
                            )
                        ),
                        color = MaterialTheme.colorScheme.memberLiteGolden,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                        inlineContent = CoinTextUtils.getInlineContentMap()
                    )
                    // Serves as the underline: it sits directly under the text and matches the
                    // measured text width, taken from the widest line when the text wraps.
                    HorizontalDivider(
                        modifier = Modifier.width(widthDp),
                        color = MaterialTheme.colorScheme.memberLiteGolden
                    )
                }
            }
        }
        // The outer 5dp padding sets the offset from the corner. The inner 8dp padding sits inside
        // the clickable, which enlarges the touch target around the 16dp icon, and the clip keeps
        // the ripple circular. Unlike the other two actions, this click is not wrapped in
        // debounceInteraction.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(dimensionResource(R.dimen.sw_5dp))
                .clip(CircleShape)
                .clickable(onClick = onDismiss)
                .padding(dimensionResource(R.dimen.sw_8dp)),
        ) {
            Icon(
                imageVector = IconPack.Close,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.auxGray
            )
        }
    }
}

/**
 * Renders the content with fixed coin values and empty callbacks, outside any Dialog, so the
 * design can be checked in the editor.
 */
@ThemePreviews
@Composable
private fun XmasUpgradeContent_Preview() {
    AppTheme {
        XmasUpgradeContent(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_40dp)),
            vipCoin = 2000,
            normalCoin = 240,
            onDismiss = {

            },
            onClaim = {}, onUpgrade = {}
        )
    }
}
