package com.norlenex.ai.compose.coin

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.shape.FolderShape
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.dailyBonusFolderBackgroundGradientBrush
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

// Draws the daily bonus folder with its title, description, progress row, reward cards and
// decorative stars and clips.
@Composable
fun FolderSection(
    modifier: Modifier = Modifier,
    todayIndex: Int,
    isProUser: Boolean,
    ordinaryDailyCoins: List<DailyBonusRecord> = emptyList(),
    vipDailyCoins: List<DailyBonusRecord> = emptyList(),
    cellRatio: Float? = null,
    onClaimRegularReward: () -> Unit,
    onUnlockVip: (MemberEntryType) -> Unit = {},
    showStars: Boolean = true,
    showUnderTitleMark: Boolean = false,
    showUnderGradient: Boolean = false,
    folderCorderHeight: Dp = dimensionResource(R.dimen.sw_32dp),
    titleFontSize: Dp = dimensionResource(R.dimen.sw_20sp),
    descriptionExtraTopSpace: Dp = dimensionResource(R.dimen.sw_0dp),
    showNormalBorder: Boolean = true
) {
    // getOrNull turns an empty list or an out-of-range index into null. The cards then show 0
    // coins and stay unlocked instead of throwing.
    val todayOrdinaryCoins = ordinaryDailyCoins.getOrNull(todayIndex)
    val todayVipCoins = vipDailyCoins.getOrNull(todayIndex)
    // Today counts as signed if either the ordinary or the VIP record for that day is signed.
    val isTodayRewardSigned = todayOrdinaryCoins?.isSigned == true || todayVipCoins?.isSigned == true
    val extraSignedCount = if (isTodayRewardSigned) 1 else 0
    // Days left including today, minus one once today is signed. For example, todayIndex 2 gives 7
    // - 2 - 1 = 4 when signed and 5 when not. An index of 7 or more gives 0, never a negative
    // count.
    val remainingRewardCount = (7 - todayIndex - extraSignedCount).coerceAtLeast(0)
    Box(
        modifier = modifier
    ) {
        // This is drawn before the content column, so it stays behind it. matchParentSize makes
        // the folder take the outer Box's size, which the column decides, without adding to it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .matchParentSize()
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(top = dimensionResource(R.dimen.sw_8dp))
                .background(
                    Color.White,
                    shape = FolderShape(
                        cornerRadius = dimensionResource(R.dimen.sw_24dp),
                        cornerHeight = folderCorderHeight,
                        folderHeightScale = 0.78f,
                        bottomPadding = dimensionResource(R.dimen.sw_54dp),
                        bottomHorizontalPadding = dimensionResource(R.dimen.sw_15dp)
                    )
                )
        ) {
            Box(modifier = Modifier.matchParentSize()) {
                Image(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_220dp)),
                    painter = painterResource(id = R.drawable.bg_daily_bonus_top),
                    contentDescription = null
                )
                // The weights 37:63 leave the top 37% clear and put the gradient over the bottom
                // 63% of the folder.
                if (showUnderGradient) {
                    Column(
                        modifier = Modifier.matchParentSize()
                    ) {
                        Spacer(modifier = Modifier.weight(37f))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(63f)
                                .background(
                                    brush = MaterialTheme.colorScheme.dailyBonusFolderBackgroundGradientBrush,
                                    shape = RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp,
                                        bottomStart = dimensionResource(R.dimen.sw_24dp),
                                        bottomEnd = dimensionResource(R.dimen.sw_24dp)
                                    )
                                )
                        )
                    }
                }
                if (showUnderTitleMark) {
                    AsyncImage(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.sw_54dp))
                            .offset(
                                x = dimensionResource(R.dimen._sw_12dp),
                                y = dimensionResource(R.dimen.sw_20dp)
                            ),
                        model = R.drawable.stub_daily_task_top_start,
                        contentDescription = null
                    )
                }
            }
        }
        // The padding adds up: 24dp on every side plus 16dp horizontally and 8dp on top gives 40dp
        // left and right and 32dp on top. The extra 16dp and 8dp match the folder background's
        // insets.
        Column(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.sw_24dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(top = dimensionResource(R.dimen.sw_8dp))
        ) {
            // The Dp number is reused as an sp value. For example, 20dp becomes 20.sp, so the
            // title follows the font scale.
            AppThemeText(
                text = stringResource(id = R.string.daily_task_daily_bonus),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = titleFontSize.value.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp) + descriptionExtraTopSpace)
            )

            // These three day sets cover indexes 0..6 without overlap. Any other index falls
            // through to an empty description.
            val description: AnnotatedString = when {
                todayIndex in normalRewardDays -> {
                    stringResourceParamsAnnotated(
                        resId = R.string.daily_task_desc_normal,
                        StyledStringResourceParamModel(
                            key = "day",
                            placeholder = "[day]",
                            inlineContentId = "day"
                        )
                    )
                }

                todayIndex in milestoneRewardDays -> {
                    stringResourceParamsAnnotated(
                        resId = R.string.daily_task_desc_milestone,
                        StyledStringResourceParamModel(
                            key = "day",
                            placeholder = "[day]",
                            inlineContentId = "day"
                        )
                    )
                }

                // The prize text takes no [day] parameter, so the inline count is not shown on
                // this day.
                todayIndex in prizeRewardDays -> {
                    stringResourceParamsAnnotated(
                        resId = R.string.daily_task_desc_prize
                    )
                }

                else -> {
                    AnnotatedString("")
                }
            }
            // This state is rebuilt only when isTodayRewardSigned changes and is never written
            // here. A new todayIndex with the same signed flag keeps the earlier count until that
            // flag flips.
            val dayCount by remember(isTodayRewardSigned) { mutableIntStateOf(remainingRewardCount) }

            // The key "day" must match the inlineContentId passed to
            // stringResourceParamsAnnotated, or the count is not drawn. For todayIndex 0..6 the
            // count is between 0 and 7, so one digit sits in the 8sp-wide placeholder.
            val inlineContent = mapOf(
                "day" to InlineTextContent(
                    Placeholder(
                        width = dimensionResource(R.dimen.sw_8sp).value.sp,
                        height = dimensionResource(R.dimen.sw_18sp).value.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    )
                ) {
                    AppThemeText(
                        text = "$dayCount",
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary,
                        letterSpacing = 0.sp,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                    )
                }
            )
            // minLines = 2 keeps the block's height steady when the description is empty or short.
            BasicText(
                text = description,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.mainText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
                ),
                minLines = 2,
                inlineContent = inlineContent
            )
            Spacer(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp))
            )
            // Pro users see the VIP list. A day is shown signed if its VIP record or the ordinary
            // record at the same index is signed. Where the ordinary list is shorter, only the VIP
            // flag counts.
            val bonusAmountRecords = if (isProUser) {
                vipDailyCoins.mapIndexed { index, dailyBonusAmount ->
                    val ordinaryRecord = ordinaryDailyCoins.getOrNull(index)
                    val hasOrdinarySigned = ordinaryRecord?.isSigned == true
                    dailyBonusAmount.copy(
                        isSigned = hasOrdinarySigned || dailyBonusAmount.isSigned
                    )
                }
            } else {
                ordinaryDailyCoins
            }
            // With no records the progress row is left out entirely.
            if (bonusAmountRecords.isNotEmpty()) {
                DailyBonusProgressRow(
                    modifier = Modifier.fillMaxWidth(),
                    list = bonusAmountRecords,
                    todayIndex = todayIndex
                )
            }

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

            // Non-pro users get a regular and a pro card side by side. Pro users get one centred
            // pro card that claims through onClaimRegularReward.
            if (!isProUser) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(space = dimensionResource(R.dimen.sw_8dp)),
                    verticalAlignment = Alignment.Top
                ) {
                    // This card locks once today's ordinary record is signed.
                    CoinRewardCard(
                        modifier = Modifier.weight(weight = 1f),
                        title = stringResource(id = R.string.daily_task_regular),
                        coinAmount = todayOrdinaryCoins?.coinsAmount ?: 0L,
                        isLocked = todayOrdinaryCoins?.isSigned == true,
                        showNormalBorder = showNormalBorder,
                        cellRatio = cellRatio,
                        onClaim = onClaimRegularReward
                    )
                    // remember keeps the same lambda instance across recompositions until one of
                    // the three keys changes.
                    val clickAction0 = remember(isProUser, onClaimRegularReward, onUnlockVip) {
                        {
                            if (isProUser) {
                                onClaimRegularReward()
                            } else {
                                onUnlockVip(MemberEntryType.DAILY_BONUS)
                            }
                        }
                    }
                    CoinRewardCard(
                        modifier = Modifier.weight(weight = 1f),
                        title = stringResource(id = R.string.daily_task_pro),
                        coinAmount = todayVipCoins?.coinsAmount ?: 0L,
                        cellRatio = cellRatio,
                        isPro = true,
                        canClaimNow = isProUser,
                        onClaim = clickAction0,
                        isLocked = todayVipCoins?.isSigned == true,
                    )
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    CoinRewardCard(
                        modifier = Modifier.fillMaxWidth(),
                        initialWidth = Modifier.fillMaxWidth(fraction = 0.5f),
                        finalWidth = Modifier.width(dimensionResource(R.dimen.sw_192dp)),
                        title = stringResource(id = R.string.daily_task_pro),
                        coinAmount = todayVipCoins?.coinsAmount ?: 0L,
                        isLocked = todayVipCoins?.isSigned == true,
                        cellRatio = cellRatio,
                        isPro = true,
                        canClaimNow = isProUser,
                        onClaim = onClaimRegularReward
                    )
                }
            }

        }
        // Children of a Box are painted in order, so the stars and the clips below sit on top of
        // the folder and its content.
        if (showStars) {
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                Image(
                    painter = painterResource(id = R.drawable.ic_daily_bonus_star),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            end = dimensionResource(R.dimen.sw_86dp),
                        )
                        .align(Alignment.TopStart)
                        .size(dimensionResource(R.dimen.sw_36dp))
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_daily_bonus_star),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = dimensionResource(R.dimen.sw_16dp),
                            end = dimensionResource(R.dimen.sw_18dp),
                        )
                        .size(dimensionResource(R.dimen.sw_24dp))
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_daily_bonus_star),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = dimensionResource(R.dimen.sw_40dp),
                        )
                        .size(dimensionResource(R.dimen.sw_36dp))
                )
            }
        }
        // The clips sit folderCorderHeight minus 8dp from the top. With the default 32dp that is
        // 24dp.
        Row(
            modifier = Modifier
                .padding(
                    top = folderCorderHeight - dimensionResource(R.dimen.sw_8dp),
                    end = dimensionResource(R.dimen.sw_36dp)
                )
                .align(Alignment.TopEnd),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_daily_bonus_top_clip),
                contentDescription = null,
                modifier = Modifier
                    .height(dimensionResource(R.dimen.sw_30dp))
            )
            Image(
                painter = painterResource(id = R.drawable.ic_daily_bonus_top_clip),
                contentDescription = null,
                modifier = Modifier
                    .height(dimensionResource(R.dimen.sw_30dp))
            )
        }
    }
}

/**
 * These sets map day indexes 0..6 to their description text, and FolderSection relies on them not
 * overlapping.
 */
private val normalRewardDays = listOf(0, 1, 3, 4)
private val milestoneRewardDays = listOf(2, 5)
private val prizeRewardDays = listOf(6)
