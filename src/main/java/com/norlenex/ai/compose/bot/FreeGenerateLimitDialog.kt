/*
 * Shows a modal Compose dialog for the point when the daily free generation limit has been
 * reached. It compares the free-user and subscriber counts in two tiles, then offers a gradient
 * button for free generation and an underlined text button for skipping by spending coins. A close
 * icon sits over the card's top-right corner. Every user action goes straight to one of the
 * caller's callbacks, so the caller must hide the dialog. The only local state is the measured
 * width of the coin text, which sizes the underline drawn beneath it.
 */
package com.norlenex.ai.compose.bot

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.member.MemberMarkLite
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.ThinPreviews
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.createBotFreeGenerationLimitGradientBrush
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.resources.R

/**
 * Dialog shown when the daily free generation limit is reached.
 *
 * Compares the free user and subscriber limits and offers generating for free
 * as a member or skipping the limit by spending coins.
 */
@Composable
fun FreeGenerateLimitDialog(
    onDismissRequest: () -> Unit,
    onGenerateFreeClick: () -> Unit,
    onSkipSpendCoinsClick: () -> Unit,
    onCloseClick: () -> Unit,
    freeUserCount: Int?,
    subscriberCount: Int?,
) {
    // Density is read here, during composition, because the onGloballyPositioned callback below
    // runs outside composition. That callback cannot read LocalDensity itself, but it still needs
    // density to turn the measured pixel width into dp.
    val densityDp = LocalDensity.current

    // Back press and outside taps are both turned off, so the platform will not dismiss the dialog
    // by those routes. It closes only when the caller reacts to the close or action callbacks.
    // Turning off usePlatformDefaultWidth lets the Box below set the width, as full width minus
    // its own horizontal padding.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        )
    ) {
        // A Box holds both the Card and the close icon. The icon is declared after the Card, so it
        // is drawn on top of the card's corner instead of being laid out inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_32dp))
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                )
            ) {
                // spacedBy puts one gap between each pair of children. Any child counts, so even a
                // zero-height Spacer adds gaps around itself.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(id = R.dimen.sw_24dp)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(
                        space = dimensionResource(id = R.dimen.sw_8dp),
                    )
                ) {
                    // Header
                    AppThemeText(
                        text = stringResource(R.string.daily_limit_dialog_title),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.headlineText,
                            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    )

                    // The background comes before the padding, so the gradient and its rounded
                    // shape cover the padded area around the tiles and the message.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                brush = MaterialTheme.colorScheme.createBotFreeGenerationLimitGradientBrush,
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
                            )
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.sw_8dp),
                                vertical = dimensionResource(id = R.dimen.sw_8dp),
                            )
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(
                                space = dimensionResource(id = R.dimen.sw_8dp),
                            ),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Both tiles use weight(1F), so they split the width left after the
                            // gap into two equal halves. Top alignment keeps their top edges level
                            // if a title wraps in one tile but not the other.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(
                                    space = dimensionResource(R.dimen.sw_8dp),
                                ),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The cornerBanner lambda runs in the tile's BoxScope, so
                                // align(TopEnd) pins the badge to the tile's top-right corner.
                                // Rounding only the topEnd and bottomStart corners lets the badge
                                // follow the tile's rounded corner and taper inward.
                                UserTypeCard(
                                    modifier = Modifier.weight(1F),
                                    backgroundColor = MaterialTheme.colorScheme.primarySuperLite,
                                    iconRes = R.drawable.ic_create_bot_normal_user,
                                    title = stringResource(R.string.daily_limit_dialog_free_user),
                                    cornerBanner = {
                                        Box(
                                            modifier = Modifier
                                                .clip(
                                                    RoundedCornerShape(
                                                        topEnd = dimensionResource(R.dimen.sw_8dp),
                                                        bottomStart = dimensionResource(R.dimen.sw_8dp),
                                                    ),
                                                )
                                                .background(
                                                    color = MaterialTheme.colorScheme.primary.copy(
                                                        alpha = 0.16F
                                                    ),
                                                )
                                                .padding(
                                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                                    vertical = dimensionResource(R.dimen.sw_2dp),
                                                )
                                                .align(Alignment.TopEnd)
                                        ) {
                                            // A null count shows as "x--" instead of failing. For
                                            // example, 6 becomes "x6".
                                            AppThemeText(
                                                text = "x${freeUserCount?.toString() ?: "--"}",
                                                style = MaterialTheme.typography.bodySmall.copy(
                                                    color = MaterialTheme.colorScheme.primary,
                                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                                    fontWeight = FontWeight.Medium,
                                                    letterSpacing = 0.sp,
                                                    lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                                )
                                            )
                                        }
                                    }
                                )
                                // The subscriber tile uses liteButton at 0.4 alpha (Color.copy
                                // takes alpha as its first parameter). Its badge uses the
                                // full-strength colour, so the badge stands out against the tile.
                                UserTypeCard(
                                    modifier = Modifier.weight(1F),
                                    backgroundColor = MaterialTheme.colorScheme.liteButton.copy(
                                        0.4F
                                    ),
                                    iconRes = R.drawable.ic_create_bot_vip_user,
                                    title = stringResource(R.string.daily_limit_dialog_subscriber),
                                    cornerBanner = {
                                        Box(
                                            modifier = Modifier
                                                .clip(
                                                    RoundedCornerShape(
                                                        topEnd = dimensionResource(R.dimen.sw_8dp),
                                                        bottomStart = dimensionResource(R.dimen.sw_8dp),
                                                    ),
                                                )
                                                .background(
                                                    color = MaterialTheme.colorScheme.liteButton,
                                                )
                                                .padding(
                                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                                    vertical = dimensionResource(R.dimen.sw_2dp),
                                                )
                                                .align(Alignment.TopEnd)
                                        ) {
                                            // The subscriber count follows the same rule: null
                                            // gives "x--", and 18 gives "x18".
                                            AppThemeText(
                                                text = "x${subscriberCount?.toString() ?: "--"}",
                                                style = MaterialTheme.typography.bodySmall.copy(
                                                    color = MaterialTheme.colorScheme.onLiteButton,
                                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                                    fontWeight = FontWeight.Medium,
                                                    letterSpacing = 0.sp,
                                                    lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                                )
                                            )
                                        }
                                    }
                                )
                            }
                            AppThemeText(
                                text = stringResource(R.string.daily_limit_dialog_upgrade_message),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.headlineText,
                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                )
                            )
                        }
                    }
                    // This Spacer is a separate child of the spacedBy column, so a gap is added on
                    // each side of it. That places at least one extra gap between the comparison
                    // panel and the action buttons.
                    Spacer(
                        modifier = Modifier.height(dimensionResource(id = R.dimen.sw_0dp))
                    )

                    // This Column sets no width of its own. Its two children use fillMaxWidth, so
                    // both actions still stretch to the card's inner width.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The Row serves as a pill-shaped button. The clip comes before background
                        // and clickable, so both the gradient and the press ripple stay inside the
                        // circle shape. The padding comes after clickable, so the inset area is
                        // still part of the tap target. Height is fixed at the sw_40dp dimension.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .background(brush = MaterialTheme.colorScheme.buttonGradientBrush)
                                .clickable { onGenerateFreeClick() }
                                .padding(
                                    horizontal = dimensionResource(id = R.dimen.sw_16dp),
                                )
                                .height(height = dimensionResource(id = R.dimen.sw_40dp)),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f, fill = false) measures the text after the spacer and
                            // MemberMarkLite, using only the width left over, and does not stretch
                            // it. The trailing mark therefore stays visible, and the label and
                            // mark stay centred together. maxLines = 1 with the font size bounds
                            // keeps the label to one line.
                            AutoResizeText(
                                text = stringResource(R.string.daily_limit_dialog_generate_free),
                                modifier = Modifier.weight(1f, fill = false),
                                maxFontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                                minFontSize = dimensionResource(id = R.dimen.sw_10sp).value.sp,
                                maxLines = 1,
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.headlineText,
                                    fontWeight = FontWeight.Medium,
                                )
                            )
                            Spacer(
                                modifier = Modifier.width(dimensionResource(id = R.dimen.sw_4dp)),
                            )
                            MemberMarkLite()
                        }

                        // The parsed annotated string and the inline content map both come from
                        // CoinTextUtils. They are passed together to AppThemeText below.
                        val createBotSkipSpendCoins = CoinTextUtils.parseAnnotatedText(
                            text = stringResource(R.string.daily_limit_dialog_skip_spend_coins)
                        )
                        val inlineContent = CoinTextUtils.getInlineContentMap()
                        // Width of the text, used to size the underline below it
                        var textWidth by remember { mutableStateOf(0.dp) }
                        // The TextButton fills the width at a fixed height, so a tap anywhere in
                        // that strip calls onSkipSpendCoinsClick directly.
                        TextButton(
                            onClick = onSkipSpendCoinsClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(height = dimensionResource(id = R.dimen.sw_40dp)),
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // After each layout pass, the measured pixel width is converted to
                                // dp and stored in textWidth, which triggers a recomposition that
                                // resizes the divider. For example, 300 px at density 2.5 gives
                                // 120.dp. On the very first frame textWidth is still 0.dp, so the
                                // underline appears only after the text has been measured.
                                AppThemeText(
                                    text = createBotSkipSpendCoins,
                                    modifier = Modifier
                                        .onGloballyPositioned { coordinates ->
                                            textWidth =
                                                with(densityDp) { coordinates.size.width.toDp() }
                                        },
                                    color = MaterialTheme.colorScheme.mainText,
                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Normal,
                                    lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                    inlineContent = inlineContent,
                                )

                                // The divider's width follows textWidth, so the 0.5.dp line is
                                // exactly as wide as the text, not the whole button. The top
                                // padding leaves a small gap under the text.
                                HorizontalDivider(
                                    modifier = Modifier
                                        .padding(
                                            top = dimensionResource(id = R.dimen.sw_2dp),
                                        )
                                        .width(width = textWidth),
                                    thickness = 0.5.dp,
                                    color = MaterialTheme.colorScheme.mainText,
                                )
                            }
                        }
                    }
                }
            }

            // The close button is aligned to the outer Box's top end and drawn over the card. The
            // padding comes before clip, so the circular clip and ripple sit inside that inset. A
            // tap calls onCloseClick, not onDismissRequest.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .clickable { onCloseClick() }
            ) {
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.mainText
                )
            }

        }
    }
}

/**
 * Draws one comparison tile: a rounded coloured background, a top spacer, an icon and a centred
 * title, with the caller's cornerBanner laid over it. The caller's modifier comes first in the
 * chain, so a weight set by the caller applies before the background is added. The background
 * shape is drawn but does not clip, so each banner applies its own matching clip.
 */
@Composable
private fun UserTypeCard(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    iconRes: Int,
    title: String,
    cornerBanner: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)),
            )
    ) {
        // The horizontal padding narrows the width available to the image and title. The spacedBy
        // gap separates the spacer, image and title.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.sw_16dp),
                    vertical = dimensionResource(id = R.dimen.sw_8dp),
                ),
            verticalArrangement = Arrangement.spacedBy(
                space = dimensionResource(id = R.dimen.sw_8dp),
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This Spacer adds no height itself. Because it is the first child of a spacedBy
            // column, it adds one gap before the image, which pushes the icon down below the
            // banner area.
            Spacer(modifier = Modifier.height(0.dp))
            // With fillMaxWidth and no height set, the image is as wide as the padded column. Its
            // height follows the painter's own aspect ratio.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            AppThemeText(
                text = title,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp
                ),
                textAlign = TextAlign.Center
            )
        }
        // The banner is invoked after the Column, so it is drawn on top of the icon and title. It
        // is positioned by whatever alignment the caller applies inside BoxScope.
        cornerBanner()
    }
}

/**
 * The preview passes counts 6 and 18, so the badges read "x6" and "x18".
 */
@ThemePreviews
@ThinPreviews
@Composable
fun DailyLimitDialogPreview() {
    AppTheme {
        // All callbacks are empty lambdas, so tapping the buttons or the close icon in a preview
        // changes nothing.
        FreeGenerateLimitDialog(
            onDismissRequest = {},
            onCloseClick = {},
            onGenerateFreeClick = {},
            onSkipSpendCoinsClick = {},
            freeUserCount = 6,
            subscriberCount = 18,
        )
    }
}
