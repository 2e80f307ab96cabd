/*
 * Draws a full-screen outfit picker over the chat: a banner, a top bar, and a 12-column grid with
 * a header, an optional trial banner, outfit cards and a footer, plus an optional save button. The
 * caller owns the applied outfit (selectedClothesId), the list, intimacy level, frozen and
 * submitting flags, and receives every action through callbacks. Locally the screen only keeps
 * which locked outfit's detail dialog is open, a clock value that is refreshed as outfit end times
 * pass, and whether the refund dialog is showing. ClothesItem renders each card's image, lock
 * badge and price or status label, and CountdownBanner renders the remaining days of a
 * time-limited offer.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Countdown
import com.norlenex.ai.comp.component.icons.iconpack.Lock
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.component.DressUpDetailDialog
import com.norlenex.ai.compose.chat.component.DressUpRefundDialog
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.compose.intimacy.data.IntimacyUtils
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.resources.R

import kotlin.math.ceil
import kotlin.time.Clock

import kotlinx.coroutines.delay

/**
 * Tapping an owned or free card applies it through onClothesSelected. Tapping any other card opens
 * DressUpDetailDialog, which can unlock, free-try or show intimacy. The refund dialog appears when
 * refundBackgroundInfo arrives with a positive coin amount.
 */
@Composable
fun DressUpScreen(
    modifier: Modifier = Modifier,
    botName: String,
    isSaveVisible: Boolean = false,
    isFrozen: Boolean = false,
    isSubmitting: Boolean = false,
    currentIntimacyLevel: Int = 0,
    clothes: List<DressUpItem>,
    selectedClothesId: String?,
    refundBackgroundInfo: NetworkDressUpRefundModel? = null,
    onClothesSelected: (String) -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit,
    onUnlock: (DressUpItem) -> Unit,
    onFreeTry: (DressUpItem) -> Unit,
    onShowIntimacy: (Int) -> Unit,
    onFrozenClick: () -> Unit = {},
    onRefundConfirmed: () -> Unit,
    trackClothesView: (String, DressUpUnlockType) -> Unit = { _, _ -> },
) {
    // Id of the card whose detail dialog is open. This is separate from selectedClothesId, which
    // is the outfit actually applied and is owned by the caller.
    var selectedItemId by remember { mutableStateOf<String?>(null) }
    // Looked up again on every composition, so it becomes null as soon as the id is missing from
    // the current list, and the dialog below then disappears.
    val item = clothes.find { it.id == selectedItemId }
    // Used only in the trial-banner check. Calling Clock.System.now() inline there would not
    // recompose when an end time passes, but writing this state does.
    var capabilityTime by remember { mutableStateOf(Clock.System.now()) }
    var showRefundDialog by remember { mutableStateOf(false) }

    // Refresh capabilityTime each time one of the clothes' end times passes
    LaunchedEffect(clothes) {
        // Reset first so a new list is judged against the current time before any waits begin.
        capabilityTime = Clock.System.now()
        clothes
            .mapNotNull { it.endTime }
            .distinct()
            .sorted()
            .forEach { endTime ->
                val duration = endTime - Clock.System.now()
                // End times that have already passed give a zero or negative duration, so they
                // skip the wait and update immediately. A new clothes list cancels the pending
                // delay and restarts the loop.
                if (duration.isPositive()) {
                    delay(duration)
                }
                capabilityTime = Clock.System.now()
            }
    }

    // Closes the detail dialog when the caller's new list no longer contains the open id. Keying
    // on clothes makes this rerun after every list change.
    LaunchedEffect(selectedItemId, clothes) {
        if (selectedItemId != null && item == null) {
            selectedItemId = null
        }
    }

    // The empty clickable with no indication absorbs taps on bare areas of this overlay, so they
    // do not reach whatever is drawn beneath it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(
                bottom = WindowInsets.navigationBars
                    .asPaddingValues()
                    .calculateBottomPadding(),
            )
            .background(MaterialTheme.colorScheme.blackMask)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = {},
            ),
    ) {
        // Top Banner Image
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Drawn first inside the Box, so the Column below stacks over it. The transparent
            // TopAppBar lets the banner show through behind the title.
            Image(
                painterResource(R.drawable.bg_dressup_top_banner),
                null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
        }
        Column {
            // The title comes from topBarTitle() and the icon from closeIconContent(). Tapping the
            // icon calls onClose directly.
            TopAppBar(
                title = {
                    ComposableSingletonsDressUpScreenKt.titleText()
                },
                navigationIcon = {
                    IconButton(
                        onClick = onClose,
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.sw_4dp),
                            )
                            .size(dimensionResource(R.dimen.sw_24dp)),
                        content = {
                            ComposableSingletonsDressUpScreenKt.backIcon()
                        },
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                ),
            )

            // Twelve fixed columns let full-width rows span 12 while cards span 3, giving four
            // cards per row. weight(1f) keeps the optional save button visible below the grid, and
            // the bottom content padding lets the last row scroll clear of it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(12),
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_16dp),
                    ),
                contentPadding = PaddingValues(
                    bottom = dimensionResource(R.dimen.sw_100dp),
                ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            ) {
                // The bot name is passed under the key "botName" with a primary-colour span, so
                // only that inserted value is tinted.
                item(
                    span = {
                        GridItemSpan(12)
                    },
                ) {
                    AppThemeText(
                        text = stringResourceParamsAnnotated(
                            id = R.string.dressup_configure_portrait,
                            StyledStringResourceParamModel(
                                param = "botName",
                                value = botName,
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                ),
                            ),
                        ),
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                // Section header row. Its content comes from clothesHeaderItem().
                item(
                    span = {
                        GridItemSpan(12)
                    },
                ) {
                    ComposableSingletonsDressUpScreenKt.configureSubtitle(this)
                }
                // The banner shows if any item can be trialled and has no end time or an end time
                // still after capabilityTime. With a null endTime, let yields null and null !=
                // false is true. With an end time in the past, the expression yields false and
                // that item does not count.
                if (clothes.any { dressUpItem ->
                        dressUpItem.canTrial &&
                            dressUpItem.endTime?.let { endTime ->
                                endTime > capabilityTime
                            } != false
                    }
                ) {
                    // Full-width row between the header and the cards, added only when the check
                    // above holds.
                    item(
                        span = {
                            GridItemSpan(12)
                        },
                    ) {
                        ComposableSingletonsDressUpScreenKt.trialHintBanner(this)
                    }
                }
                // Each card spans 3 of the 12 columns. For example, 10 clothes fill two rows of
                // four and a third row of two.
                items(
                    count = clothes.size,
                    span = {
                        GridItemSpan(3)
                    },
                ) { index ->
                    val dressUpItem = clothes[index]
                    // When the caller has no applied id, every item flagged isDefault is
                    // highlighted.
                    val isSelected = dressUpItem.id == selectedClothesId ||
                        (selectedClothesId == null && dressUpItem.isDefault)

                    ClothesItem(
                        item = dressUpItem,
                        currentIntimacyLevel = currentIntimacyLevel,
                        isSelected = isSelected,
                        isSubmitting = isSubmitting,
                        onClick = {
                            when {
                                // Checked first so a frozen state overrides the apply branch
                                // below. A reached-level intimacy outfit then calls onFrozenClick,
                                // even if it is owned.
                                isFrozen && dressUpItem.unlockType == DressUpUnlockType.INTIMACY && currentIntimacyLevel >= dressUpItem.intimacyGrade -> {
                                    onFrozenClick()
                                }

                                // Owned and free outfits skip the dialog and are applied straight
                                // away.
                                dressUpItem.isOwn || dressUpItem.unlockType == DressUpUnlockType.FREE -> {
                                    onClothesSelected(dressUpItem.id)
                                }

                                else -> {
                                    // Everything else, such as unowned coin items or intimacy
                                    // items with a level not yet reached, opens the detail dialog.
                                    selectedItemId = dressUpItem.id
                                }
                            }
                        },
                    )
                }
                item(
                    span = {
                        GridItemSpan(12)
                    },
                ) {
                    ComposableSingletonsDressUpScreenKt.bottomSpacer(this)
                }
            }

            // Hidden entirely unless the caller asks for it. It is disabled while a submission is
            // running, so onSave cannot fire twice.
            if (isSaveVisible) {
                Button(
                    onClick = onSave,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(R.dimen.sw_8dp.asDp)
                        .size(
                            width = R.dimen.sw_230dp.asDp,
                            height = R.dimen.sw_48dp.asDp,
                        ),
                    enabled = !isSubmitting,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                    ),
                ) {
                    ComposableSingletonsDressUpScreenKt.saveText(this)
                }
            }
        }

        // Keyed only on the id. Reopening the same card after dismissing it tracks again, because
        // the id passes through null in between. An id missing from the list tracks nothing.
        LaunchedEffect(selectedItemId) {
            item?.let { trackClothesView(it.id, it.unlockType) }
        }

        // Every dialog action clears selectedItemId before calling out, so the dialog closes in
        // the same step the caller is notified.
        if (item != null) {
            DressUpDetailDialog(
                item = item,
                onDismiss = { selectedItemId = null },
                onUnlock = {
                    if (!isSubmitting) {
                        // Unlock is ignored while submitting. Otherwise the dialog closes and the
                        // caller receives the whole item.
                        selectedItemId = null
                        onUnlock(item)
                    }
                },
                onShowIntimacy = {
                    selectedItemId = null
                    onShowIntimacy(it)
                },
                isSubmitting = isSubmitting,
                onFreeTry = item
                    .takeIf { it.canTrial && it.enabled }
                    ?.let {
                        {
                            // onFreeTry is passed as null unless the item is both trialable and
                            // enabled. When a callback is passed, it also does nothing while
                            // submitting.
                            if (!isSubmitting) {
                                selectedItemId = null
                                onFreeTry(it)
                            }
                        }
                    },
            )
        }

        // Reopens the flag whenever a new refund value arrives and clears it when the value
        // becomes null. A local dismiss keeps it closed until a value that compares unequal
        // replaces the current one.
        LaunchedEffect(refundBackgroundInfo) {
            showRefundDialog = refundBackgroundInfo != null
        }

        if (showRefundDialog) {
            // With the flag set, the dialog still needs a coin amount above zero. A null or 0 coin
            // count shows nothing.
            refundBackgroundInfo?.takeIf { info ->
                (info.coins ?: 0) > 0
            }
                ?.let { refundInfo ->
                    DressUpRefundDialog(
                        refundAmount = refundInfo.coins ?: 0,
                        refundName = refundInfo.backgroundName.orEmpty(),
                        onConfirm = {
                            showRefundDialog = false
                            onRefundConfirmed()
                        },
                        onDismiss = {
                            showRefundDialog = false
                        },
                    )
                }
        }
    }
}

/**
 * One grid card: a tall rounded image with a selection border and lock badge, followed by a single
 * status line chosen from the item's ownership, limit and unlock type.
 */
@Composable
private fun ClothesItem(
    item: DressUpItem,
    currentIntimacyLevel: Int,
    isSelected: Boolean,
    isSubmitting: Boolean,
    onClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Taps are disabled while submitting. The id in the content description gives each card a
        // distinct accessibility label.
        Box(
            modifier = Modifier
                .aspectRatio(1000f / 1575f)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .then(
                    if (isSelected) {
                        // The border uses the same corner radius as the clip, so it follows the
                        // card's rounded outline.
                        Modifier.border(
                            dimensionResource(R.dimen.sw_2dp),
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                        )
                    } else {
                        Modifier
                    },
                )
                .semantics {
                    contentDescription = "Dress up item ${item.id}"
                }
                .clickable(enabled = !isSubmitting, onClick = onClick),
        ) {
            // && binds tighter than ||, so the lock shows when an intimacy item's grade is above
            // the current level, or when the item is neither owned nor free. A FREE item is never
            // locked; an unowned COIN item always is.
            val showLock = item.unlockType == DressUpUnlockType.INTIMACY &&
                currentIntimacyLevel < item.intimacyGrade ||
                (!item.isOwn && item.unlockType != DressUpUnlockType.FREE)

            // A fixed query string is appended only to URLs containing the matched host text. All
            // other URLs load unchanged.
            val imageUrl = item.imageUrl + if (item.imageUrl.contains("cdn.media.example")) "?x-w=200" else ""
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // A small badge in the top-right corner. Rounding only its outer-top and inner-bottom
            // corners makes it sit flush with the card's rounded corner.
            if (showLock) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(dimensionResource(R.dimen.sw_20dp))
                        .background(
                            color = Color.White.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(
                                topEnd = dimensionResource(R.dimen.sw_8dp),
                                bottomStart = dimensionResource(R.dimen.sw_8dp),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = IconPack.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                        tint = Color.White,
                    )
                }
            }
        }

        // The status line below uses the first matching branch. Default items show nothing, so
        // they take priority over every other label.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

        when {
            item.isDefault -> {}

            // Owned wins over any price or limit, so a purchased time-limited item never shows a
            // countdown.
            item.isOwn -> {
                Box(
                    modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.dressup_purchased),
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
                    )
                }
            }

            // Time-limited items that are not enabled get the event label. It scrolls endlessly in
            // one line with a one-second pause between passes, so text wider than the card stays
            // readable.
            item.isTimeLimit && !item.enabled -> {
                Box(
                    modifier = Modifier
                        .height(R.dimen.sw_20dp.asDp)
                        .basicMarquee(
                            iterations = Int.MAX_VALUE,
                            repeatDelayMillis = 1000,
                            spacing = MarqueeSpacing(8.dp),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.dressup_event_limited),
                        color = Color(0xFFD0BBFF),
                        fontSize = R.dimen.sw_12sp.asSp,
                        maxLines = 1,
                        lineHeight = R.dimen.sw_12sp.asSp,
                    )
                }
            }

            // Reached only by items that are not owned and not disabled time-limited offers.
            item.unlockType == DressUpUnlockType.FREE -> {
                AppThemeText(
                    text = stringResource(R.string.dressup_free),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                )
            }

            // A COIN item with a price of 0 fails this branch, matches none below it, and shows no
            // label.
            item.unlockType == DressUpUnlockType.COIN && item.coin > 0 -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CoinContainerLite(
                        modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)),
                        currentCoins = item.coin.toLong(),
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        imageSize = dimensionResource(R.dimen.sw_14dp),
                        needPlusMark = true,
                    )
                    // A countdown appears only for an enabled time-limited offer with time left,
                    // which keeps CountdownBanner from receiving zero or negative seconds.
                    if (item.isTimeLimit && item.enabled && item.remainingSeconds > 0) {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                        CountdownBanner(
                            remainingSeconds = item.remainingSeconds,
                        )
                    }
                }
            }

            // Intimacy items always show a status box. A countdown may follow it under the same
            // condition as coin items.
            item.unlockType == DressUpUnlockType.INTIMACY -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Once the level is reached, the same purchased text as owned items is
                        // shown, even though isOwn may be false.
                        if (currentIntimacyLevel >= item.intimacyGrade) {
                            AppThemeText(
                                text = stringResource(R.string.dressup_purchased),
                                color = MaterialTheme.colorScheme.descriptionText,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
                            )
                        } else {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The grade chooses the badge drawable. Tint is left unspecified
                                // so the drawable keeps its own colours.
                                val iconRes = IntimacyUtils.getIntimacyIconDrawableByGrade(item.intimacyGrade)
                                Icon(
                                    painter = painterResource(iconRes),
                                    contentDescription = null,
                                    modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                                    tint = Color.Unspecified,
                                )
                                Spacer(
                                    modifier = Modifier.size(dimensionResource(R.dimen.sw_2dp)),
                                )
                                AppThemeText(
                                    text = "Lv${item.intimacyGrade}",
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.Medium,
                                    color = MaterialTheme.colorScheme.intimacyPrimary,
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
                                )
                            }
                        }
                    }
                    if (item.isTimeLimit && item.enabled && item.remainingSeconds > 0) {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                        CountdownBanner(
                            remainingSeconds = item.remainingSeconds,
                        )
                    }
                }
            }
        }
    }
}

/**
 * A gradient pill showing how many days remain, counted in whole days rounded up.
 */
@Composable
private fun CountdownBanner(
    remainingSeconds: Long,
    modifier: Modifier = Modifier,
) {
    // Any fraction of a day counts as a full day. For example, 90,000 s is about 1.04, which gives
    // 2, and 86,400 s gives exactly 1.
    val remainingDays = ceil(remainingSeconds / 86_400.0).toInt()
    Row(
        modifier = modifier
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        Color(0xFFF14040),
                        Color(0xFFFFA357),
                    ),
                ),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_6dp)),
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_4dp),
                vertical = dimensionResource(R.dimen.sw_2dp),
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = IconPack.Countdown,
            contentDescription = null,
            modifier = Modifier.size(R.dimen.sw_10dp.asDp),
            tint = Color.Unspecified,
        )
        Spacer(
            modifier = Modifier.size(R.dimen.sw_4dp.asDp),
        )
        // One day or less, including a single second left, shows the last-day text instead of a
        // count.
        if (remainingDays <= 1) {
            AppThemeText(
                text = stringResource(R.string.dressup_countdown_last_day),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = R.dimen.sw_11sp.asSp,
                lineHeight = R.dimen.sw_11sp.asSp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            // The rounded day count is inserted under the key "day" of the days string.
            AppThemeText(
                text = stringResourceParamsAnnotated(
                    id = R.string.dressup_countdown_days,
                    StyledStringResourceParamModel(
                        param = "day",
                        value = remainingDays,
                    ),
                ),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = R.dimen.sw_11sp.asSp,
                lineHeight = R.dimen.sw_11sp.asSp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Renders dressUpPreviewContent() inside AppTheme so theme colours such as blackMask and
 * intimacyPrimary resolve in the preview.
 */
@ThemePreviews
@Composable
private fun DressUpScreenPreview() {
    AppTheme {
        ComposableSingletonsDressUpScreenKt.dressUpScreenPreview()
    }
}
