/*
 * Renders the daily task screen: a fixed header with a back button and coin balance, then a
 * scrolling body with an optional marquee banner, the daily bonus folder, decorative connector
 * dots and the mission list. DailyTaskScreen keeps only UI state (its scroll position); records,
 * today's index, pro status and tasks all come in as parameters, and every tap leaves through a
 * caller-supplied callback. FolderSection picks today's records by todayIndex, chooses the
 * description from the three day-index lists, and passes records to DailyBonusProgressRow and
 * amounts to CoinRewardCard. TaskListSection turns each MissionTask into a TaskItem, whose
 * TaskItemContent picks the action button from the task status. Preview functions feed sample
 * records and the tasks built by createPreviewMissionTasks.
 */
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
import com.norlenex.ai.comp.theme.dailyBonusCoin
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasBgTaskBanner
import com.norlenex.ai.comp.theme.dailyBonusCoinBackgroundGradientBrush
import com.norlenex.ai.comp.theme.dailyBonusCoinBorderGradientBrush
import com.norlenex.ai.comp.theme.dailyTaskBackgroundGradientBrush
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.shape.FolderShape
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.dailyBonusFolderBackgroundGradientBrush
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.storeAppNameGradientHorizontalBrush
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.unit.DpOffset
import com.norlenex.ai.comp.theme.dailyBonusConnectionGradientBrush
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.graphics.graphicsLayer
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.labelText
import com.norlenex.ai.comp.theme.primaryBoldest
import com.norlenex.ai.comp.theme.primaryLighter
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.secondaryBoldest
import com.norlenex.ai.comp.theme.titleText
import com.norlenex.ai.compose.coin.model.isIaaAdTask
import com.norlenex.ai.network.model.mission.MissionStatus
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.draw.alpha
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.theme.iaaActionGreen
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.onGloballyPositioned
import com.norlenex.ai.comp.component.icons.iconpack.Tick
import com.norlenex.ai.comp.theme.dailyBonusNonSignedBackground
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.coin.mapper.MissionMapper
import com.norlenex.ai.compose.coin.model.MissionConditionType

private const val DAILY_TASK_AD_PREVIEW_CODE = 9001

/**
 * Zero-based day indices whose description uses daily_task_desc_normal with the remaining-day
 * count inlined; FolderSection's when checks this list first, so an index listed here takes
 * precedence over the other two lists.
 */
val normalRewardDays = listOf(0, 1, 3, 4)

/**
 * Indices 2 and 5, which DailyBonusProgressRow labels Day 3 and Day 6, use
 * daily_task_desc_milestone, which also inlines the remaining-day count; FolderSection checks this
 * list second.
 */
val milestoneRewardDays = listOf(2, 5)

/**
 * Index 6 is the last of the seven indices and is the only prize day. These are zero-based cell
 * indices, so 6 marks the cell labelled "Day 7". These sets map day indexes 0..6 to their
 * description text, and FolderSection relies on them not overlapping.
 */
val prizeRewardDays = listOf(6)

/**
 * Full-screen entry point. coinCountPair goes unchanged to AnimatedCoinContainer, todayIndex and
 * both record lists go to FolderSection, and missionTasks with loadingAdMissionCode go to
 * TaskListSection. Every user action leaves through a callback: back, the coin pill, claiming the
 * regular or pro reward, unlocking VIP, and the three mission actions. Nothing here changes a
 * record, so the caller must pass updated lists for a claim or a task change to show on screen.
 */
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

    // Remembered across recompositions, so the body column keeps its scroll position when new
    // records or task statuses arrive.
    val scrollState = rememberScrollState()
    // Status and navigation bar insets are turned into padding for the inner column, so the header
    // sits below the status bar and the body ends above the navigation bar, while the gradient
    // drawn by the outer Box still fills the area behind both bars.
    val statusBarsInsets = WindowInsets.statusBars.asPaddingValues()
    val navigationBarsInsets = WindowInsets.navigationBars.asPaddingValues()

    Box(
        modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.dailyTaskBackgroundGradientBrush)
            ,
        contentAlignment = Alignment.TopStart
    ) {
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
                // Back button and title are grouped so they stay together at the start while the
                // weighted Spacer below pushes the coin pill to the end.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both the IconButton and the Icon's own clickable call onBackClick. A tap
                    // inside the icon is taken by the inner clickable and a tap elsewhere in the
                    // button by IconButton, so one tap leads to one call.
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

                // Takes all width left over after the back group, the coin pill and the 16dp
                // trailing spacer, which pushes the pill to the end of the header.
                Spacer(modifier = Modifier.weight(1f))

                // Coin balance pill; a tap anywhere on it calls onRouteToCoin. The 1dp gradient
                // border uses the same CircleShape as the clip, so the outline follows the rounded
                // pill.
                Box(
                    modifier = Modifier
                        .clickable { onRouteToCoin() }
                        .clip(CircleShape)
                        .background(
                            brush = MaterialTheme.colorScheme.dailyBonusCoinBackgroundGradientBrush
                        )
                        .border(
                            width = dimensionResource(R.dimen.sw_1dp),
                            brush = MaterialTheme.colorScheme.dailyBonusCoinBorderGradientBrush,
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
                        currentCoinsPair = coinCountPair,
                        imageSize = dimensionResource(R.dimen.sw_14dp).value.dp,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        overrideTextColor = MaterialTheme.colorScheme.dailyBonusCoin
                    )
                }

                // Keeps the coin pill 16dp away from the end edge of the screen.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
            }

            // Body column below the fixed header: the optional banner, the bonus folder, the
            // connector dots and the task card, then 32dp of bottom space. ConnectionSection is
            // shifted by the _sw_8dp dimension and given zIndex(1f) so its dots draw over the
            // neighbouring cards, and TaskListSection is pulled up 16dp. offset moves only the
            // drawing, so the scroll height still counts each child at its laid-out place. The
            // connectors' 40dp side padding equals FolderSection's content inset of 16dp plus
            // 24dp.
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
                    // Single-line announcement strip that scrolls without end: basicMarquee runs
                    // Int.MAX_VALUE iterations with no delay between repeats and zero spacing.
                    // basicMarquee measures its content with no width limit, so the row of copies
                    // below lays out at its natural length and scrolls as one piece.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.xmasBgTaskBanner)
                            .padding(vertical = dimensionResource(R.dimen.sw_5dp))
                            .basicMarquee(Int.MAX_VALUE, repeatDelayMillis = 0, spacing = MarqueeSpacing(0.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Three copies of icon and text sit side by side, each led by 16dp of
                        // start padding. With zero marquee spacing, one pass runs straight into
                        // the next, with no gap beyond that padding.
                        val repeatCount = 3
                        for (i in 0 until repeatCount) {
                            Row(
                                modifier = Modifier
                                    .padding(start = dimensionResource(R.dimen.sw_16dp)),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_announce),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.sw_16dp))
                                )

                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))

                                // maxLines = 1 keeps each copy on one line. Because the marquee
                                // measures its content with no width limit, fillMaxWidth has no
                                // width to fill, so each copy is as wide as its text.
                                AppThemeText(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = stringResource(R.string.xmas_2025_task_top_banner),
                                    style = MaterialTheme
                                        .textStyle
                                        .copy(
                                            color = MaterialTheme.colorScheme.memberLiteGolden,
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
                    tasks = missionTasks,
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
    // getOrNull returns null when todayIndex is outside a list or the list is empty. Each use
    // below then falls back to 0 coins and to not claimed.
    val todayOrdinaryCoins = ordinaryDailyCoins.getOrNull(todayIndex)
    val todayVipCoins = vipDailyCoins.getOrNull(todayIndex)
    // Today counts as claimed if either record is signed. Example: a signed ordinary record with
    // an unsigned VIP record gives true.
    val isTodayRewardSigned = todayOrdinaryCoins?.isSigned == true || todayVipCoins?.isSigned == true
    val extraSignedCount = if (isTodayRewardSigned) 1 else 0
    // Counts the reward days still ahead against a fixed seven-day cycle, not against the list
    // size. Example: todayIndex 2, not claimed, gives 7 - 2 - 0 = 5; after a claim it gives 7 - 2
    // - 1 = 4; todayIndex 6, claimed, gives 0. coerceAtLeast(0) keeps an index past the cycle from
    // producing a negative count.
    val remainingRewardCount = (7 - todayIndex - extraSignedCount).coerceAtLeast(0)
    // Sizes itself to the content column and the star and clip overlays. The background box below
    // uses matchParentSize, so it takes that size and does not add to it.
    Box(
        modifier = modifier
    ) {
        // White folder body, inset 16dp at the sides and 8dp at the top, so overlays aligned to
        // the outer box can extend into that margin. FolderShape receives the 24dp corner radius,
        // folderCorderHeight and 0.78 as its end point fraction.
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
                        folderCornerHeight = folderCorderHeight,
                        folderEndPointPercent = 0.78f,
                    )
                )
        ) {
            // Decorations inside the folder body, drawn in order with each later one on top: the
            // 220dp-wide top artwork, then the optional gradient, then the optional mark.
            Box(modifier = Modifier.matchParentSize()) {
                Image(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_220dp)),
                    painter = painterResource(id = R.drawable.bg_daily_bonus_top),
                    contentDescription = null
                )
                // When enabled, the top 37 parts of the height stay clear and the gradient fills
                // the bottom 63 parts, with 24dp bottom corners matching the cornerRadius given to
                // FolderShape. Example: a 300dp-high folder gets a 189dp gradient band.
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
                    // Loaded through Coil with a drawable resource id as the model. It is 54dp
                    // high and offset from the box's top start by the _sw_12dp and sw_20dp
                    // dimensions.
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
        // Content column. Its paddings add up to 40dp at each side and 32dp at the top (24 + 16
        // and 24 + 8), which is the folder body's 16dp side and 8dp top inset plus 24dp of inner
        // space; the bottom gets 24dp.
        Column(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.sw_24dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(top = dimensionResource(R.dimen.sw_8dp))
        ) {
            // titleFontSize arrives as a Dp, and .value.sp reuses its number as sp, so the title
            // follows the system font scale.
            AppThemeText(
                text = stringResource(id = R.string.daily_task_daily_bonus),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = titleFontSize.value.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // descriptionExtraTopSpace is zero by default; callers can set it to push the
            // description further down than the fixed 12dp.
            Spacer(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp) + descriptionExtraTopSpace)
            )

            // The description comes from the first list that contains todayIndex, checked as
            // normal, then milestone, then prize. An index in none of them, such as -1 or 7, gives
            // an empty string, and minLines = 2 below still reserves two lines of height.
            val description: AnnotatedString = when {
                todayIndex in normalRewardDays -> {
                    // The "day" parameter is filled with the text [day] and passed with
                    // inlineContentId "day", the same key as the entry in inlineContent below,
                    // which BasicText draws in place of that span.
                    stringResourceParamsAnnotated(
                        id = R.string.daily_task_desc_normal,
                        StyledStringResourceParamModel(
                            param = "day",
                            value = "[day]",
                            inlineContentId = "day"
                        )
                    )
                }

                todayIndex in milestoneRewardDays -> {
                    stringResourceParamsAnnotated(
                        id = R.string.daily_task_desc_milestone,
                        StyledStringResourceParamModel(
                            param = "day",
                            value = "[day]",
                            inlineContentId = "day"
                        )
                    )
                }

                // The prize text takes no parameter, so no remaining-day count appears on the
                // prize day. BasicText draws only inline content whose id appears in the text, so
                // the "day" entry is left undrawn there.
                todayIndex in prizeRewardDays -> {
                    stringResourceParamsAnnotated(
                        id = R.string.daily_task_desc_prize
                    )
                }

                else -> {
                    AnnotatedString("")
                }
            }
            // This state is rebuilt when isTodayRewardSigned or todayIndex changes and is never
            // written here.
            val dayCount by remember(isTodayRewardSigned, todayIndex) { mutableIntStateOf(remainingRewardCount) }

            // The placeholder is 8sp wide and 18sp high and centred vertically on the line. For
            // todayIndex 0 to 6 the count runs from 7 down to 0, a single digit in 12sp bold
            // primary.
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
            // BasicText takes the inlineContent map that places the count inside the sentence.
            // minLines = 2 keeps the block the same height across the three description texts and
            // the empty case.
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
            // Pro users see the VIP list, with each day marked signed if either its VIP record or
            // its ordinary record at the same index is signed. Example: ordinary day 2 signed and
            // VIP day 2 unsigned gives a signed VIP day 2. The result has the VIP list's length; a
            // VIP day with no ordinary record keeps its own flag.
            val bonusAmountRecords = if (isProUser) {
                vipDailyCoins.mapIndexed { index, dailyBonusAmount ->
                    val ordinaryRecord = ordinaryDailyCoins.getOrNull(index)
                    val hasOrdinarySigned = ordinaryRecord?.isSigned == true
                    dailyBonusAmount.copy(
                        isSigned = hasOrdinarySigned || dailyBonusAmount.isSigned
                    )
                }
            } else {
                // Users who are not pro see the ordinary records unchanged.
                ordinaryDailyCoins
            }
            // With no records, the progress row is left out entirely, so the folder shows neither
            // cells nor bar.
            if (bonusAmountRecords.isNotEmpty()) {
                DailyBonusProgressRow(
                    modifier = Modifier.fillMaxWidth(),
                    records = bonusAmountRecords,
                    todayIndex = todayIndex
                )
            }

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

            // Users who are not pro get two cards side by side. Each has weight 1, so they split
            // the width left after the 8dp gap equally.
            if (!isProUser) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(space = dimensionResource(R.dimen.sw_8dp)),
                    verticalAlignment = Alignment.Top
                ) {
                    // Regular card: the coin amount and claimed flag come from today's ordinary
                    // record, falling back to 0 and false. showNormalBorder decides its border,
                    // and a tap calls onClaimRegularReward directly.
                    CoinRewardCard(
                        modifier = Modifier.weight(weight = 1f),
                        title = stringResource(id = R.string.daily_task_regular),
                        coins = todayOrdinaryCoins?.coinsAmount ?: 0L,
                        isClaimed = todayOrdinaryCoins?.isSigned == true,
                        showBorder = showNormalBorder,
                        cellRatio = cellRatio,
                        onClaim = onClaimRegularReward
                    )
                    // isProUser is false inside this branch, so the lambda calls onUnlockVip with
                    // MemberEntryType.DAILY_BONUS. Keying remember on the three inputs keeps one
                    // lambda instance until one of them changes.
                    val clickAction0 = remember(isProUser, onClaimRegularReward, onUnlockVip) {
                        {
                            if (isProUser) {
                                onClaimRegularReward()
                            } else {
                                onUnlockVip(MemberEntryType.DAILY_BONUS)
                            }
                        }
                    }
                    // Pro card shown to a user who is not pro. enabled = false draws the lock over
                    // the coin, and the amount and claimed flag come from today's VIP record. Its
                    // button stays tappable while the reward is unclaimed and leads to the unlock
                    // callback.
                    CoinRewardCard(
                        modifier = Modifier.weight(weight = 1f),
                        title = stringResource(id = R.string.daily_task_pro),
                        coins = todayVipCoins?.coinsAmount ?: 0L,
                        cellRatio = cellRatio,
                        isProReward = true,
                        enabled = isProUser,
                        onClaim = clickAction0,
                        isClaimed = todayVipCoins?.isSigned == true,
                    )
                }
            } else {
                // Pro users get a single VIP card centred in a full-width box. The card area takes
                // half the width and the button a fixed 192dp. A tap calls onClaimRegularReward,
                // and the claimed state comes from today's VIP record.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    CoinRewardCard(
                        modifier = Modifier.fillMaxWidth(),
                        cardModifier = Modifier.fillMaxWidth(fraction = 0.5f),
                        buttonModifier = Modifier.width(dimensionResource(R.dimen.sw_192dp)),
                        title = stringResource(id = R.string.daily_task_pro),
                        coins = todayVipCoins?.coinsAmount ?: 0L,
                        isClaimed = todayVipCoins?.isSigned == true,
                        cellRatio = cellRatio,
                        isProReward = true,
                        enabled = isProUser,
                        onClaim = onClaimRegularReward
                    )
                }
            }

        }
        // Three stars share one box aligned to the folder's top end. The box is as wide as its
        // widest child, the first star, with 36dp of size plus 86dp of end padding, so that star
        // starts 122dp in from the end edge. The other two align to the end: a 24dp star 18dp in
        // and 16dp down, and a 36dp star 40dp down.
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
        // Two clip images side by side at the top end, 36dp in from the edge. Their top padding is
        // folderCorderHeight minus 8dp, 24dp with the default 32dp, so they move with
        // folderCorderHeight when a caller changes it.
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
    // Stacks the card area above the claim button and centres them horizontally, so a narrower
    // cardModifier or buttonModifier, as in the pro-user layout, sits in the middle.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // cardModifier replaces the default full width. The inner area starts 14dp down, which
        // leaves room for the title badge, aligned to the top end, to overlap its top edge.
        Box(modifier = cardModifier ?: Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // aspectRatio derives the height from the width. With no cellRatio, the default 2f
            // makes a 150dp-wide card 75dp tall. The 6% primary tint is clipped to 16dp corners.
            Box(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.sw_14dp))
                    .fillMaxWidth()
                    .aspectRatio(cellRatio ?: 2f)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)),
                contentAlignment = Alignment.Center
            ) {
                // Pro rewards use ic_more_coin_large with no padding. Other rewards use
                // ic_coin_extra_large with 10dp of padding applied after the 48dp size, so the
                // ordinary coin is drawn in a 28dp area.
                Image(
                    painter = painterResource(
                        if (isProReward) R.drawable.ic_more_coin_large else R.drawable.ic_coin_extra_large
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_48dp))
                        .padding(
                            if (isProReward) {
                                dimensionResource(R.dimen.sw_0dp)
                            } else {
                                dimensionResource(R.dimen.sw_10dp)
                            }
                        )
                )
                // enabled only adds this 32dp lock over the coin. It does not change whether the
                // claim button below can be tapped; that depends on isClaimed alone.
                if (!enabled) {
                    Image(
                        painter = painterResource(R.drawable.ic_pro_lock_large),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
                    )
                }
            }
            // Badge group aligned to the top end of the card box. With contentAlignment TopStart,
            // the pro mark drawn after the badge sits on the badge's top-start corner, turned -45
            // degrees.
            Box(modifier = Modifier.align(Alignment.TopEnd), contentAlignment = Alignment.TopStart) {
                // The badge is 20dp high and inset 4dp from its start and top, where the pro mark
                // overlaps. Pro badges get a 10dp top-start corner and the headlineText fill;
                // other badges get a 16dp corner and the 6% primary tint. Every badge has 10dp
                // top-end and bottom-end corners and a 2dp bottom-start corner.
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
                    // Font size and line height are 12dp converted to sp through the current
                    // density, so the badge text stays 12dp whatever the system font scale. Pro
                    // titles are painted with the horizontal gradient brush; other titles use
                    // mainText.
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
                                    textStyle.copy(brush = MaterialTheme.colorScheme.storeAppNameGradientHorizontalBrush)
                                } else {
                                    textStyle.copy(color = MaterialTheme.colorScheme.mainText)
                                }
                            }
                    )
                }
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
        // 16dp between the card area and the claim button.
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        // Claim button. clip comes before clickable, so the press ripple stays inside the pill,
        // and clickable is turned off once the reward is claimed. Each tap passes through
        // debounceInteraction before reaching onClaim. heightIn keeps the button at least 40dp
        // high, and buttonModifier replaces the default full width.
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
                        // Pro buttons get the gradient fill. Other buttons are white and, when
                        // showBorder is true, get a 1dp outline in 15% primary on the same
                        // CircleShape.
                        Modifier.background(MaterialTheme.colorScheme.buttonGradientBrush)
                    } else {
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
            // A claimed reward shows daily_task_claimed at 40% alpha. Otherwise
            // daily_task_get_coins is shown with the amount bound to the "coin" parameter, spread
            // from a one-element array into the varargs. maxFontSize is set to 14sp.
            AutoResizeText(
                text = if (isClaimed) {
                    stringResource(R.string.daily_task_claimed)
                } else {
                    stringResourceParams(
                        R.string.daily_task_get_coins,
                        *arrayOf(StringResourceParamModel("coin", coins))
                    )
                },
                maxFontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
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

// Row of four decorative connector dots, two at each end with a spacer between them.
@Composable
fun ConnectionSection(modifier: Modifier = Modifier) {
    // The row is 28dp high with 8dp spacing. Each dot is a 12 by 28dp pill with the same gradient
    // and a 4dp-radius shadow in 40% primary, shifted 4dp down. dropShadow comes before
    // background, so the shadow lies beneath the fill. Each pair is 32dp wide (12 + 8 + 12), and
    // spacedBy also puts 8dp on each side of the weighted Spacer.
    Row(
        modifier = modifier.height(dimensionResource(R.dimen.sw_28dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        // Takes all width not used by the dots and gaps, which splits the dots into one pair at
        // each end.
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
    }
}

// White card listing every task; the task whose ad is loading gets isAdLoading = true.
@Composable
private fun TaskListSection(
    modifier: Modifier = Modifier,
    tasks: List<MissionTask> = emptyList(),
    loadingAdMissionCode: Int? = null,
    onClaimMission: (Int) -> Unit,
    onStartMission: (Int) -> Unit,
    onWatchAdMission: (MissionTask) -> Unit
) {
    // White card with 24dp corners; its content is padded 24dp on every side.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        )
    ) {
        Column(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.sw_24dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppThemeText(
                stringResource(R.string.daily_task_task_list),
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colorScheme.headlineText
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            // One TaskItem per task, in list order, each followed by 12dp of space, the last one
            // included. isAdLoading is true only for a task whose code equals
            // loadingAdMissionCode: with null, no task shows a spinner, and tasks that share that
            // code would all show one. An empty list leaves just the title.
            tasks.forEach { task ->
                TaskItem(
                    task = task,
                    modifier = Modifier.fillMaxWidth(),
                    isAdLoading = loadingAdMissionCode == task.code,
                    onClaimMission = onClaimMission,
                    onStartMission = onStartMission,
                    onWatchAdMission = onWatchAdMission
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            }
        }
    }
}

/**
 * Card for one mission. It reads the status once to decide the fade and asks isIaaAdTask whether
 * an uncompleted task offers watching an ad. The ad action receives the whole MissionTask instead
 * of its code, so the caller can read its other fields. isAdLoading affects only the ad button.
 */
@Composable
internal fun TaskItem(
    task: MissionTask,
    modifier: Modifier = Modifier,
    isAdLoading: Boolean = false,
    onClaimMission: (Int) -> Unit,
    onStartMission: (Int) -> Unit,
    onWatchAdMission: (MissionTask) -> Unit
) {
    val isRewarded = task.status == MissionStatus.REWARDED
    val isIaaAdTask = task.isIaaAdTask()
    // Rewarded tasks are shown faded
    val alphaValue = if (isRewarded) 0.4f else 1f
    // Card's content lambda runs in ColumnScope, and TaskItemContent is declared as a ColumnScope
    // extension so it can be called there.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primarySuperLite,
        ),
    ) {
        // The card body is TaskItemContent: the description, the reward and the action
        // button for the task's status. Start and Complete go by the task code.
        TaskItemContent(
            task = task,
            alpha = alphaValue,
            onStart = { onStartMission(it.code) },
            onComplete = { onClaimMission(it.code) },
            onWatchAd = onWatchAdMission,
            hasWatchAction = isIaaAdTask,
            isLoading = isAdLoading,
        )
    }
}

// Content of a task card: the description, the reward, and the action button
// that matches the task's status.
@Composable
private fun ColumnScope.TaskItemContent(
    task: MissionTask,
    alpha: Float,
    onStart: (MissionTask) -> Unit,
    onComplete: (MissionTask) -> Unit,
    onWatchAd: (MissionTask) -> Unit,
    hasWatchAction: Boolean,
    isLoading: Boolean,
) {
    // The description and reward column takes the weight, so long text wraps instead of pushing
    // the button away. The button keeps its natural width, at least 58dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.sw_16dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            AppThemeText(
                text = task.description,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Medium,
                color = MaterialTheme.colorScheme.headlineText,
                modifier = Modifier.alpha(alpha)
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // CoinContainer draws rewardAmount with a 14dp coin. Its alpha fades it together with
            // the description for rewarded tasks.
            CoinContainer(
                currentCoins = task.rewardAmount,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                imageSize = dimensionResource(R.dimen.sw_14dp),
                modifier = Modifier.alpha(alpha),
            )
        }
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_12dp)))
        // The button depends on status: uncompleted shows Watch or Start, completed shows
        // Complete, rewarded shows a disabled Done. hasWatchAction is read only for uncompleted
        // tasks, so a completed ad task still shows Complete.
        when (task.status) {
            MissionStatus.UNCOMPLETED -> {
                // hasWatchAction is the isIaaAdTask result passed in from TaskItem.
                if (hasWatchAction) {
                    // Watch Ad button for IAA
                    Button(
                        onClick = remember(onWatchAd, task) { { onWatchAd(task) } },
                        modifier = Modifier
                            .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                        contentPadding = PaddingValues(
                            horizontal = dimensionResource(R.dimen.sw_12dp),
                            vertical = dimensionResource(R.dimen.sw_4dp)
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.iaaActionGreen,
                            contentColor = Color.White,
                            disabledContainerColor = MaterialTheme.colorScheme.iaaActionGreen
                                .copy(alpha = 0.5f),
                            disabledContentColor = Color.White,
                        ),
                        shape = CircleShape,
                        enabled = !isLoading
                    ) {
                        // While the ad loads, enabled = false blocks further taps, and the
                        // disabled colours keep the green at 50% with white content. A 14dp white
                        // spinner with a 2dp stroke replaces the label.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                                color = Color.White,
                                strokeWidth = dimensionResource(R.dimen.sw_2dp)
                            )
                        } else {
                            AppThemeText(
                                text = stringResource(R.string.iaa_watch),
                                color = Color.White,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                            )
                        }
                    }
                } else {
                    // Start button
                    OutlinedButton(
                        onClick = remember(onStart, task) { { onStart(task) } },
                        modifier = Modifier
                            .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                        contentPadding = PaddingValues(
                            horizontal = dimensionResource(R.dimen.sw_12dp),
                            vertical = dimensionResource(R.dimen.sw_4dp)
                        ),
                        border = BorderStroke(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = MaterialTheme.colorScheme.primary
                        ),
                        shape = CircleShape,
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.start),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                        )
                    }
                }
            }

            // Completed tasks get a filled primary button, and onComplete reaches onClaimMission
            // with the task code. remember keyed on onComplete and task reuses the click lambda
            // until either changes.
            MissionStatus.COMPLETED -> {
                Button(
                    onClick = remember(onComplete, task) { { onComplete(task) } },
                    modifier = Modifier
                        .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                        .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                    shape = CircleShape,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.complete),
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                    )
                }
            }

            // Rewarded tasks get a button that can't be pressed: enabled = false with an empty
            // onClick. disabledContainerColor is set to primary so it keeps its fill, and alpha,
            // 0.4 for rewarded tasks, fades it to match the description. The label sets its own
            // white colour.
            MissionStatus.REWARDED -> {
                Button(
                    onClick = {},
                    modifier = Modifier
                        .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                        .heightIn(min = dimensionResource(R.dimen.sw_24dp))
                        .alpha(alpha),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        disabledContainerColor = MaterialTheme.colorScheme.primary
                    ),
                    shape = CircleShape,
                    enabled = false,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.done),
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                    )
                }
            }
        }
    }
}

// Daily bonus progress row: a row of day cells with their reward icons over a thin progress line.
@Composable
internal fun DailyBonusProgressRow(
    modifier: Modifier = Modifier,
    records: List<DailyBonusRecord>,
    todayIndex: Int
) {
    // density converts measured pixel widths to dp and dp dimensions to sp for the labels.
    val density = LocalDensity.current
    // Width of a day cell, written from onGloballyPositioned. It starts at 0dp, so the first frame
    // draws the bar at full width; when layout reports a width, the write triggers a recomposition
    // with the bar inset. Every cell writes this one variable, so the bar uses a single cell width
    // even when cell widths differ.
    var progressWidth by remember { mutableStateOf(0.dp) }
    // Stacks the thin bar under the row of cells. The bar starts 11dp down and is 2dp high, so its
    // centre lies at 12dp, the middle of each 24dp day square. Padding of half a cell width at
    // each side makes it run from the centre of the first cell to the centre of the last, because
    // SpaceBetween puts those cells at the edges. Example: 30dp cells give a 15dp inset at each
    // end.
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
        // SpaceBetween spreads however many records there are across the full width. A cell is as
        // wide as the larger of its 24dp square and its Day label.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // index is the day position; a prize cell appears only when the list reaches index 6.
            records.forEachIndexed { index, record ->
                val isPrizeDay = prizeRewardDays.contains(index)
                // Text color using theme tokens
                val itemTextColor = when {
                    // The cases are checked in order, so today wins over signed and signed wins
                    // over prize. Example: today's cell has white text on primary even when
                    // signed; an unsigned prize cell on another day gets primary text on
                    // dailyBonusNonSignedBackground.
                    todayIndex == index -> Color.White
                    record.isSigned -> Color.White
                    isPrizeDay -> MaterialTheme.colorScheme.primary
                    else -> MaterialTheme.colorScheme.headlineText
                }
                // Background color using theme tokens
                val containerColor = when {
                    // The background follows the same order without a prize case: today is solid
                    // primary, other signed days get 40% subTitleText, and the rest get
                    // dailyBonusNonSignedBackground.
                    todayIndex == index -> MaterialTheme.colorScheme.primary
                    record.isSigned -> MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f)
                    else -> MaterialTheme.colorScheme.dailyBonusNonSignedBackground
                }
                Column(
                    modifier = Modifier
                        .onGloballyPositioned {
                            progressWidth = with(density) { it.size.width.toDp() }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // 24dp square with 6dp corners, holding either a tick or the amount.
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_24dp))
                            .background(containerColor, RoundedCornerShape(dimensionResource(R.dimen.sw_6dp))),
                        contentAlignment = Alignment.Center
                    ) {
                        // Signed days show a tick in itemTextColor in place of the amount.
                        // Unsigned days show coinsAmount in bold, 14dp converted to sp, so it
                        // keeps its size under any font scale like the other labels in this row.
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
                        // Prize cells get two animated stars at the square's top end. Each prize
                        // cell creates its own infinite transition, which runs for as long as the
                        // cell stays in composition.
                        if (isPrizeDay) {
                            // All four values come from one transition and share its clock. One
                            // cycle lasts 3 × 1333 = 3999ms and then restarts. Star 1 reaches
                            // scale 0.4 and alpha 0 at 1333ms and is back to full by 2666ms; star
                            // 2 reaches its low point at 2666ms and recovers by 3999ms, so the two
                            // stars pulse one after the other. initialValue and targetValue are
                            // both 1f; the keyframes set the path between them.
                            val infiniteTransition = rememberInfiniteTransition(label = "StarAnimationTransition")

                            val starDurationMillis = 1_333 // Duration of each step of the sequence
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

                            // Today's cell sits on solid primary, so it gets the reverse star
                            // drawable; prize cells on other days use the normal one.
                            val starDrawable = if (todayIndex == index) {
                                R.drawable.ic_daily_prize_reverse_star
                            } else {
                                R.drawable.ic_daily_prize_star
                            }
                            // Small 8dp star, shifted from the top end by the _sw_3dp dimension on
                            // both axes. The parent square does not clip, so a shift past its edge
                            // stays visible. scale and alpha come after size, so the star scales
                            // around its own centre.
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
                            // Larger 14dp star, shifted by sw_5dp horizontally and _sw_2dp
                            // vertically, driven by the second pair of animated values.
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
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                    // index + 1 turns the zero-based index into the label, so index 6 reads Day 7.
                    // Sizes are dp converted to sp, as for the amounts.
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

/**
 * Seven sample records with days 0 and 1 signed and todayIndex 2: the third cell, amount 24, is
 * drawn on primary, the first two show ticks, and the seventh carries the prize stars.
 */
@ThemePreviews
@Composable
private fun DailyBonusProgressRowPreview() {
    AppTheme {
        DailyBonusProgressRow(
            Modifier,
            listOf(
                DailyBonusRecord(coinsAmount = 6, isSigned = true, period = 0),
                DailyBonusRecord(coinsAmount = 12, isSigned = true, period = 1),
                DailyBonusRecord(coinsAmount = 24, isSigned = false, period = 2),
                DailyBonusRecord(coinsAmount = 36, isSigned = false, period = 3),
                DailyBonusRecord(coinsAmount = 48, isSigned = false, period = 4),
                DailyBonusRecord(coinsAmount = 64, isSigned = false, period = 5),
                DailyBonusRecord(coinsAmount = 98, isSigned = false, period = 6)
            ),
            2
        )
    }
}

@ThemePreviews
@Composable
private fun TaskItemPreview() {
    // Renders the first preview task, the ad task with code 9001, with loading off.
    AppTheme {
        TaskItem(createPreviewMissionTasks().first(), Modifier, false, {}, {}, {})
    }
}

/**
 * The third positional argument is isAdLoading, so this renders with loading on; when the task
 * counts as an ad task, its Watch button is disabled and shows a spinner.
 */
@ThemePreviews
@Composable
private fun TaskItemWithHighlightPreview() {
    AppTheme {
        // Same task as TaskItemPreview, rendered highlighted
        TaskItem(createPreviewMissionTasks().first(), Modifier, true, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun DailyTaskScreenPreview() {
    // isPremiumTest is read only inside the keyless remember below, so its first value, false,
    // sets period 2's isSigned once; later writes to it do not rebuild that list.
    var isPremiumTest by remember { mutableStateOf(false) }
    // The ordinary records are held in state so the preview callbacks can flip period 2 and
    // recompose the screen.
    val periodicRecordsState =
        remember {
            mutableStateOf(
                listOf(
                    DailyBonusRecord(
                        coinsAmount = 6,
                        isSigned = true,
                        period = 0
                    ),
                    DailyBonusRecord(coinsAmount = 12, isSigned = true, period = 1),
                    DailyBonusRecord(
                        coinsAmount = 24,
                        isSigned = isPremiumTest,
                        period = 2
                    ),
                    DailyBonusRecord(coinsAmount = 36, isSigned = false, period = 3),
                    DailyBonusRecord(coinsAmount = 48, isSigned = false, period = 4),
                    DailyBonusRecord(coinsAmount = 64, isSigned = false, period = 5),
                    DailyBonusRecord(coinsAmount = 98, isSigned = false, period = 6)
                )
            )
        }

    AppTheme {
        // Rebuilt on every composition, with days 0 and 1 signed. With isProUser false, today's
        // VIP record (48 coins, unsigned) feeds the locked pro card.
        val consecutiveRecordsState =
            listOf(
                DailyBonusRecord(coinsAmount = 12, isSigned = true, period = 0),  // 第0天
                DailyBonusRecord(coinsAmount = 24, isSigned = true, period = 1),  // 第1天
                DailyBonusRecord(coinsAmount = 48, isSigned = false, period = 2), // 第2天
                DailyBonusRecord(coinsAmount = 72, isSigned = false, period = 3), // 第3天
                DailyBonusRecord(coinsAmount = 80, isSigned = false, period = 4), // 第4天
                DailyBonusRecord(coinsAmount = 88, isSigned = false, period = 5), // 第5天
                DailyBonusRecord(coinsAmount = 96, isSigned = false, period = 6)  // 第6天
            )


        // todayIndex 2 is a milestone day, so the description shows the milestone text with the
        // count 7 - 2 - 0 = 5. After onClaimRegularReward signs period 2, isTodayRewardSigned
        // becomes true and the count drops to 4.
        DailyTaskScreen(
            coinCountPair = 150L to false,

            todayIndex = 2,

            isProUser = false,

            ordinaryDailyCoins = periodicRecordsState.value,

            vipDailyCoins = consecutiveRecordsState,

            missionTasks = createPreviewMissionTasks(),

            onBackClick = {
                isPremiumTest =
                    false //当前为普通用户
                periodicRecordsState.value = periodicRecordsState.value.map {
                    // Clears period 2 again and undoes the claim below; every other record is
                    // returned as it is.
                    if (it.period == 2) it.copy(isSigned = false) else it
                }
            },

            onClaimRegularReward = {
                isPremiumTest =
                    true // 当前为premium用户
                periodicRecordsState.value = periodicRecordsState.value.map {
                    // Signs period 2, today's record, which marks the regular card claimed and
                    // puts a tick in the third cell.
                    if (it.period == 2) it.copy(isSigned = true) else it
                }
            },

            onUnlockVip = {},
            onClaimMission = {},
            onStartMission = {},
        )
    }
}

@ThemePreviews
@Composable
private fun DailyTaskScreenProPreview() {
    AppTheme {
        val periodicRecordsState = remember {
            mutableIntStateOf(
                -1
            )
        }

        // Mock 周期性列表数据
        val periodicRecordsStateTest = listOf(
            DailyBonusRecord(coinsAmount = 6, isSigned = true, period = 0),
            DailyBonusRecord(coinsAmount = 12, isSigned = true, period = 1),
            DailyBonusRecord(
                coinsAmount = 24,
                isSigned = false,
                period = 2
            ),
            DailyBonusRecord(coinsAmount = 36, isSigned = false, period = 3),
            DailyBonusRecord(coinsAmount = 48, isSigned = false, period = 4),
            DailyBonusRecord(coinsAmount = 64, isSigned = false, period = 5),
            DailyBonusRecord(coinsAmount = 98, isSigned = true, period = 6)
        )


        val consecutiveRecordsState =
            listOf(
                DailyBonusRecord(coinsAmount = 12, isSigned = true, period = 0),  // 第0天
                DailyBonusRecord(coinsAmount = 24, isSigned = true, period = 1),  // 第1天
                DailyBonusRecord(coinsAmount = 48, isSigned = false, period = 2), // 第2天
                DailyBonusRecord(coinsAmount = 72, isSigned = false, period = 3), // 第3天
                DailyBonusRecord(coinsAmount = 80, isSigned = false, period = 4), // 第4天
                DailyBonusRecord(coinsAmount = 88, isSigned = false, period = 5), // 第5天
                DailyBonusRecord(coinsAmount = 96, isSigned = false, period = 6)  // 第6天
            )

        // Pro user on the prize day, index 6. The progress row merges the lists, so days 0, 1 and
        // 6 show as signed, day 6 through the ordinary list. Today's ordinary record is signed, so
        // isTodayRewardSigned is true and the count is 7 - 6 - 1 = 0, and the prize description,
        // which has no count, is shown.
        DailyTaskScreen(
            coinCountPair = Pair(150L, true),
            todayIndex = 6,
            isProUser = true,
            ordinaryDailyCoins = periodicRecordsStateTest,
            vipDailyCoins = consecutiveRecordsState,
            missionTasks = createPreviewMissionTasks(),
            onBackClick = {
                periodicRecordsState.intValue = -1
            },
            onClaimRegularReward = {
                periodicRecordsState.intValue = 2
            },
            onUnlockVip = {},
            onClaimMission = {},
            onStartMission = {},
            onWatchAdMission = {}
        )
    }
}

/**
 * Builds the preview task list: one ad task with code 9001, goal 2, progress 0 and a 5-coin
 * reward, followed by MissionMapper's default tasks. The TaskItem previews take first(), so they
 * get this ad task.
 */
internal fun createPreviewMissionTasks(): List<MissionTask> {
    // The description is fixed text, Watch ad (0/2), and is not built from goal and progress.
    val mockDailyAdTask = MissionTask(
        code = 9001,
        description = AnnotatedString("Watch ad (0/2)"),
        rewardType = "COINS",
        rewardAmount = 5,
        conditionType = (MissionConditionType.IaaDailyAd.value),
        goal = 2,
        progress = 0,
        status = (MissionStatus.UNCOMPLETED)
    )

    val realMissions = MissionMapper.createDefaultMissionTasks()

    // Concatenation keeps the ad task at index 0, ahead of the default tasks.
    return listOf(mockDailyAdTask) + realMissions
}
