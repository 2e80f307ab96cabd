package com.norlenex.ai.compose.coin

import androidx.compose.foundation.Image
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.norlenex.ai.comp.component.coin.AnimatedCoinContainer
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.getDailyBonusCoin
import com.norlenex.ai.comp.theme.getMemberLiteGolden
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.comp.theme.getXmasBgTaskBanner
import com.norlenex.ai.comp.theme.getDailyBonusCoinBackgroundGradientBrush
import com.norlenex.ai.comp.theme.getDailyBonusCoinBorderGradientBrush
import com.norlenex.ai.comp.theme.getDailyTaskBackgroundGradientBrush
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

private const val DAILY_TASK_AD_PREVIEW_CODE = 9001

/**
 * Zero-based day indices. Each of 0 through 6 appears in exactly one of the three lists.
 */
val normalRewardDays = listOf(0, 1, 3, 4)

/**
 * Indices 2 and 5 are the milestone days, so they are kept out of normalRewardDays.
 */
val milestoneRewardDays = listOf(2, 5)

/**
 * Index 6 is the last of the seven indices and is the only prize day.
 */
val prizeRewardDays = listOf(6)

@Composable
fun DailyTaskScreen(
    modifier: Modifier = Modifier,
    isXmasEvent: Boolean = false,
    coinCountPair: Pair<Long, Boolean>,
    todayIndex: Int,
    isProUser: Boolean,
    ordinaryDailyCoins: List<DailyBonusRecord> = emptyList(),
    vipDailyCoins: List<DailyBonusRecord> = emptyList(),
    missionTasks: List<MissionTask> = emptyList(),
    loadingAdMissionCode: Int? = null,
    onBackClick: () -> Unit,
    onClaimRegularReward: () -> Unit,
    onUnlockVip: (MemberEntryType) -> Unit,
    onClaimMission: (Int) -> Unit,
    onStartMission: (Int) -> Unit,
    onWatchAdMission: (MissionTask) -> Unit = {},
    onRouteToCoin: () -> Unit = {},
) {

    // The scroll position is remembered across recompositions, so updates to the task list do not
    // reset it.
    val scrollState = rememberScrollState()
    // Only the top of the status-bar insets and the bottom of the navigation-bar insets are used
    // below. Side insets are not applied.
    val statusBarsInsets = WindowInsets.statusBars.asPaddingValues()
    val navigationBarsInsets = WindowInsets.navigationBars.asPaddingValues()

    Box(
        modifier
            .fillMaxSize()
            .background(getDailyTaskBackgroundGradientBrush(colorScheme = MaterialTheme.colorScheme))
            ,
        contentAlignment = Alignment.TopStart
    ) {
        // Insets are applied here rather than on the outer Box. The gradient then extends behind
        // the status and navigation bars, while the content stays clear of them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = statusBarsInsets.calculateTopPadding(),
                    bottom = navigationBarsInsets.calculateBottomPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 标题
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole back button, icon and tap area, and the title sit together in this
                    // inner row, which keeps its content width and does not stretch.
                    IconButton(
                        onClick = onBackClick
                    ) {
                        // 返回图标
                        Icon(
                            imageVector = IconPack.ArrowLeft,
                            contentDescription = "Back",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.sw_16dp))
                                .clickable(onClick = onBackClick)
                            ,
                            tint = Color.White
                        )
                    }


                    // 标题文本
                    AppThemeText(
                        text = stringResource(R.string.daily_task_title),
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // The weighted spacer takes the remaining width, which pushes the coin badge to
                // the end of the row.
                Spacer(modifier = Modifier.weight(1f))

                // clickable comes before clip, so the touch area and ripple use the badge's
                // rectangular bounds, not the circle. Changing this order changes the tap area.
                Box(
                    modifier = Modifier
                        .clickable { onRouteToCoin() }
                        .clip(CircleShape)
                        .background(
                            brush = getDailyBonusCoinBackgroundGradientBrush(colorScheme = MaterialTheme.colorScheme)
                        )
                        .border(
                            width = dimensionResource(R.dimen.sw_1dp),
                            brush = getDailyBonusCoinBorderGradientBrush(colorScheme = MaterialTheme.colorScheme),
                            shape = CircleShape
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_6dp),
                            vertical = dimensionResource(R.dimen.sw_4dp)
                        )
                    ,
                    contentAlignment = Alignment.TopStart
                ) {
                    // 金币图标
                    AnimatedCoinContainer(
                        reward = coinCountPair,
                        coinIconSize = dimensionResource(R.dimen.sw_14dp).value.dp,
                        iconFontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        showCoinIcon = true,
                        iconTintColor = getDailyBonusCoin(colorScheme = MaterialTheme.colorScheme)
                    )
                }

                // This spacer keeps a 16dp margin between the coin badge and the right edge.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
            }

            // Only this inner column scrolls. The header row above stays fixed, and this column
            // takes whatever height is left after it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // xmas 2025 task 公告（可滚动）
                if (isXmasEvent) {
                    // The marquee runs Int.MAX_VALUE iterations with no delay and zero spacing, so
                    // the banner never pauses or shows a gap between loops. Any separation between
                    // copies comes only from each copy's own start padding.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(getXmasBgTaskBanner(colorScheme = MaterialTheme.colorScheme))
                            .padding(vertical = dimensionResource(R.dimen.sw_5dp))
                            .basicMarquee(Int.MAX_VALUE, repeatDelayMillis = 0, spacing = MarqueeSpacing(0.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Three copies of the banner text are laid side by side so the scrolling
                        // strip stays filled, and the loop seam is hard to see when one pass ends
                        // and the next begins.
                        val repeatCount = 3
                        for (i in 0 until repeatCount) {
                            // The 16dp start padding is the only gap between one copy and the
                            // next, because the marquee spacing is set to zero.
                            Row(
                                modifier = Modifier
                                    .padding(start = dimensionResource(R.dimen.sw_16dp)),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The announce icon is decorative, so its contentDescription is
                                // null.
                                Image(
                                    painter = painterResource(R.drawable.ic_announce),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.sw_16dp))
                                )

                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))

                                // maxLines = 1 keeps each copy on a single line, so the banner
                                // scrolls only horizontally.
                                AppThemeText(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = stringResource(R.string.xmas_2025_task_top_banner),
                                    textStyle = MaterialTheme
                                        .getTextStyle()
                                        .copy(
                                            color = getMemberLiteGolden(colorScheme = MaterialTheme.colorScheme),
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                        ),
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                // 文件夹组件 Folder ui
                FolderSection(
                    modifier = Modifier.fillMaxWidth(),
                    todayIndex = todayIndex,
                    isProUser = isProUser,
                    ordinaryDailyCoins = ordinaryDailyCoins,
                    vipDailyCoins = vipDailyCoins,
                    onClaimRegularReward = onClaimRegularReward,
                    onUnlockVip = onUnlockVip,
                )

                // 连接区域
                ConnectionSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_40dp))
                        .offset(y = dimensionResource(R.dimen._sw_8dp))
                        .zIndex(1f)
                )


                // 任务列表
                TaskListSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .offset(y = (-16).dp),
                    missionTasks = missionTasks,
                    loadingAdMissionCode = loadingAdMissionCode,
                    onClaimMission = onClaimMission,
                    onStartMission = onStartMission,
                    onWatchAdMission = onWatchAdMission,
                )


                // 底部留白
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
            }
        }

    }
}
