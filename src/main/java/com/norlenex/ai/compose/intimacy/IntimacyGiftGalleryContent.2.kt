package com.norlenex.ai.compose.intimacy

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
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.themeBackgroundDarkerMain
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.resources.R

// ── Preview 数据 ──────────────────────────────────────────────────────────────

private val previewGiftItems = listOf(
    IntimacyGiftItem(id = "1L", name = "Rose", coinCost = 10L, exp = 5),
    IntimacyGiftItem(id = "2L", name = "Chocolate", coinCost = 50L, exp = 15),
    IntimacyGiftItem(id = "3L", name = "Teddy BearTeddy BearTeddy BearTeddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "3L", name = "Teddy Bear", coinCost = 200L, exp = 50),
    IntimacyGiftItem(id = "4L", name = "Diamond Ring", coinCost = 1000L, exp = 200, limitTimes = 1, buyTimes = 0),  // 限量，剩余
    IntimacyGiftItem(id = "5L", name = "Yacht", coinCost = 9999L, exp = 9999, limitTimes = 1, buyTimes = 1),        // 限量，已售罄
)

/**
 * Grade ranges are contiguous: each min is the previous max + 1. The top grade has min equal to
 * max, which is 10000.
 */
private val previewIntimacyConfig = IntimacyConfig(
    grades = listOf(
        IntimacyGrade(level = 1, gradeName = "Newcomer",  min = 0,    max = 999),
        IntimacyGrade(level = 2, gradeName = "Friend",    min = 1000, max = 1999),
        IntimacyGrade(level = 3, gradeName = "Companion", min = 2000, max = 4999),
        IntimacyGrade(level = 4, gradeName = "Blaze",     min = 5000, max = 9999),
        IntimacyGrade(level = 5, gradeName = "Soulmate",  min = 10000, max = 10000),
    )
)

/**
 * Gift picker with a level banner, a scrollable gift grid and a fixed send button. onSend is only
 * called with the item currently selected.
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
        // A gift is available when limitTimes is 0, which means no limit, or when buyTimes is
        // still below limitTimes. For example, limitTimes = 1 with buyTimes = 1 is sold out and
        // can never be preselected.
        val available = giftItems.filter { it.limitTimes == 0 || it.buyTimes < it.limitTimes }
        when {
            // This is null when the list is empty or every limited gift is sold out.
            available.isEmpty()    -> null
            // A null maxSelection means no preselection, so the button starts dimmed until the
            // user taps a gift.
            initMaxSelection == null -> null
            // On equal coinCost, maxByOrNull and minByOrNull keep the first such item in list
            // order.
            initMaxSelection == true -> available.maxByOrNull { it.coinCost }
            else                    -> available.minByOrNull { it.coinCost }
        }
    }
    // Keyed on defaultSelected, so a new gift list or a new maxSelection drops the user's pick and
    // falls back to the new default. Without the key, a stale item from an old list could stay
    // selected.
    var selectedItem by remember(defaultSelected) { mutableStateOf(defaultSelected) }

    Box(modifier.fillMaxSize().background(themeBackgroundDarkerMain), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            // Only the top bar is padded for the status bar. The outer column already applies the
            // navigation bar inset, so the bottom button stays above it.
            Column(Modifier.windowInsetsPadding(WindowInsets.statusBars)) {
                SlottedTopBar(title = {},
                    onBackClick = onBackClick,
                    actions = {
                        val coinFontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                        val coinIconSize = dimensionResource(R.dimen.sw_14dp)
                        val coinRemarkFontSize = dimensionResource(R.dimen.sw_16sp).value.sp
                        CoinContainer(count = currentCoins,
                            modifier = Modifier.noEffectClickable(onClick = { onCoinClick() }),
                            iconSize = coinIconSize,
                            fontSize = coinFontSize,
                            remarkFontSize = coinRemarkFontSize)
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
                // A null score is shown as 0, the bottom of the first grade in the preview data.
                IntimacyGiftLevelBanner(
                    botAvatarUrl    = botAvatarUrl,
                    botName         = botName,
                    isFrozen        = isFrozen,
                    config          = intimacyConfig,
                    currentScore    = currentScore ?: 0,
                    targetLevel     = targetLevel,
                    isFromChatAbility = isFromChatAbility,
                    toI18n          = toI18n,
                )

                Spacer(Modifier.height(R.dimen.sw_32dp.asDp))

                // The grid gets the full list, sold-out gifts included. Only the default selection
                // above filters them out.
                GiftGrid(
                    gifts        = giftItems,
                    selected     = selectedItem,
                    onItemClick  = { selectedItem = it },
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
            // Alpha is animated on the wrapper, so both the pill and its label fade together over
            // 200 ms.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = R.dimen.sw_16dp.asDp)
                    .alpha(buttonAlpha),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .width(R.dimen.sw_230dp.asDp)
                        .height(R.dimen.sw_48dp.asDp)
                        .clip(RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.auxIntimacy)
                        .noEffectClickable(onClick = debounceInteraction {
                            // The 0.4 alpha only dims the button and does not disable it, so a tap
                            // with nothing selected must be ignored here. The debounce keeps a
                            // double tap from sending the same gift twice.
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
