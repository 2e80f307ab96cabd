package com.norlenex.ai.compose.coin

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Tick
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.dailyBonusNonSignedBackground
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.resources.R

/**
 * These are zero-based cell indices, so 6 marks the cell labelled "Day 7".
 */
private val prizeRewardDays = listOf(6)

// Daily bonus progress row: a row of day cells with their reward icons over a thin progress line.
@Composable
private fun DailyBonusProgressRow(
    modifier: Modifier = Modifier,
    records: List<DailyBonusRecord>,
    todayIndex: Int
) {
    // Converts the measured pixel width into dp, and dimension values into sp for text.
    val density = LocalDensity.current
    // Starts at 0.dp, so the first frame draws the track full width. Every cell then writes its
    // own width here, and the last write wins. The inset is therefore correct only while all cells
    // are the same width.
    var progressWidth by remember { mutableStateOf(0.dp) }
    // The track is placed before the row, so the cells are drawn over it and the line only shows
    // between them.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // --- PROGRESS BAR ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.sw_11dp))
                .padding(horizontal = progressWidth / 2)
                .clip(CircleShape)
                .height(dimensionResource(R.dimen.sw_2dp))
                .background(MaterialTheme.colorScheme.primarySuperLite)
                .align(Alignment.TopCenter),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // List order decides the day number. If todayIndex matches no index, for example -1,
            // no cell is highlighted. An empty list draws only the track.
            records.forEachIndexed { index, record ->
                val isPrizeDay = prizeRewardDays.contains(index)
                // Text color using theme tokens
                val itemTextColor = when {
                    // Today's cell takes priority over the signed and prize cases.
                    todayIndex == index -> Color.White
                    record.isSigned -> Color.White
                    isPrizeDay -> MaterialTheme.colorScheme.primary
                    else -> MaterialTheme.colorScheme.headlineText
                }
                // Background color using theme tokens
                val containerColor = when {
                    // A prize day does not change the fill colour. Only its text colour and the
                    // stars mark it.
                    todayIndex == index -> MaterialTheme.colorScheme.primary
                    record.isSigned -> MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f)
                    else -> MaterialTheme.colorScheme.dailyBonusNonSignedBackground
                }
                Column(
                    modifier = Modifier
                        .onGloballyPositioned {
                            // Runs on every layout pass of every cell. The write only triggers
                            // recomposition when the width actually changes, so the value settles
                            // after the first measured frame.
                            progressWidth = with(density) { it.size.width.toDp() }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_24dp))
                            .background(containerColor, RoundedCornerShape(dimensionResource(R.dimen.sw_6dp))),
                        contentAlignment = Alignment.Center
                    ) {
                        // A signed cell shows a tick instead of its coin amount, and this also
                        // applies when that cell is today.
                        if (record.isSigned) {
                            Icon(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                                imageVector = IconPack.Tick,
                                contentDescription = null,
                                tint = itemTextColor
                            )
                        } else {
                            AppThemeText(
                                text = "${record.coinsAmount}",
                                style = MaterialTheme.textStyle.copy(
                                    color = itemTextColor,
                                    fontSize = with(density) { dimensionResource(R.dimen.sw_14dp).toSp() },
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = with(density) { dimensionResource(R.dimen.sw_14dp).toSp() }
                                )
                            )
                        }
                        // The stars sit inside the 24dp box and are aligned to its top-end corner.
                        // They come after the tick or number, so they are drawn on top of it.
                        if (isPrizeDay) {
                            val infiniteTransition = rememberInfiniteTransition(label = "StarAnimationTransition")

                            // One full cycle is 3 × 1333 = 3999 ms. Star 1 dips in the first
                            // third, star 2 in the second third, and both stay full in the last
                            // third, so the two stars alternate instead of pulsing together.
                            val starDurationMillis = 1_333 // Duration of each step of the sequence
                            // initialValue and targetValue are both 1f because the keyframes set
                            // every value in the cycle, and the cycle starts and ends at 1f so
                            // Restart has no jump.
                            val size1 by infiniteTransition.animateFloat(
                                initialValue = 1f,
                                targetValue = 1F,
                                animationSpec = infiniteRepeatable(
                                    animation = keyframes {
                                        durationMillis = starDurationMillis * 3 // Use the defined duration
                                        1f at 0                             // Start normal
                                        0.4f at starDurationMillis           // Shrink during the first step
                                        1f at starDurationMillis * 2         // Expand during the second step
                                        1f at starDurationMillis * 3         // Hold normal until the end
                                    },
                                    repeatMode = RepeatMode.Restart
                                ),
                                label = "StarSize1"
                            )

                            // Animation for the second star (Desynchronized)
                            val size2 by infiniteTransition.animateFloat(
                                initialValue = 1f,
                                targetValue = 1F,
                                animationSpec = infiniteRepeatable(
                                    animation = keyframes {
                                        durationMillis = starDurationMillis * 3 // Use the defined duration
                                        1f at 0                             // Start normal
                                        1f at starDurationMillis             // Hold normal during the first step
                                        0.4f at starDurationMillis * 2       // Shrink during the second step
                                        1f at starDurationMillis * 3         // Expand until the end
                                    },
                                    repeatMode = RepeatMode.Restart
                                ),
                                label = "StarSize2"
                            )
                            // Alpha reaches 0 at the same moment the scale reaches 0.4, so each
                            // star shrinks and fades out together.
                            val alpha1 = infiniteTransition.animateFloat(
                                initialValue = 1f, targetValue = 1f,
                                animationSpec = infiniteRepeatable(
                                    animation = keyframes {
                                        durationMillis = starDurationMillis * 3 // Use the defined duration
                                        1f at 0                             // Visible normal
                                        0f at starDurationMillis             // Fade out during the first step
                                        1f at starDurationMillis * 2         // Fade in during the second step
                                        1f at starDurationMillis * 3         // Visible until the end
                                    },
                                    repeatMode = RepeatMode.Restart
                                ), label = "StarAlpha1"
                            )
                            val alpha2 = infiniteTransition.animateFloat(
                                initialValue = 1f, targetValue = 1f,
                                animationSpec = infiniteRepeatable(
                                    animation = keyframes {
                                        durationMillis = starDurationMillis * 3 // Use the defined duration
                                        1f at 0                             // Visible normal
                                        1f at starDurationMillis             // Visible during the first step
                                        0f at starDurationMillis * 2         // Fade out during the second step
                                        1f at starDurationMillis * 3         // Fade in until the end
                                    },
                                    repeatMode = RepeatMode.Restart
                                ), label = "StarAlpha2"
                            )

                            // Today's cell is filled with the primary colour, so it gets its own
                            // star drawable.
                            val starDrawable = if (todayIndex == index) {
                                R.drawable.ic_daily_prize_reverse_star
                            } else {
                                R.drawable.ic_daily_prize_star
                            }
                            // scale and alpha only change how the star is drawn, not its layout,
                            // so the pulsing never moves the cell or its neighbours.
                            Image(
                                painter = painterResource(id = starDrawable),
                                contentDescription = null,
                                modifier = Modifier
                                    .offset(x = dimensionResource(R.dimen._sw_3dp), y = dimensionResource(R.dimen._sw_3dp))
                                    .size(dimensionResource(R.dimen.sw_8dp))
                                    .align(Alignment.TopEnd)
                                    .scale(size1)
                                    .alpha(alpha1.value)
                            )
                            Image(
                                painter = painterResource(id = starDrawable),
                                contentDescription = null,
                                modifier = Modifier
                                    .offset(x = dimensionResource(R.dimen.sw_5dp), y = dimensionResource(R.dimen._sw_2dp))
                                    .size(dimensionResource(R.dimen.sw_14dp))
                                    .align(Alignment.TopEnd)
                                    .scale(size2)
                                    .alpha(alpha2.value)
                            )
                        }
                    }
                    // Same priority as the cell itself: today first, then signed, then the default
                    // colour.
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                    AppThemeText(
                        text = "Day ${index + 1}",
                        // Primary for today, description color for signed days, headline color otherwise
                        color = when {
                            index == todayIndex -> MaterialTheme.colorScheme.primary
                            record.isSigned -> MaterialTheme.colorScheme.descriptionText
                            else -> MaterialTheme.colorScheme.headlineText
                        },
                        fontSize = with(density) { dimensionResource(R.dimen.sw_12dp).toSp() },
                        lineHeight = with(density) { dimensionResource(R.dimen.sw_18dp).toSp() }
                    )
                }
            }
        }
    }
}
