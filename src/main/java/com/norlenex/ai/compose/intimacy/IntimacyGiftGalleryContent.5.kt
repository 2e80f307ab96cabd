package com.norlenex.ai.compose.intimacy

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.intimacyGiftDividerBrush
import com.norlenex.ai.comp.theme.intimacyGiftItemSelectedBrush
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.resources.R

/**
 * Gallery cell for one gift. Selection only shows while the item is not sold out. Pass the same
 * titleMinLines to cells in a row to give them equal title heights.
 */
@Composable
private fun GiftItemCard(
    item: IntimacyGiftItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    titleMinLines: Int = 1,
    modifier: Modifier = Modifier
) {
    // A limit of exactly one purchase shows the UNIQUE badge, whether or not it has been bought
    // yet.
    val isUniqueLimit = item.limitTimes == 1
    // A limitTimes of 0 or below means no limit, so the item is never sold out. With a limit of 3,
    // the third purchase sells it out.
    val isSoldOut = item.limitTimes > 0 && item.buyTimes >= item.limitTimes
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp))
    val auxIntimacy = MaterialTheme.colorScheme.auxIntimacy
    val selectedBrush = MaterialTheme.colorScheme.intimacyGiftItemSelectedBrush
    // The target also checks isSoldOut, so a selected item that sells out fades its highlight over
    // 200 ms instead of keeping it.
    val selectedBorderColor by animateColorAsState(
        targetValue = if (isSelected && !isSoldOut) {
            auxIntimacy
        } else {
            Color.Transparent
        },
        animationSpec = tween(200),
        label = "borderColor",
    )
    val selectedBackgroundAlpha by animateFloatAsState(
        targetValue = if (isSelected && !isSoldOut) 1f else 0f,
        animationSpec = tween(200),
        label = "backgroundAlpha",
    )
    // The 0.4 alpha dims the whole cell, badge included.
    Box(
        modifier = modifier.alpha(if (isSoldOut) 0.4f else 1f),
        contentAlignment = Alignment.TopStart,
    ) {
        // Sold-out cells get no click handler at all, not a disabled one. Live clicks go through
        // debounceInteraction.
        val clickModifier = if (isSoldOut) Modifier else Modifier.noEffectClickable(
            onClick = debounceInteraction { onClick() }
        )

        // The clip keeps the selected background layer inside the rounded corners that the border
        // traces.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(dimensionResource(R.dimen.sw_1dp), selectedBorderColor, shape)
                .clip(shape)
                .then(clickModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // The layer is left out once the fade-out reaches zero. The graphicsLayer alpha
            // animates the brush without rebuilding it.
            if (selectedBackgroundAlpha > 0f) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = selectedBackgroundAlpha }
                        .background(selectedBrush)
                )
            }

            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.sw_10dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = item.title,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_98dp)),
                    contentScale = ContentScale.Crop,
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_4dp)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Invisible copy reserves the height of titleMinLines lines
                    AppThemeText(
                        text = item.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Transparent,
                        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                        maxLines = 2,
                        minLines = titleMinLines,
                    )
                    // This copy sets no minLines and is centred in the height reserved by the
                    // invisible copy. A one-line title then sits midway in a two-line slot. Line
                    // height equals font size, so two lines take 28sp.
                    AppThemeText(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        color = Color.White,
                        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                        maxLines = 2,
                    )
                }

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                AppThemeText(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.auxIntimacy,
                                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                                fontWeight = FontWeight.SemiBold,
                            )
                        ) {
                            // An xpReward of 50 renders as "+50 XP", with the number at 14sp and
                            // the suffix at 12sp.
                            append("+${item.xpReward}")
                        }
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.auxIntimacy,
                                fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                            )
                        ) {
                            append(" XP")
                        }
                    },
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_4dp)),
                    lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.sw_1dp))
                        .background(MaterialTheme.colorScheme.intimacyGiftDividerBrush)
                        .padding(horizontal = dimensionResource(R.dimen.sw_6dp)),
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                CoinContainerLite(
                    count = item.coinCost,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                    iconSize = dimensionResource(R.dimen.sw_12dp),
                    color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.6f),
                )
            }
        }

        // UNIQUE badge: top-right corner
        if (isUniqueLimit) {
            // The badge sits in the outer Box, outside the clipped inner Box, so the rounded clip
            // does not cut it.
            GiftUniqueBadge(modifier = Modifier.align(Alignment.TopEnd))
        }
    }
}
