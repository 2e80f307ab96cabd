/*
 * Renders the chat history as a lazy column framed by two spacers, and controls where the
 * conversation sits on screen. A layout observer records the pixel height of each visible message
 * into a map. The scroll-to-bottom routine reads that map to pick an index and a negative offset;
 * it runs when an external event arrives or when the floating button is tapped. The top spacer
 * pushes short conversations down, and after a send or during onboarding the bottom spacer lifts
 * the latest text message toward an anchor two thirds down the viewport. Derived states read the
 * list's layout info, so the spacers, the button visibility and the fade mask follow every scroll.
 */
package com.norlenex.ai.compose.chat

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.norlenex.ai.common.utils.copyText
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowDown
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserLevel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Tag for the debug logs that trace list size and scroll-to-bottom requests.
 */
private const val LOG_TAG = "ChatScroll"

/**
 * Chat message list with spacers, a fade mask and a scroll-to-bottom button. Most parameters pass
 * straight to each ItemChatView. heightFriction, sentMessage, inOnboarding, showImageGuide and
 * scrollToBottomEvent shape the layout and scrolling here. A heightFriction of 1 leaves the whole
 * list visible, and lower values erase a growing top band.
 */
@Composable
fun ChatListScrollContent(
    modifier: Modifier = Modifier,
    heightFriction: Float = 1f,
    hazeState: HazeState,
    chatHistoryList: List<ItemChatHistoryModel>,
    sentMessage: Boolean,
    scrollState: LazyListState,
    botUnlockImage: Boolean = false,
    userLevel: UserLevel,
    botIsMale: Boolean = false,
    botGender: BotGender? = BotGender.FEMALE,
    botName: String? = "",
    botAvatarUrl: String? = null,
    isVip: Boolean = false,
    showScrollToBottomButton: Boolean = true,
    generatePanelOpen: Boolean = false,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    unlockMomentCoin: Int?,
    editingMessageSubId: String? = null,
    intimacyLevelStrings: List<String>,
    isStoryMode: Boolean = false,
    busyCardMessageIds: Set<String> = emptySet(),
    onCardAction: (String, ChatCard) -> Unit,
    onImageClick: (ImageClickModel) -> Unit = {},
    onUnlockAllImage: () -> Unit = {},
    onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit = { _, _, _, _ -> },
    onGenerateVideoClick: (String, String?, String?) -> Unit = { _, _, _ -> },
    onDislikeClick: (List<ReportReason>, String, String, String, ReportType, Boolean) -> Unit = { _, _, _, _, _, _ -> },
    onLikeClick: (String, String, ReportType, Boolean) -> Unit = { _, _, _, _ -> },
    onStoryEntryClick: (ItemChatHistoryModel.StoryEntry) -> Unit = {},
    onIntimacyUpgradeClick: (Boolean) -> Unit = {},
    onChatModeSwitchNoticeClick: () -> Unit = {},
    onRegenerateClick: (ItemChatHistoryModel.Text, String) -> Unit = { _, _ -> },
    onGenMomentClick: (String) -> Unit = {},
    onSaveEdit: (String, String, String, ItemChatHistoryModel.Text) -> Unit = { _, _, _, _ -> },
    onVersionSwitch: (String, String, String, List<String>, Int) -> Unit,
    onCandidateExposed: (String, String, Long) -> Unit = { _, _, _ -> },
    onUnlockClick: (String) -> Unit = {},
    onNsfwBlurShown: (String) -> Unit = {},
    onRouteToMember: (MemberEntryType, String) -> Unit = { _, _ -> },
    onExpandHalfBackground: () -> Unit = {},
    onHideFullBackground: () -> Unit = {},
    onUpdateEditingMessageSubId: (String?) -> Unit = {},
    onExpandHintClick: (String) -> Unit = {},
    onOpenNotificationClick: () -> Unit = {},
    onBacktrack: (String, String) -> Unit = { _, _ -> },
    markAnimationPlayed: (String) -> Unit = {},
    markImageHintAnimationAsPlayed: (String) -> Unit = {},
    onTrackIntimacyHintShow: () -> Unit = {},
    onTrackMomentLoadFailed: (String) -> Unit = {},
    currentPlayingAudioId: String? = null,
    isPlaying: Boolean = false,
    onPlayAudio: (audioUrl: String, audioId: String) -> Unit = { _, _ -> },
    onShowReportDialog: (ReportType, String, String) -> Unit = { _, _, _ -> },
    scrollToBottomEvent: Flow<ScrollToBottomEvent>? = null,
    onboardingImageGuideId: String? = null,
    onOnboardingImagePlaced: ((Offset, IntSize) -> Unit)? = null,
    inOnboarding: Boolean = false,
    showImageGuide: Boolean = false,
) {
    val toaster = LocalToaster.current
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Wrapping the list in updated state lets the launched effects and the scroll lambda read the
    // current list without restarting when a new list arrives.
    val listDataUpdateFlow = rememberUpdatedState(chatHistoryList) // latest chatHistoryList
    // Used for the opaque stops of the DstIn gradient, so its alpha decides how much of the list
    // content stays visible.
    val maskColor = MaterialTheme.colorScheme.blackMask
    // List index of the selected message, or -1 when none is selected; each item compares it with
    // its own index.
    val itemSelectedIndex = remember { mutableIntStateOf(-1) }
    // The list stays invisible until the first scroll-to-bottom has been handled
    val alphaAnim = remember { Animatable(0f) }

    // Supplies maxHeight, the viewport height that every spacer, offset and button rule below is
    // measured against; the alpha stays 0 until alphaAnim snaps to 1.
    BoxWithConstraints(
        modifier = modifier.alpha(alphaAnim.value)
    ) {
        // Pixel heights of the currently visible messages, keyed by their lazy item key string
        // (contentKey.toString()); spacers are never stored, and a message outside the viewport
        // has no entry.
        val messageHeightMap = remember { mutableStateMapOf<String, Float>() }

        // Reference height of 528dp in pixels, used to cap a measured message height and as the
        // base for scroll offsets; at density 2.625 it is 1386px.
        val messageHeightMin = with(density) { 528.dp.toPx() }

        // Keyed on scrollState, so it restarts only if a new state object is passed; collectLatest
        // drops a pending refresh when a newer layout arrives.
        LaunchedEffect(scrollState) {
            snapshotFlow {
                scrollState.layoutInfo
            }.collectLatest {
                // Clearing before refilling drops the heights of items that left the viewport, so
                // a lookup either finds a current measurement or gets null.
                messageHeightMap.clear()

                val layoutInfo = scrollState.layoutInfo
                val visibleItemsInfo = layoutInfo.visibleItemsInfo

                if (visibleItemsInfo.isNotEmpty()) {
                    // Spacer keys are skipped so only real messages are recorded; a message
                    // contentKey must therefore never equal either of these two strings.
                    visibleItemsInfo.filter { it.key != "topSpacer" && it.key != "bottomSpacer" }
                        .forEach { itemInfo ->

                            messageHeightMap[itemInfo.key.toString()] = itemInfo.size.toFloat()
                        }
                }
            }
        }

        // Debug only: logs the data size beside the lazy item count each time the list length
        // changes; once layout catches up, the item count is two higher because of the spacers.
        LaunchedEffect(scrollState) {
            snapshotFlow {
                listDataUpdateFlow.value.size
            }.collectLatest { listSize ->
                Log.d(
                    LOG_TAG,
                    "list size=$listSize, total items=${scrollState.layoutInfo.totalItemsCount}"
                )
            }
        }

        // Returns a lambda that launches one scroll in coroutineScope, so callers never suspend.
        // It is rebuilt whenever any key changes, including each new chatHistoryList.
        val scrollToBottomAndAdjust = remember<(String) -> Unit>(
            coroutineScope,
            scrollState,
            density,
            this,
            listDataUpdateFlow,
            messageHeightMin,
            chatHistoryList
        ) {
            { caller: String ->
                coroutineScope.launch {
                    // Viewport height in pixels, read at call time so it matches the current
                    // constraints.
                    val maxHeightPx = with(density) { this@BoxWithConstraints.maxHeight.toPx() }

                    // Picks the first visible message; list index 0 is always the top spacer, so
                    // index > 0 also excludes it.
                    val targetItem = scrollState.layoutInfo.visibleItemsInfo.firstOrNull {
                        it.key != "topSpacer" && it.key != "bottomSpacer" && it.index > 0
                    }
                    Log.d(LOG_TAG, "$caller - scrollToBottomAndAdjust targetItem=$targetItem")
                    // With no visible message nothing is measured, so the else branch jumps
                    // straight to the end.
                    if (targetItem != null) {
                        // list positions are shifted by one because of the top spacer
                        val targetKey = listDataUpdateFlow.value
                            .getOrNull(targetItem.index - 1)?.contentKey?.toString()
                        // Null when the target had no recorded height at the last refill; this
                        // also sends it down the fallback paths below.
                        val measuredHeight = targetKey?.let { messageHeightMap[it] }
                        // In lists of more than four messages, a first visible message below list
                        // position 2 takes this branch and never reaches the plain scrollToItem
                        // below, even when no scroll follows.
                        if (chatHistoryList.size > 4 && targetItem.index > 2) {
                            // An unmeasured message counts as a full viewport tall, so it always
                            // passes the 400dp test.
                            val itemHeight: Dp = with(density) {
                                (measuredHeight ?: maxHeightPx).toDp()
                            }
                            // Only a message taller than 400dp, or one with no height, causes a
                            // scroll here; otherwise the routine returns without moving.
                            if (measuredHeight == null || itemHeight > 400.dp) {
                                // Steps back at most 10 items but never above list position 2:
                                // index 15 gives min(13, 10) = 10 and lands on 5, and index 4
                                // gives min(2, 10) = 2 and lands on 2.
                                val scrollHeight = minOf(targetItem.index - 2, 10)
                                // The negative offset places that item below the viewport top.
                                // With a 2000px viewport and a 1386px reference, 1386 × 0.98 ≈
                                // 1358, so the offset is -(2000 - 1358) = -641 and the item starts
                                // about 641px down.
                                scrollState.animateScrollToItem(
                                    index = targetItem.index - scrollHeight,
                                    scrollOffset = -(maxHeightPx - messageHeightMin * 0.98f).toInt()
                                )
                            }
                            // Returns from the launched coroutine, not from the lambda, so the
                            // scrollToItem below is skipped in this case.
                            return@launch
                        }

                        // Puts the target's bottom edge near the viewport bottom: a 300px message
                        // in a 2000px viewport gives -(2000 - 294) = -1706, so it spans about
                        // 1706px to 2006px. Heights are capped at the 528dp reference, so a taller
                        // message is placed by that cap.
                        scrollState.scrollToItem(
                            index = targetItem.index,
                            scrollOffset = (-(maxHeightPx - minOf(
                                measuredHeight ?: maxHeightPx,
                                messageHeightMin
                            ) * 0.98f)).toInt()
                        )
                    } else {
                        // Int.MAX_VALUE / 4 is far beyond any item count, and the lazy list clamps
                        // it to its last item, the bottom spacer.
                        scrollState.scrollToItem(
                            index = Int.MAX_VALUE / 4,
                            scrollOffset = -(maxHeightPx - messageHeightMin).toInt()
                        )
                    }
                }
            }
        }

        // Restarts when a different flow object is passed; collectLatest drops an event still
        // being handled when a newer one arrives.
        LaunchedEffect(scrollToBottomEvent) {
            // Without an event source there is no initial scroll to wait for, so the list is shown
            // at once.
            if (scrollToBottomEvent == null) {
                alphaAnim.snapTo(1f)
                return@LaunchedEffect
            }
            scrollToBottomEvent.collectLatest { event ->
                Log.d(
                    LOG_TAG,
                    "scroll to bottom by $event, items=${listDataUpdateFlow.value.size}, first=${scrollState.firstVisibleItemIndex}"
                )
                // The event's text becomes the caller label in the scroll log.
                scrollToBottomAndAdjust(event.toString())
                // scrollToBottomAndAdjust only launches its scroll, so the list turns visible as
                // soon as the scroll starts, not when it ends; later events snap again with no
                // visible change.
                alphaAnim.snapTo(1f)
            }
        }

        // Re-derived from layout info on every scroll, and remembered per maxHeight because the
        // viewport size feeds the threshold.
        val shouldShowScrollToBottomButton by remember(maxHeight) {
            derivedStateOf {
                val layoutInfo = scrollState.layoutInfo
                val visibleItemsInfo = layoutInfo.visibleItemsInfo
                val totalItemsCount = layoutInfo.totalItemsCount


                val viewportHeightPx = with(density) { maxHeight.toPx() }
                val visibleContentHeight =
                    visibleItemsInfo.filter { it.key != "topSpacer" && it.key != "bottomSpacer" }
                        .sumOf { it.size }
                // Shows when visible messages fill more than two thirds of the viewport and the
                // last list item is not yet visible, or in the strict bottom case. Example: a
                // 2000px viewport gives a 1333px threshold, which 1500px of messages passes.
                val isContentHeightGreaterThan23ViewHeight =
                    visibleContentHeight > (2 * viewportHeightPx / 3)


                // Falls back to 0 when nothing is visible; with a total count of 0 both
                // comparisons against -1 then fail, so the button stays hidden.
                val lastVisibleItemIndex = visibleItemsInfo.lastOrNull()?.index ?: 0
                val lastVisibleItemScrollOffset =
                    visibleItemsInfo.lastOrNull()?.offset ?: 0


                val thirtyTwoDpInPx = with(density) { 32.dp.toPx() }
                // The last list item is the bottom spacer, so this holds when that spacer's top
                // sits within 32dp of the viewport top.
                val isStrictlyAtBottom = lastVisibleItemIndex == totalItemsCount - 1 &&
                        lastVisibleItemScrollOffset < thirtyTwoDpInPx


                (isContentHeightGreaterThan23ViewHeight && lastVisibleItemIndex < totalItemsCount - 1) ||
                        isStrictlyAtBottom
            }
        }

        // Height in pixels of the erased top band: heightFriction 1 gives 0, and 0.6 in a 2000px
        // viewport gives 800px.
        val bh = with(density) { maxHeight.toPx() } * (1 - heightFriction)
        // Animated so the band eases when heightFriction changes; it becomes the gradient start of
        // the mask.
        val sticyHeight by animateFloatAsState(bh)


        // Top spacer height, remembered per viewport height and onboarding flag, and re-derived
        // from the visible layout on every scroll.
        val topSpaceHeight by remember(maxHeight, inOnboarding) {
            derivedStateOf {
                // During onboarding the spacer is a fixed third of the viewport.
                if (inOnboarding) maxHeight / 3
                else {
                    val currentLayoutInfo = scrollState.layoutInfo
                    val currentVisibleItemsInfo = currentLayoutInfo.visibleItemsInfo
                    val visibleListItemsHeight = currentVisibleItemsInfo
                        .filter { it.key != "topSpacer" && it.key != "bottomSpacer" }

                    // Before any message is laid out nothing is measured, so the spacer takes the
                    // whole viewport.
                    if (visibleListItemsHeight.isEmpty()) {
                        maxHeight
                    } else {
                        var calculatedHeight = 0
                        // Each visible message adds its size plus the list's item spacing.
                        visibleListItemsHeight.forEach {
                            calculatedHeight += it.size + currentLayoutInfo.mainAxisItemSpacing
                        }
                        val calculatedHeightDp = with(density) { calculatedHeight.toDp() }
                        // Example: an 800dp viewport with 300dp of visible messages gives 800 -
                        // 300 - 16 = 484dp; once messages fill the viewport, the result drops to
                        // the 64dp floor.
                        maxOf(64.dp, maxHeight - calculatedHeightDp - 16.dp)
                    }
                }
            }
        }


        // Bottom spacer height, rebuilt when the sending state, onboarding flag or list changes,
        // and re-derived from layout while it applies.
        val userMessageAnchorPosition by remember(sentMessage, inOnboarding, chatHistoryList) {
            derivedStateOf {
                // Outside a send or onboarding the spacer is a plain 16dp.
                if (!sentMessage && !inOnboarding) {
                    16.dp

                } else {
                    // ItemChatHistoryModel.Text
                    val lastTextMessageIndex =
                        chatHistoryList.indexOfLast { it is ItemChatHistoryModel.Text }

                    // With no text message there is nothing to anchor, so it falls back to 16dp.
                    if (lastTextMessageIndex < 0) {
                        16.dp
                    } else {

                        var heightBelowLastTextMessage = 0
                        // Shifted by one for the top spacer, so this is the lazy index of the last
                        // text message itself, and its own height is included in the sum.
                        val textMessageIndex = lastTextMessageIndex + 1

                        // Only visible items count, so when the text message has scrolled out its
                        // height is missing and the padding comes out larger.
                        scrollState.layoutInfo.visibleItemsInfo.forEach { item ->

                            if (item.index >= textMessageIndex && item.key != "bottomSpacer") {
                                heightBelowLastTextMessage += item.size + scrollState.layoutInfo.mainAxisItemSpacing
                            }
                        }
                        val heightBelowTextInDp =
                            with(density) { heightBelowLastTextMessage.toDp() }
                        // 48dp allowance kept below the anchor for the input area.
                        val bottomInputHeight =
                            16.dp + 16.dp * 2
                        // Example: a 900dp viewport gives 600dp; minus 48dp and 200dp of messages,
                        // that leaves 352dp of padding. At the list bottom this puts the last text
                        // message's top about a third of the viewport plus 48dp from the top.
                        val targetAnchorY = (maxHeight * 2) / 3

                        val calculatedPadding =
                            targetAnchorY - bottomInputHeight - heightBelowTextInDp


                        // Never below 16dp, even when the messages below the anchor are taller
                        // than the space.
                        maxOf(16.dp, calculatedPadding)
                    }
                }
            }

        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Offscreen compositing renders the list into its own layer, so the DstIn mask
                    // cuts only the list's pixels and not whatever lies behind it.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .nestedScroll(
                    object : NestedScrollConnection {
                        // Sees each scroll delta before the list consumes it.
                        override fun onPreScroll(
                            available: Offset,
                            source: NestedScrollSource
                        ): Offset {

                            // Negative y is the finger moving up, which scrolls toward newer
                            // messages; every such frame of a drag calls onExpandHalfBackground,
                            // so it fires repeatedly within one gesture.
                            if (available.y < 0) {

                                // Only direct drags count; fling movement arrives with another
                                // source and is ignored.
                                if (source == NestedScrollSource.UserInput) {

                                    onExpandHalfBackground()
                                }
                            }

                            // Consumes nothing, so the list still receives the whole delta.
                            return Offset.Zero
                        }
                    }
                ).drawWithContent {
                    // With the button shown, the gradient also fades the bottom 4% of its span;
                    // without it, content stays opaque down to the bottom edge.
                    val topMaskColors = if (shouldShowScrollToBottomButton) {
                        arrayOf(
                            0.0f to Color.Transparent,
                            0.04f to maskColor,
                            0.96f to maskColor,
                            1.0f to Color.Transparent
                        )
                    } else {
                        arrayOf(
                            0.0f to Color.Transparent,
                            0.04f to maskColor
                        )
                    }

                    // Content is drawn first so the DstIn rectangle multiplies it by the
                    // gradient's alpha.
                    drawContent()
                    // Clamp tiling holds the first, transparent stop above sticyHeight, erasing
                    // content in that band. Example: a start of 800px and a height of 2000px give
                    // a 1200px span whose first 48px fade in.
                    drawRect(
                        brush = Brush.verticalGradient(
                            colorStops = *topMaskColors,
                            startY = sticyHeight,
                            endY = size.height
                        ),
                        blendMode = BlendMode.DstIn
                    )
                },
            state = scrollState,
            userScrollEnabled = !showImageGuide,
        ) {
            // List position 0 is always this spacer, which is why data indices are shifted by one
            // elsewhere.
            item(
                key = "topSpacer"
            ) {
                // animateContentSize eases height changes, so messages slide rather than jump when
                // topSpaceHeight changes.
                Spacer(
                    Modifier
                        .animateContentSize()
                        .height(topSpaceHeight)
                )
            }



            // Keys must be unique and must differ from the spacer keys; the same key string
            // indexes messageHeightMap.
            items(
                key = { index ->
                    chatHistoryList[index].contentKey
                },
                count = chatHistoryList.size,
                contentType = { index ->
                    chatHistoryList[index].contentType

                },
            ) { index ->
                val itemData =
                    chatHistoryList[index]

                // New items fade in over 600ms and removed ones fade out over 300ms, both linear.
                val fadeInDuration = 600
                val fadeOutDuration = 300
                val fadeInSpec: FiniteAnimationSpec<Float> =
                    tween(durationMillis = fadeInDuration, easing = LinearEasing)
                val fadeOutSpec: FiniteAnimationSpec<Float> =
                    tween(durationMillis = fadeOutDuration, easing = LinearEasing)

                // Items still in their first-enter state get no padding.
                val modifier = Modifier
                    .animateItem(
                        fadeInSpec = fadeInSpec,
                        fadeOutSpec = fadeOutSpec,
                    )
                    .fillMaxWidth()
                    .padding(
                        horizontal = if (itemData.isInFirstEnter) 0.dp else dimensionResource(
                            id = R.dimen.sw_16dp
                        ),
                        vertical = if (itemData.isInFirstEnter) 0.dp else dimensionResource(
                            id = R.dimen.sw_6dp
                        )
                    )

                // Only the item that matches the onboarding guide reports its placement
                val onImagePlaced =
                    if (onboardingImageGuideId != null && itemData.id == onboardingImageGuideId) onOnboardingImagePlaced else null

                // Tapping toggles selection: with index 3 selected, a tap on 3 clears it and a tap
                // on 5 selects 5; during onboarding a tap always clears.
                val onClick: () -> Unit = remember(index, inOnboarding) {
                    {
                        if (inOnboarding) itemSelectedIndex.intValue = -1
                        else itemSelectedIndex.intValue = itemSelectedIndex.intValue.let {
                            if (it == index) {
                                -1
                            } else {
                                index
                            }
                        }
                    }
                }

                // Copies through copyText, then shows the success toast from a coroutine launched
                // in coroutineScope.
                val onCopyClick: (String) -> Unit =
                    remember(context, coroutineScope, toaster) {
                        {
                            context.copyText(it)
                            coroutineScope.launch {
                                toaster.showToast(context.getString(R.string.copy_success))
                            }
                        }
                    }

                // Maps the item type to a report type: text and audio use ChatContent, images use
                // ChatVideoImage for video content and ChatImage otherwise, and any other type
                // does nothing.
                val onReportClick: (String, String, ContentType?, Boolean) -> Unit =
                    remember(itemData, onShowReportDialog, onDislikeClick) {
                        { subMessageId, content, contentType, isReported ->
                            val reportType = when (itemData) {
                                is ItemChatHistoryModel.Text -> ReportType.ChatContent
                                is ItemChatHistoryModel.Image -> {
                                    if (contentType == ContentType.Video) {
                                        ReportType.ChatVideoImage
                                    } else {
                                        ReportType.ChatImage
                                    }
                                }
                                is ItemChatHistoryModel.Audio -> ReportType.ChatContent
                                else -> null
                            }

                            // A true flag opens the report dialog; false sends a dislike with an
                            // empty reason list, an empty string and false as the last argument.
                            if (isReported) {
                                if (reportType != null) {
                                    onShowReportDialog(reportType, subMessageId, content)
                                }
                            } else {
                                if (reportType != null) {
                                    onDislikeClick(
                                        emptyList(),
                                        "",
                                        subMessageId,
                                        content,
                                        reportType,
                                        false
                                    )
                                }
                            }
                        }
                    }

                // Uses the same type mapping as the report action and forwards isLike unchanged.
                val onLikeReportClick: (String, String, ContentType?, Boolean) -> Unit =
                    remember(itemData, onLikeClick) {
                        { subMessageId, content, contentType, isLike ->
                            val reportType = when (itemData) {
                                is ItemChatHistoryModel.Text -> ReportType.ChatContent
                                is ItemChatHistoryModel.Image -> {
                                    if (contentType == ContentType.Video) {
                                        ReportType.ChatVideoImage
                                    } else {
                                        ReportType.ChatImage
                                    }
                                }
                                is ItemChatHistoryModel.Audio -> ReportType.ChatContent
                                else -> null
                            }
                            // Items whose type maps to no report type send nothing.
                            if (reportType != null) {
                                onLikeClick(subMessageId, content, reportType, isLike)
                            }
                        }
                    }



                // Arguments are positional, so their order must match ItemChatView's parameter
                // list; the selection flag compares the shared selected index with this item's
                // index.
                ItemChatView(
                    modifier,
                    itemData,
                    hazeState,
                    itemSelectedIndex.intValue == index,
                    itemData.isFirstMessage,
                    botUnlockImage,
                    userLevel,
                    botIsMale,
                    botGender,
                    botName.orEmpty(),
                    botAvatarUrl,
                    unlockCoin,
                    unlockGreetingCoin,
                    unlockMomentCoin,
                    intimacyLevelStrings,
                    isStoryMode,
                    isVip,
                    editingMessageSubId,
                    busyCardMessageIds,
                    onCardAction,
                    currentPlayingAudioId,
                    isPlaying,
                    onClick,
                    onImageClick,
                    onUnlockAllImage,
                    onUnlockSingleImage,
                    onGenerateVideoClick,
                    onCopyClick,
                    onStoryEntryClick,
                    onIntimacyUpgradeClick,
                    onChatModeSwitchNoticeClick,
                    onRegenerateClick,
                    onGenMomentClick,
                    onSaveEdit,
                    onVersionSwitch,
                    onCandidateExposed,
                    onUnlockClick,
                    onNsfwBlurShown,
                    onPlayAudio,
                    onRouteToMember,
                    onUpdateEditingMessageSubId,
                    onExpandHintClick,
                    onOpenNotificationClick,
                    markAnimationPlayed,
                    markImageHintAnimationAsPlayed,
                    onTrackIntimacyHintShow,
                    onTrackMomentLoadFailed,
                    onReportClick,
                    onLikeReportClick,
                    onBacktrack,
                    inOnboarding,
                    onImagePlaced,
                )
            }

            // Always the last list item, which the strict bottom check in
            // shouldShowScrollToBottomButton relies on.
            item(
                key = "bottomSpacer"
            ) {
                // Its height is the anchor padding, animated so the list eases when a send changes
                // it.
                Spacer(
                    Modifier
                        .animateContentSize()
                        .height(userMessageAnchorPosition)
                )
            }

        }

        // Scroll-to-bottom button
        if (showScrollToBottomButton) {
            // Shown only when the caller enables the button and the derived rule holds. It enters
            // by fading, sliding up half its height and growing from 80%, and leaves the same way
            // in reverse.
            AnimatedVisibility(
                visible = shouldShowScrollToBottomButton,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 4.dp),
                enter = fadeIn(initialAlpha = 0f) + slideInVertically { height -> height / 2 } + scaleIn(
                    initialScale = 0.8f
                ),
                exit = fadeOut(targetAlpha = 0f) + slideOutVertically { height -> height / 2 } + scaleOut(
                    targetScale = 0.8f
                )
            ) {
                // Adds 16dp around the 40dp circle, which carries a 12dp drop shadow offset 4dp
                // downward.
                Box(
                    modifier = Modifier.padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Main button body
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .dropShadow(
                                shape = CircleShape,
                                shadow = Shadow(
                                    radius = 12.dp,
                                    color = Color.Black.copy(alpha = 0.4f),
                                    offset = DpOffset(x = 0.dp, y = 4.dp)
                                )
                            )
                            .background(
                                color = Color(0xFF1A1A1A),
                                shape = CircleShape
                            )
                            .innerShadow(
                                shape = CircleShape,
                                shadow = Shadow(
                                    radius = 1.dp,
                                    color = Color.White.copy(alpha = 0.8f)
                                )
                            )
                            .clickable {
                                // Uses the same routine as the event flow, labelled for the log;
                                // following its branches, a tap may step back up to 10 items to
                                // show the top of a tall message, or not move at all.
                                scrollToBottomAndAdjust("button_click")
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Arrow icon
                        Icon(
                            imageVector = IconPack.ArrowDown,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                    }
                }
            }
        }

    }


}
