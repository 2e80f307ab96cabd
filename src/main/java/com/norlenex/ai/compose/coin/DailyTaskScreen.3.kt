package com.norlenex.ai.compose.coin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.storeAppNameGradientHorizontalBrush
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

// A single daily task reward card, with its coin icon, title badge and claim button.
@Composable
private fun CoinRewardCard(
    modifier: Modifier = Modifier,
    cardModifier: Modifier? = null,
    buttonModifier: Modifier? = null,
    title: String,
    coins: Long,
    cellRatio: Float? = null,
    isClaimed: Boolean,
    isProReward: Boolean = false,
    enabled: Boolean = true,
    showBorder: Boolean = false,
    onClaim: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card is pushed down 14dp inside this box so the badge, aligned TopEnd with a 4dp top
        // inset and 20dp height (4 to 24dp), overlaps the card's top edge by 10dp.
        Box(modifier = cardModifier ?: Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Box(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.sw_14dp))
                    .fillMaxWidth()
                    .aspectRatio(cellRatio ?: 2f)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        if (isProReward) R.drawable.ic_more_coin_large else R.drawable.ic_coin_extra_large
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_48dp))
                        .padding(
                            if (isProReward) {
                                // Padding applies inside the 48dp size, so the pro icon fills all
                                // 48dp while the regular coin draws in 48 − 2×10 = 28dp.
                                dimensionResource(R.dimen.sw_0dp)
                            } else {
                                dimensionResource(R.dimen.sw_10dp)
                            }
                        )
                )
                // The lock is drawn over the coin only when enabled is false. Taps on the claim
                // button are gated by isClaimed alone, not by enabled.
                if (!enabled) {
                    Image(
                        painter = painterResource(R.drawable.ic_pro_lock_large),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
                    )
                }
            }
            Box(modifier = Modifier.align(Alignment.TopEnd), contentAlignment = Alignment.TopStart) {
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.sw_4dp),
                            top = dimensionResource(R.dimen.sw_4dp)
                        )
                        .height(dimensionResource(R.dimen.sw_20dp))
                        .clip(
                            RoundedCornerShape(
                                topStart = if (isProReward) {
                                    // The pro badge has a tighter top-start corner (10dp instead
                                    // of 16dp), where the pro marker sits.
                                    dimensionResource(R.dimen.sw_10dp)
                                } else {
                                    dimensionResource(R.dimen.sw_16dp)
                                },
                                topEnd = dimensionResource(R.dimen.sw_10dp),
                                bottomEnd = dimensionResource(R.dimen.sw_10dp),
                                bottomStart = dimensionResource(R.dimen.sw_2dp)
                            )
                        )
                        .background(
                            if (isProReward) {
                                MaterialTheme.colorScheme.headlineText
                            } else {
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)
                            }
                        )
                        .padding(horizontal = dimensionResource(R.dimen.sw_10dp)),
                    contentAlignment = Alignment.Center
                ) {
                    AppThemeText(
                        title,
                        style = MaterialTheme.textStyle
                            .copy(
                                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                                fontWeight = FontWeight.Normal,
                                lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
                            )
                            .let { textStyle ->
                                if (isProReward) {
                                    // A brush replaces the solid color, so pro titles are drawn
                                    // with the horizontal gradient.
                                    textStyle.copy(brush = MaterialTheme.colorScheme.storeAppNameGradientHorizontalBrush)
                                } else {
                                    textStyle.copy(color = MaterialTheme.colorScheme.mainText)
                                }
                            }
                    )
                }
                // The badge box aligns TopStart and the badge is inset 4dp, so this marker sits
                // over the badge's top-start corner, tilted 45° counter-clockwise.
                if (isProReward) {
                    Image(
                        painter = painterResource(R.drawable.ic_mark_pro),
                        contentDescription = null,
                        modifier = Modifier
                            .rotate(-45f)
                            .size(dimensionResource(R.dimen.sw_12dp))
                    )
                }
            }
        }
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        // The caller's sizing is applied first and the 40dp minimum height after it. The clip
        // precedes clickable and background so the ripple and fill both follow the pill shape.
        // Because clickable comes before the background, its ripple draws over the fill.
        Box(
            modifier = Modifier
                .then(buttonModifier ?: Modifier.fillMaxWidth())
                .heightIn(min = dimensionResource(R.dimen.sw_40dp))
                .clip(CircleShape)
                .clickable(
                    enabled = !isClaimed,
                    onClick = debounceInteraction { onClaim() }
                )
                .then(
                    if (isProReward) {
                        Modifier.background(MaterialTheme.colorScheme.buttonGradientBrush)
                    } else {
                        // The border comes after the white fill so it is drawn on top, using the
                        // same CircleShape as the clip.
                        Modifier.background(Color.White).then(
                            if (showBorder) {
                                Modifier.border(
                                    width = dimensionResource(R.dimen.sw_1dp),
                                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                                    shape = CircleShape
                                )
                            } else {
                                Modifier
                            }
                        )
                    }
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_12dp),
                    vertical = dimensionResource(R.dimen.sw_8dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            AutoResizeText(
                text = if (isClaimed) {
                    stringResource(R.string.daily_task_claimed)
                } else {
                    // The "coin" key must match the placeholder name in the daily_task_get_coins
                    // string.
                    stringResourceParams(
                        R.string.daily_task_get_coins,
                        arrayOf(StringResourceParamModel("coin", coins))
                    )
                },
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.headlineText
                        .copy(alpha = if (isClaimed) 0.4f else 1f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
            )
        }
    }
}
