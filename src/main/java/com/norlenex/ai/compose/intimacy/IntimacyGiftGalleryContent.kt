/*
 * Builds the gift gallery screen: a top bar with the coin balance, a scrolling area with an
 * intimacy level banner and a three-column gift grid, and a fixed send button at the bottom.
 * IntimacyGiftGalleryContent owns the only selection state, seeds it from the cheapest or dearest
 * gift still available, passes it down to GiftGrid and hands the chosen item to onSend. GiftGrid
 * uses SubcomposeLayout to measure each row's titles before its cards, so every card in a row
 * reserves the same title height. GiftItemCard draws the selected, sold-out and one-time-limit
 * states. The banner derives its level line and hint text from the intimacy config, the current
 * score and an optional target level.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.resources.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.themeBackgroundDarkerMain
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.toParamModel
import com.norlenex.ai.comp.theme.backgroundDarkerMain
import com.norlenex.ai.comp.theme.intimacyGiftBannerBorderBrush
import com.norlenex.ai.comp.theme.intimacyGiftBannerRotatedBgBorderBrush
import com.norlenex.ai.comp.theme.intimacyGiftBannerRotatedBgFillBrush
import com.norlenex.ai.comp.theme.intimacyGiftLevelTextBrush
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.animation.animateColorAsState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.theme.intimacyGiftDividerBrush
import com.norlenex.ai.comp.theme.intimacyGiftItemSelectedBrush
import androidx.compose.foundation.shape.CornerSize
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.intimacyGiftUniqueBadgeBrush

/// 标题
val GiftGalleryTitle: @Composable RowScope.() -> Unit = {
    AppThemeText(
        stringResource(R.string.intimacy_gift_gallery_title),
        Modifier.weight(1f),
        MaterialTheme.colorScheme.fontTitleLight,
        dimensionResourceSp(R.dimen.sw_15sp),
    )
}

/// 预览
val GiftGalleryPreviewBotName: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
        currentScore = 500,
        giftItems = previewGiftItems,
        intimacyConfig = previewGiftIntimacyConfig,
        currentCoins = 1200,
        botAvatarUrl = null, maxSelection = null,
        botName = "bot name",
        isFromChatAbility = false,
        isFrozen = false,
        onBackClick = {},
        onSend = {},
    )
}
/**
 * Differs from GiftGalleryPreviewBotName only in isFromChatAbility = true. The bare null is
 * positional among named arguments, so it must stay fifth.
 */
val GiftGalleryPreviewBotNameTrue: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
                currentScore = 500,
                giftItems = previewGiftItems,
                intimacyConfig = previewGiftIntimacyConfig,
                currentCoins = 1200,
                botAvatarUrl = null, maxSelection = null,
                botName = "bot name",
                isFromChatAbility = true,
                isFrozen = false,
                onBackClick = {},
                onSend = {},
)}
/**
 * Differs from GiftGalleryPreviewBotName in selectedMaxQuantity (2000, not 1200), botName "Rosie"
 * and isFrozen = true; showTopHintCopy stays false.
 */
val GiftGalleryPreviewRosie: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
        currentScore = 500,
        giftItems = previewGiftItems,
        intimacyConfig = previewGiftIntimacyConfig,
        currentCoins = 2000,
        botAvatarUrl = null, maxSelection = null,
        botName = "Rosie",
        isFromChatAbility = false,
        isFrozen = true,
        onBackClick = {},
        onSend = {},
    )
}

// ── Preview 数据 ──────────────────────────────────────────────────────────────

private val previewGiftItems = listOf(
    IntimacyGiftItem(id = "1L", title = "Rose", coinCost = 10L, xpReward = 5),
    IntimacyGiftItem(id = "2L", title = "Chocolate", coinCost = 50L, xpReward = 15),
    IntimacyGiftItem(id = "3L", title = "Teddy BearTeddy BearTeddy BearTeddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "3L", title = "Teddy Bear", coinCost = 200L, xpReward = 50),
    IntimacyGiftItem(id = "4L", title = "Diamond Ring", coinCost = 1000L, xpReward = 200, limitTimes = 1, buyTimes = 0),  // 限量，剩余
    IntimacyGiftItem(id = "5L", title = "Yacht", coinCost = 9999L, xpReward = 9999, limitTimes = 1, buyTimes = 1),        // 限量，已售罄
)

/**
 * Sample grade table for the previews. The ranges are contiguous and the last grade starts and
 * ends at 10000. If getGradeByScore returns that grade for a score of 10000, remainScore is 0,
 * which is dropped to null and shows the max-level text.
 */
private val previewGiftIntimacyConfig = IntimacyConfig(
    grades = listOf(
        IntimacyGrade(grade = 1, nameI18nKey = "Newcomer",  scoreStart = 0,    scoreEnd = 999),
        IntimacyGrade(grade = 2, nameI18nKey = "Friend",    scoreStart = 1000, scoreEnd = 1999),
        IntimacyGrade(grade = 3, nameI18nKey = "Companion", scoreStart = 2000, scoreEnd = 4999),
        IntimacyGrade(grade = 4, nameI18nKey = "Blaze",     scoreStart = 5000, scoreEnd = 9999),
        IntimacyGrade(grade = 5, nameI18nKey = "Soulmate",  scoreStart = 10000, scoreEnd = 10000),
    )
)

/**
 * Hosts the whole screen. A null currentScore is treated as 0 and a null botAvatarUrl as an empty
 * string. maxSelection picks the preselected gift (true for the dearest, false for the cheapest,
 * null for none). toI18n maps grade name keys and returns them unchanged by default. onSend fires
 * only while a gift is selected. currentCoins goes straight to the top-bar CoinContainer.
 */
@Composable
fun IntimacyGiftGalleryContent(
    currentCoins: Long?,
    giftItems: List<IntimacyGiftItem>,
    intimacyConfig: IntimacyConfig?,
    currentScore: Int?,
    botAvatarUrl: String?,
    botName: String,
    isFrozen: Boolean,
    maxSelection: Boolean?,
    targetLevel: Int? = null,
    isFromChatAbility: Boolean = false,
    onBackClick: () -> Unit,
    onSend: (IntimacyGiftItem) -> Unit,
    modifier: Modifier = Modifier,
    toI18n: (String) -> String = { it },
    onCoinClick: () -> Unit = {},
) {
    val initMaxSelection = maxSelection
    // Preselect the most or least expensive gift that is still available
    val defaultSelected = remember(giftItems, maxSelection) {
        // Keeps gifts with no limit (limitTimes 0) or with purchases left. With the preview list
        // this keeps the Diamond Ring (0 of 1 bought) and drops the Yacht (1 of 1). So true
        // preselects the Diamond Ring at 1000 coins, false preselects the Rose at 10, and null
        // leaves nothing selected. Ties go to the first item in list order.
        val available = giftItems.filter { it.limitTimes == 0 || it.buyTimes < it.limitTimes }
        when {
            available.isEmpty()    -> null
            initMaxSelection == null -> null
            initMaxSelection == true -> available.maxByOrNull { it.coinCost }
            else                    -> available.minByOrNull { it.coinCost }
        }
    }
    // Keyed on giftItems and defaultSelected, so a new gift list or a new maxSelection drops the user's pick and
    // falls back to the new default. Without the key, a stale item from an old list could stay
    // selected.
    var selectedItem by remember(giftItems, defaultSelected) { mutableStateOf(defaultSelected) }

    // The screen background fills the whole area, and the inner column applies navigation-bar
    // padding, so the fixed button stays above the system navigation bar.
    Box(modifier.fillMaxSize().background(themeBackgroundDarkerMain), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            Column(Modifier.windowInsetsPadding(WindowInsets.statusBars)) {
                // The title slot is empty; the actions slot shows the coin balance, and tapping it
                // calls onCoinClick. The coin sizes read dimension resources and reuse their plain
                // numbers as sp.
                SlottedTopBar(title = {},
                    onBackClick = onBackClick,
                    actions = {
                        val coinFontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                        val coinIconSize = dimensionResource(R.dimen.sw_14dp)
                        val coinRemarkFontSize = dimensionResource(R.dimen.sw_16sp).value.sp
                        CoinContainer(currentCoins = currentCoins,
                            modifier = Modifier.noEffectClickable(onClick = { onCoinClick() }),
                            imageSize = coinIconSize,
                            fontSize = coinFontSize,
                            lineHeight = coinRemarkFontSize)
                        Spacer(Modifier.width(R.dimen.sw_8dp.asDp))
                    })
            }

            // ── 中间可滚动区域：Banner + 礼物网格 ──
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(Modifier.height(R.dimen.sw_24dp.asDp))
                // The banner takes non-null values, so the nullable score and avatar URL are
                // replaced here with 0 and an empty string.
                IntimacyGiftLevelBanner(
                    botAvatarUrl    = botAvatarUrl.orEmpty(),
                    botName         = botName,
                    isFrozen        = isFrozen,
                    intimacyConfig  = intimacyConfig,
                    currentScore    = currentScore ?: 0,
                    targetLevel     = targetLevel,
                    isFromChatAbility = isFromChatAbility,
                    toI18n          = toI18n,
                )

                Spacer(Modifier.height(R.dimen.sw_32dp.asDp))

                // The grid reports taps through onItemSelected, which overwrites selectedItem.
                // Apart from the remember keys resetting it, this is the only place the selection
                // changes.
                GiftGrid(
                    giftItems    = giftItems,
                    selectedItem = selectedItem,
                    onItemSelected = { selectedItem = it },
                    modifier     = Modifier.padding(horizontal = R.dimen.sw_16dp.asDp),
                )

                // 底部留出按钮高度 + Padding，防止最后一排被遮住
                Spacer(Modifier.height(R.dimen.sw_48dp.asDp + 32.dp))
            }

            // ── 固定底部：Send Love 按钮 ──
            val buttonAlpha by animateFloatAsState(
                targetValue   = if (selectedItem != null) 1f else 0.4f,
                animationSpec = tween(200),
                label         = "buttonAlpha",
            )
            // While nothing is selected the button fades to 40% opacity over 200 ms but stays
            // clickable; a tap then does nothing because of the null check on selectedItem.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = R.dimen.sw_16dp.asDp)
                    .alpha(buttonAlpha),
                contentAlignment = Alignment.Center,
            ) {
                // RoundedCornerShape(50) means a 50 percent corner, which turns the 230 by 48 box
                // into a pill.
                Box(
                    modifier = Modifier
                        .width(R.dimen.sw_230dp.asDp)
                        .height(R.dimen.sw_48dp.asDp)
                        .clip(RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.auxIntimacy)
                        .noEffectClickable(onClick = debounceInteraction {
                            // Debounced, and passes the selection to onSend only when one exists.
                            selectedItem?.let { onSend(it) }
                        }),
                    contentAlignment = Alignment.Center,
                ) {
                    AppThemeText(
                        text       = stringResource(R.string.intimacy_gift_send_love),
                        color      = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize   = R.dimen.sw_18sp.asSp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = R.dimen.sw_18sp.asSp,
                    )
                }
            }
        }
    }
}

// Banner showing the current intimacy level, a progress hint, the bot avatar and a coin.
@Composable
private fun IntimacyGiftLevelBanner(
    botAvatarUrl: String,
    botName: String,
    isFrozen: Boolean,
    intimacyConfig: IntimacyConfig?,
    currentScore: Int = 0,
    targetLevel: Int? = null,
    isFromChatAbility: Boolean = false,
    toI18n: (String) -> String,
    modifier: Modifier = Modifier,
) {
    // The config may be null or have no grade for the score. The level then falls back to 1 and
    // the name key to an empty string, which still goes through toI18n.
    val currentGradeConfig = intimacyConfig?.getGradeByScore(currentScore)
    val currentLevel = currentGradeConfig?.grade ?: 1
    val currentLevelNameKey = currentGradeConfig?.nameI18nKey ?: ""
    // Score still missing to leave the current grade; null at the max level
    val remainScore = currentGradeConfig?.scoreEnd?.let { it - currentScore }?.takeIf { it > 0 }

    // For example, grade 2 with name key "Friend" and the default toI18n reads "Lv.2  Friend",
    // with two spaces between the parts.
    val levelText = "Lv.$currentLevel  ${toI18n(currentLevelNameKey)}"
    // The branch order sets precedence: an explicit targetLevel wins over the frozen text, and
    // frozen wins over the max-level text, so a frozen bond at max level shows the frozen hint.
    // The final branch names remainScore and currentLevel + 1. For example, a score of 500 in a
    // 0–999 grade reads 499 points to level 2.
    val desc = when {
        targetLevel != null -> {
            // Uses the distance to the target grade's start score, without the positive filter
            // that remainScore gets. For example, a score of 500 and a target starting at 1000
            // give 500. If the lookup fails, the text shows "--" and the raw targetLevel.
            val nextScoreDiff = intimacyConfig?.getGradeByLevel(targetLevel)?.let { it.scoreStart - currentScore }
            val nextLevel = intimacyConfig?.getGradeByLevel(targetLevel)?.grade ?: targetLevel
            stringResourceParams(
                if (isFromChatAbility) R.string.ability_intimacy_gift_banner_desc_normal
                else R.string.intimacy_gift_banner_desc_normal,
                "diff".toParamModel(nextScoreDiff ?: "--"),
                "next".toParamModel(nextLevel)
            )
        }
        isFrozen -> stringResource(R.string.intimacy_gift_banner_desc_frozen)
        // Also reached when intimacyConfig is null or no higher grade exists, so those cases read
        // as max level.
        remainScore == null -> stringResourceParams(
            R.string.intimacy_gift_banner_desc_max_level,
            "name".toParamModel(botName)
        )
        else -> stringResourceParams(
            if (isFromChatAbility) R.string.ability_intimacy_gift_banner_desc_normal
            else R.string.intimacy_gift_banner_desc_normal,
            "diff".toParamModel(remainScore),
            "next".toParamModel(currentLevel + 1)
        )
    }
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
    val intimacyGiftBannerBorderBrush = MaterialTheme.colorScheme.intimacyGiftBannerBorderBrush
    val intimacyGiftBannerRotatedBgFillBrush = MaterialTheme.colorScheme.intimacyGiftBannerRotatedBgFillBrush
    val intimacyGiftBannerRotatedBgBorderBrush =
        MaterialTheme.colorScheme.intimacyGiftBannerRotatedBgBorderBrush


    // Children stack in order: the tilted backing card first, then the main card, then the coin
    // image drawn on top at the top-end corner.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .height(dimensionResource(R.dimen.sw_112dp))
    ) {
        // 背景旋转带边框
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Tilts only the backing card, by 6 degrees counterclockwise. graphicsLayer
                    // rotation changes drawing, not layout, so the tilted corners show behind the
                    // main card without moving it.
                    rotationZ = -6f
                }
                .border(
                    dimensionResource(R.dimen.sw_1dp),
                    intimacyGiftBannerRotatedBgBorderBrush,
                    shape
                )
                .clip(shape)
                .background(brush = intimacyGiftBannerRotatedBgFillBrush)
        )
        // The shadow is not clipped, so it spreads outside the card. The later clip trims the
        // background image and content to the rounded shape.
        Box(
            Modifier
                .fillMaxSize()
                .shadow(
                    elevation = dimensionResource(R.dimen.sw_6dp),
                    shape = shape,
                    clip = false,
                    ambientColor = MaterialTheme.colorScheme.backgroundDarkerMain.copy(alpha = 0.8f),
                    spotColor = MaterialTheme.colorScheme.backgroundDarkerMain.copy(alpha = 0.8f)
                )
                .border(
                    dimensionResource(R.dimen.sw_1dp),
                    intimacyGiftBannerBorderBrush,
                    shape
                )
                .clip(shape)
        ) {
            Image(
                painter = painterResource(R.drawable.bg_gift_gallery_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.sw_20dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                AppThemeText(
                    text = levelText,
                    style = TextStyle(
                        brush = MaterialTheme.colorScheme.intimacyGiftLevelTextBrush,
                        fontSize = dimensionResourceSp(R.dimen.sw_18sp),
                        fontWeight = FontWeight.SemiBold
                    ),
                )

                Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The avatar is cropped into a 40dp circle with top alignment, so cropping
                    // keeps the upper part of the image.
                    AsyncImage(
                        model = botAvatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .border(
                                dimensionResource(R.dimen.sw_1dp),
                                Color.White.copy(alpha = 0.5f),
                                CircleShape
                            ),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.TopCenter
                    )
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.weight(1f)
                    ) {
                        AppThemeText(
                            text = botName,
                            color = MaterialTheme.colorScheme.fontTitleLight,
                            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // A single line with an ellipsis, so a long hint is cut off rather than
                        // growing past the banner's fixed 112dp height.
                        AppThemeText(
                            text = desc,
                            color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.8f),
                            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                            modifier = Modifier.fillMaxWidth(),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
        // A width of 80dp with aspect ratio 0.8 gives a height of 100dp. The negative offsets move
        // it 10dp inward from the end edge and 16dp above the top edge, so it overhangs the card
        // corner.
        Image(
            painter = painterResource(R.drawable.ic_coin_large_with_shadow),
            contentDescription = null,
            modifier = Modifier
                .width(dimensionResource(R.dimen.sw_80dp))
                .aspectRatio(0.8f)
                .align(Alignment.TopEnd)
                .offset(
                    x = -dimensionResource(R.dimen.sw_10dp),
                    y = -dimensionResource(R.dimen.sw_16dp)
                ),
        )
    }
}

/**
 * Lays gifts out three per row, each row its own SubcomposeLayout. Rows are stacked with 8dp gaps,
 * and a short last row leaves its remaining columns empty.
 */
@Composable
private fun GiftGrid(
    giftItems: List<IntimacyGiftItem>,
    selectedItem: IntimacyGiftItem?,
    onItemSelected: (IntimacyGiftItem) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(3) on 8 items gives rows of 3, 3 and 2; an empty list gives no rows at all.
        giftItems.chunked(3).forEach { rowItems ->
            val gapDp = dimensionResource(R.dimen.sw_8dp)
            val paddingDp = dimensionResource(R.dimen.sw_4dp)
            val cardPaddingDp = dimensionResource(R.dimen.sw_10dp)
            val titleFontSize = dimensionResourceSp(R.dimen.sw_14sp)
            val titleLineHeight = dimensionResourceSp(R.dimen.sw_14sp)
            SubcomposeLayout(Modifier.fillMaxWidth()) { constraints ->
                val gap = gapDp.roundToPx()
                // Uses integer division. For example, maxWidth 1080 px and a gap of 24 px give
                // (1080 − 48) / 3 = 344 px per card; any remainder is left unused at the end.
                val itemWidth = (constraints.maxWidth - gap * 2) / 3
                // Subtracts the card's 10dp inner padding and the title box's 4dp padding on both
                // sides, matching GiftItemCard. At 3× density that is 344 − (12 + 30) × 2 = 260
                // px. Clamped at 0 for very narrow rows.
                val titleWidth = (itemWidth - (paddingDp.roundToPx() + cardPaddingDp.roundToPx()) * 2).coerceAtLeast(0)
                // Measure every title first so all cards in the row share the same title line count
                val titleLineCount = rowItems.mapIndexed { index, item ->
                    var lines = 1
                    // These probe slots are measured only to learn line counts and are never
                    // placed, so they are not drawn; lines is written by onTextLayout during that
                    // measure. The "pre_" and "card_" prefixes keep slot ids distinct within one
                    // pass, which SubcomposeLayout requires.
                    subcompose("pre_$index") {
                        AppThemeText(
                            text = item.title,
                            fontSize = titleFontSize,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = titleLineHeight,
                            maxLines = 2,
                            onTextLayout = { lines = it.lineCount }
                        )
                    }.first().measure(Constraints(maxWidth = titleWidth))
                    // For example, titles of 1, 2 and 1 lines give a maximum of 2, so every card
                    // in the row reserves two title lines.
                    lines
                }.maxOrNull()?.coerceAtMost(2) ?: 1

                // Gives every card an exact width, so all cards in the row are the same width
                // regardless of content.
                val itemConstraints = Constraints(
                    minWidth = itemWidth,
                    maxWidth = itemWidth
                )
                val itemPlaceables = rowItems.mapIndexed { index, item ->
                    subcompose("card_$index") {
                        // Selection compares ids, so items sharing an id, such as the preview
                        // items with "3L", all show as selected together.
                        GiftItemCard(
                            item = item,
                            isSelected = item.id == selectedItem?.id,
                            onClick = { onItemSelected(item) },
                            titleMinLines = titleLineCount
                        )
                    }.first().measure(itemConstraints)
                }
                // The row is as tall as its tallest card; shorter cards stay top-aligned at y 0.
                val rowHeight = itemPlaceables.maxOfOrNull { it.height } ?: 0

                layout(constraints.maxWidth, rowHeight) {
                    var x = 0
                    itemPlaceables.forEach { placeable ->
                        placeable.placeRelative(x, 0)
                        // Steps by card width plus gap; with the numbers above, cards start at 0,
                        // 368 and 736 px. placeRelative mirrors these positions in right-to-left
                        // layouts.
                        x += itemWidth + gap
                    }
                }
            }
        }
    }
}

@Composable
private fun GiftItemCard(
    item: IntimacyGiftItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    titleMinLines: Int = 1,
    modifier: Modifier = Modifier
) {
    // Depends only on limitTimes == 1, so the unique badge also shows on a sold-out one-time gift.
    val isUniqueLimit = item.limitTimes == 1
    // The exact negation of the availability filter used for the default selection; unlimited
    // gifts (limitTimes 0) are never sold out.
    val isSoldOut = item.limitTimes > 0 && item.buyTimes >= item.limitTimes
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp))
    val auxIntimacy = MaterialTheme.colorScheme.auxIntimacy
    val selectedBrush = MaterialTheme.colorScheme.intimacyGiftItemSelectedBrush
    // The highlight is suppressed for sold-out items even when they are the current selection.
    // Border color and background both fade over 200 ms.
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
    // The whole card, badge included, dims to 40% opacity when sold out.
    Box(
        modifier = modifier.alpha(if (isSoldOut) 0.4f else 1f),
        contentAlignment = Alignment.TopStart,
    ) {
        // Sold-out cards get no click handler, so tapping cannot select them.
        val clickModifier = if (isSoldOut) Modifier else Modifier.noEffectClickable(
            onClick = debounceInteraction { onClick() }
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(dimensionResource(R.dimen.sw_1dp), selectedBorderColor, shape)
                .clip(shape)
                .then(clickModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // The highlight layer stays in the tree only while its animated alpha is above 0, so
            // it is removed once the fade-out completes.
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
                    // Centered over the invisible copy, so a one-line title sits in the middle of
                    // the two-line height reserved when a neighbour in the row needs two lines.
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

                // For example, an xpReward of 50 renders "+50" at 14sp semi-bold, followed by "
                // XP" at 12sp.
                AppThemeText(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.auxIntimacy,
                                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                                fontWeight = FontWeight.SemiBold,
                            )
                        ) {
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

                // The background comes before the padding in the chain, so the 1dp line spans the
                // full card width; the padding only insets the empty content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.sw_1dp))
                        .background(MaterialTheme.colorScheme.intimacyGiftDividerBrush)
                        .padding(horizontal = dimensionResource(R.dimen.sw_6dp)),
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                // Passes the gift's coinCost as the amount shown.
                CoinContainerLite(
                    currentCoins = item.coinCost,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                    imageSize = dimensionResource(R.dimen.sw_12dp),
                    overrideTextColor = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.6f),
                )
            }
        }

        // UNIQUE badge: top-right corner
        if (isUniqueLimit) {
            GiftUniqueBadge(modifier = Modifier.align(Alignment.TopEnd))
        }
    }
}

/**
 * Draws a pill-shaped label 18dp high, which GiftItemCard aligns to the card's top-end corner.
 */
@Composable
private fun GiftUniqueBadge(
    modifier: Modifier = Modifier,
) {
    // Rounded pill on the start side, small corner top-end, square bottom-end
    val shape =
        RoundedCornerShape(
            topStart = CornerSize(50),
            bottomStart = CornerSize(50),
            topEnd = CornerSize(dimensionResource(R.dimen.sw_8dp)),
            bottomEnd = CornerSize(0.dp),
        )
    Box(
        modifier =
            modifier
                .height(dimensionResource(R.dimen.sw_18dp))
                .clip(shape)
                .background(MaterialTheme.colorScheme.intimacyGiftUniqueBadgeBrush)
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
        contentAlignment = Alignment.Center,
    ) {
        AppThemeText(
            text = stringResource(R.string.intimacy_gift_unique),
            color = MaterialTheme.colorScheme.fontTitle,
            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
            fontWeight = FontWeight.SemiBold,
            lineHeight = dimensionResourceSp(R.dimen.sw_12sp),
        )
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentFrozenPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentMaxLevelPreview() {
    AppTheme {
    }
}
