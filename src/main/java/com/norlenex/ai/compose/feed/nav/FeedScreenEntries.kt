/*
 * Registers the feed's navigation destinations on a Navigation 3 entry provider. Each FeedRoute
 * maps to composable content and a scene strategy: a stacked overlay, a bottom sheet or a dialog.
 * Lambdas for reporting, media preview and opening comments are built once at the top and shared
 * by several entries, so every entry pushes onto the same FeedScreenBackStack. Entries read state
 * and send actions through the one FeedViewModel. Async results return as callbacks that show
 * toasts in a coroutine scope remembered per entry, then pop or reset the back stack. Several
 * entries close themselves when their data is missing or their action has finished.
 */
package com.norlenex.ai.compose.feed.nav

import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.scene.DialogSceneStrategy
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.nav.BottomSheetModalSceneStrategy
import com.norlenex.ai.comp.nav.NavTransitions
import com.norlenex.ai.comp.nav.StackSceneStrategy
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.getStringResourceParams
import com.norlenex.ai.comp.theme.themeFeedReportSheetBackground
import com.norlenex.ai.comp.theme.themeFeedReportSheetDragHandle
import com.norlenex.ai.compose.chat.LargeImagePreviewDialogContent
import com.norlenex.ai.compose.chat.LargeVideoPreviewDialogContent
import com.norlenex.ai.compose.chat.component.WarningDialogContent
import com.norlenex.ai.compose.feed.FeedCoinShortageIaaPrompt
import com.norlenex.ai.compose.feed.FeedDetailScreen
import com.norlenex.ai.compose.feed.FeedListScreen
import com.norlenex.ai.compose.feed.FeedViewModel
import com.norlenex.ai.compose.feed.NotificationScreen
import com.norlenex.ai.compose.feed.components.FeedCommentSheet
import com.norlenex.ai.compose.feed.components.FeedReportSheetContent
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.iaa.IaaUnlockAdDialog
import com.norlenex.ai.compose.iaa.rememberIaaRewardedAdEntryState
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.resources.R
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Milliseconds the report sheet waits after launching its success toast before popping itself.
 */
private const val REPORT_TOAST_DISMISS_DELAY_MS = 1500L

/**
 * Adds every feed entry to the receiver scope. onAvatarClick and onTipClick are passed straight to
 * the list and detail screens and are not handled here.
 */
fun EntryProviderScope<Any>.feedEntries(
    backStack: FeedScreenBackStack,
    viewModel: FeedViewModel,
    onAvatarClick: (botId: String, postId: String, botAvatar: String?) -> Unit,
    onTipClick: (String) -> Unit,
) {
    val onReport: (String) -> Unit = { postId ->
        backStack.navigateTo(FeedRoute.Report(postId))
    }
    // Chooses the preview from the type of the post's first media item only. For example, a post
    // whose media starts with a VIDEO opens the video preview even if later items are images. Text
    // posts, posts without media and posts the view model cannot find do nothing.
    val onPreview: (String) -> Unit = { postId ->
        when (viewModel.postById(postId)?.media?.firstOrNull()?.type) {
            MediaType.IMAGE -> backStack.navigateTo(FeedRoute.LargeImagePreview(postId))
            MediaType.VIDEO -> backStack.navigateTo(FeedRoute.LargeVideoPreview(postId))
            MediaType.TEXT, null -> Unit
        }
    }
    // Records the click before pushing the sheet route. replyCommentId is carried into the route
    // unchanged and may be null.
    val onCommentClick: (String, String?) -> Unit = { postId, replyCommentId ->
        viewModel.trackFeedCommentClick(postId)
        backStack.navigateTo(FeedRoute.CommentSheet(postId, replyCommentId))
    }

    entry<FeedRoute.List> {
        val hasUnread by viewModel.hasUnreadNotifications.collectAsState()
        val toaster = LocalToaster.current
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        // Strings are resolved during composition because the not-interested callback runs outside
        // it. They are also remember keys, so a configuration change that alters them rebuilds the
        // lambda.
        val hideFeedSuccess = stringResource(R.string.feed_not_interested_hide_feed_success)
        val submitFailed = stringResource(R.string.feed_not_interested_submit_failed)
        val onNotification = remember(backStack) {
            { backStack.navigateTo(FeedRoute.Notification) }
        }
        val onDetail = remember(backStack) {
            { postId: String -> backStack.navigateTo(FeedRoute.Detail(postId)) }
        }
        // The bot name is read before the request is sent and falls back to an empty string when
        // the post or its author is missing.
        val onNotInterested = remember(viewModel, context, scope, toaster, hideFeedSuccess, submitFailed) {
            { postId: String, hideBot: Boolean, onResult: (Boolean) -> Unit ->
                val botName = viewModel.postById(postId)?.author?.name.orEmpty()
                viewModel.submitNotInterested(postId, hideBot) { result ->
                    onResult(result.isSuccess)
                    // Failure is checked first. For example, a failed request with hideBot = true
                    // shows submitFailed, not the bot-hidden message.
                    val message = when {
                        result.isFailure -> submitFailed
                        hideBot -> context.getStringResourceParams(
                            R.string.feed_not_interested_hide_bot_success,
                            StringResourceParamModel("bot_name", botName),
                        )
                        else -> hideFeedSuccess
                    }
                    // The toast runs in the entry's composition scope, so it is cancelled if this
                    // entry leaves composition first.
                    scope.launch { toaster.showToast(message) }
                }
            }
        }
        FeedListScreen(
            modifier = Modifier,
            viewModel = viewModel,
            hasUnreadNotifications = hasUnread,
            onNotificationClick = onNotification,
            onPostClick = onDetail,
            onCommentClick = onCommentClick,
            onAvatarClick = onAvatarClick,
            onMoreClick = onReport,
            onNotInterestedSubmit = onNotInterested,
            onMediaClick = onPreview,
            onTipClick = onTipClick,
        )
    }

    // Detail is layered over the entry beneath it with fade transitions.
    entry<FeedRoute.Detail>(
        metadata = StackSceneStrategy.overlay(NavTransitions.fadeIn, NavTransitions.fadeOut),
    ) { route ->
        val toaster = LocalToaster.current
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val hideFeedSuccess = stringResource(R.string.feed_not_interested_hide_feed_success)
        val submitFailed = stringResource(R.string.feed_not_interested_submit_failed)
        val modifier: Modifier = Modifier
        val postId: String = route.postId
        val commentId: String? = route.commentId
        val onBack: () -> Unit = remember(viewModel, backStack) {
            {
                // Takes the entry just below the top. When Detail is the only entry, the index is
                // -1 and getOrNull yields null. With stack [List, Notification, Detail] and unread
                // notifications, back pops to Notification; with none unread, List is brought to
                // the top instead.
                val previous = backStack.list.getOrNull(backStack.list.lastIndex - 1)
                if (previous is FeedRoute.Notification && viewModel.hasUnreadNotifications.value) {
                    backStack.back()
                } else {
                    backStack.launchSingleTop(FeedRoute.List)
                }
            }
        }
        // Unlike the list entry, a successful submit here also returns to List, leaving the detail
        // of the post just marked. A failure only shows the toast and stays on this screen.
        val onNotInterested: (String, Boolean, (Boolean) -> Unit) -> Unit = remember(viewModel, context, scope, toaster, backStack, hideFeedSuccess, submitFailed) {
            { postId: String, hideBot: Boolean, onResult: (Boolean) -> Unit ->
                val botName = viewModel.postById(postId)?.author?.name.orEmpty()
                viewModel.submitNotInterested(postId, hideBot) { result ->
                    onResult(result.isSuccess)
                    if (result.isSuccess) {
                        val message = if (hideBot) {
                            context.getStringResourceParams(
                                R.string.feed_not_interested_hide_bot_success,
                                StringResourceParamModel("bot_name", botName),
                            )
                        } else {
                            hideFeedSuccess
                        }
                        scope.launch { toaster.showToast(message) }
                        scope.launch { backStack.launchSingleTop(FeedRoute.List) }
                    } else {
                        scope.launch { toaster.showToast(submitFailed) }
                    }
                }
            }
        }
        // A long press on a comment opens the delete confirmation for that comment under this
        // route's post.
        val onDelete: (Comment) -> Unit = remember(backStack, route) {
            { backStack.navigateTo(FeedRoute.DeleteComment(route.postId, it.commentId)) }
        }
        FeedDetailScreen(
            modifier = modifier,
            viewModel = viewModel,
            postId = postId,
            commentId = commentId,
            onBack = onBack,
            onMoreClick = onReport,
            onNotInterestedSubmit = onNotInterested,
            onAvatarClick = onAvatarClick,
            onMediaClick = onPreview,
            onTipClick = onTipClick,
            onCommentLongPress = onDelete,
            onOpenCommentSheet = onCommentClick,
        )
    }

    entry<FeedRoute.Notification>(
        metadata = StackSceneStrategy.overlay(NavTransitions.fadeIn, NavTransitions.fadeOut),
    ) {
        // The refresh runs once each time this entry enters composition.
        LaunchedEffect(Unit) { viewModel.refreshNotifications() }
        // Plain remember, so the flag starts false whenever this entry is composed anew. It is set
        // when Notification reaches the top or a notification is clicked.
        val hasEnteredNotificationTop = remember { mutableStateOf(false) }
        val hasUnread by viewModel.hasUnreadNotifications.collectAsState()
        val isNotificationAtTop by remember(backStack) {
            // True only while Notification is the last entry on the back stack.
            derivedStateOf { backStack.list.lastOrNull() is FeedRoute.Notification }
        }
        // Reruns only when one of its three keys changes. Before the flag is set, it sets the flag
        // once Notification is on top. After the flag is set, if List is on top on such a run,
        // Notification is brought back to the top.
        LaunchedEffect(hasEnteredNotificationTop.value, hasUnread, isNotificationAtTop) {
            if (!hasEnteredNotificationTop.value) {
                if (isNotificationAtTop) {
                    hasEnteredNotificationTop.value = true
                } else if (!hasUnread) {
                    hasEnteredNotificationTop.value = false
                }
            } else if (backStack.list.lastOrNull() is FeedRoute.List) {
                backStack.launchSingleTop(FeedRoute.Notification)
            }
        }
        val modifier: Modifier = Modifier
        val onBack: () -> Unit = remember(backStack) { { backStack.back() } }
        // The flag is set before marking the notification read and opening its post, so the flag
        // is already true while Detail is on top.
        val onClick: (FeedNotification) -> Unit = remember(viewModel, backStack) {
            { notification ->
                hasEnteredNotificationTop.value = true
                viewModel.markNotificationRead(notification.notificationId)
                backStack.navigateTo(FeedRoute.Detail(notification.postId))
            }
        }
        NotificationScreen(
            modifier = modifier,
            viewModel = viewModel,
            onBackClick = onBack,
            onNotificationClick = onClick,
        )
    }

    // The comment sheet uses a modal bottom sheet with default properties; dismissing it pops this
    // route.
    entry<FeedRoute.CommentSheet>(
        metadata = BottomSheetModalSceneStrategy.bottomSheetModal(
            properties = ModalBottomSheetProperties(),
        ),
    ) { route ->
        val postId: String = route.postId
        val replyCommentId: String? = route.replyCommentId
        val onDelete: (Comment) -> Unit = remember(backStack, route) {
            { backStack.navigateTo(FeedRoute.DeleteComment(route.postId, it.commentId)) }
        }
        val onDismiss: () -> Unit = remember(backStack) { { backStack.back() } }
        FeedCommentSheet(
            viewModel = viewModel,
            postId = postId,
            replyCommentId = replyCommentId,
            onDeleteRequest = onDelete,
            onDismiss = onDismiss,
        )
    }

    // Tapping outside cannot close the confirmation dialog; only its two buttons close it.
    entry<FeedRoute.DeleteComment>(
        metadata = DialogSceneStrategy.dialog(
            dialogProperties = DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ),
    ) { route ->
        WarningDialogContent(
            title = stringResource(R.string.feed_comment_delete_title),
            message = stringResource(R.string.feed_comment_delete_message),
            normalButtonText = stringResource(R.string.feed_comment_delete_cancel),
            onNormalClick = remember(backStack) { { backStack.back() } },
            warningButtonText = stringResource(R.string.feed_comment_delete_confirm),
            onWarningClick = remember(viewModel, route, backStack) {
                {
                    // The dialog pops straight after requesting the delete. Nothing here waits for
                    // the delete's outcome.
                    viewModel.deleteComment(route.postId, route.commentId)
                    backStack.back()
                }
            },
        )
    }

    // The report sheet skips the partially expanded state and opens fully expanded, with themed
    // background and drag handle colours.
    entry<FeedRoute.Report>(
        metadata = BottomSheetModalSceneStrategy.bottomSheetModal(
            properties = ModalBottomSheetProperties(),
            containerColor = themeFeedReportSheetBackground,
            skipPartiallyExpanded = true,
            dragHandleColor = themeFeedReportSheetDragHandle,
        ),
    ) { route ->
        val toaster = LocalToaster.current
        val scope = rememberCoroutineScope()
        val state by viewModel.feedReportReasonsState.collectAsState()
        val reportSuccessMessage = stringResource(R.string.feed_report_submit_success)
        val reportFailedMessage = stringResource(R.string.feed_report_submit_failed)
        // Guards against double submission: taps while a request is in flight are ignored. The
        // result callback resets the flag on both success and failure. The flag is not a remember
        // key, but the lambda captures the same MutableState object.
        val isSubmitting = remember { mutableStateOf(false) }
        FeedReportSheetContent(
            reportReasonsState = state,
            onReport = remember(viewModel, route, scope, toaster, backStack, reportSuccessMessage, reportFailedMessage) {
                { reasons, other ->
                    if (!isSubmitting.value) {
                        isSubmitting.value = true
                        viewModel.submitReport(
                            postId = route.postId,
                            reportTags = reasons.map { it.id },
                            otherReason = other.ifBlank { null },
                        ) { result ->
                            isSubmitting.value = false
                            if (result.isSuccess) {
                                scope.launch { toaster.showToast(reportSuccessMessage) }
                                // This delay gives the success toast time to show before the sheet
                                // closes.
                                scope.launch {
                                    // Let the toast show before closing the sheet
                                    delay(REPORT_TOAST_DISMISS_DELAY_MS)
                                    // Pops only if this report route is still on top after the
                                    // delay. Otherwise, a sheet the user already closed would
                                    // cause some other entry to be popped.
                                    if (backStack.list.lastOrNull() == route) backStack.back()
                                }
                            } else {
                                scope.launch { toaster.showToast(reportFailedMessage) }
                            }
                        }
                    }
                }
            },
        )
    }

    // The image preview is a full-width dialog that also draws behind the system bars.
    entry<FeedRoute.LargeImagePreview>(
        metadata = DialogSceneStrategy.dialog(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ),
    ) { route ->
        val item = viewModel.postById(route.postId)?.media?.firstOrNull()
        // If the post or its media is gone, the entry returns to List instead of showing an empty
        // preview. Unit as the key runs this once per composition of the entry.
        if (item == null) {
            LaunchedEffect(Unit) {
                backStack.launchSingleTop(FeedRoute.List)
            }
        } else {
            val reasonsState by viewModel.feedReportReasonsState.collectAsState()
            // The first report argument is ignored. A successful submit calls onSuccess(true), and
            // a failure passes its throwable to onError.
            LargeImagePreviewDialogContent(
                imageUrl = item.url,
                reportType = ReportType.FeedPost,
                reportReasonsState = reasonsState,
                onDismiss = remember(backStack) { { backStack.back() } },
                reportCallback = remember(viewModel, route) {
                    { _, reasons, other, onSuccess, onError ->
                        viewModel.submitReport(
                            postId = route.postId,
                            reportTags = reasons.map { it.id },
                            otherReason = other.ifBlank { null },
                        ) { result ->
                            result.fold(
                                onSuccess = { onSuccess(true) },
                                onFailure = onError,
                            )
                        }
                    }
                },
            )
        }
    }

    // Back press and outside taps are disabled, so only the content's onDismiss pops the video
    // preview.
    entry<FeedRoute.LargeVideoPreview>(
        metadata = DialogSceneStrategy.dialog(
            dialogProperties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ),
    ) { route ->
        val item = viewModel.postById(route.postId)?.media?.firstOrNull()
        // Same fallback as the image preview: a missing post or media resets to List.
        if (item == null) {
            LaunchedEffect(Unit) {
                backStack.launchSingleTop(FeedRoute.List)
            }
        } else {
            val reasonsState by viewModel.feedReportReasonsState.collectAsState()
            LargeVideoPreviewDialogContent(
                videoUrl = item.url,
                thumbnailUrl = item.thumbnailUrl,
                reportReasonsState = reasonsState,
                onDismiss = remember(backStack) { { backStack.back() } },
                reportCallback = remember(viewModel, route) {
                    { _, reasons, other, onSuccess, onError ->
                        viewModel.submitReport(
                            postId = route.postId,
                            reportTags = reasons.map { it.id },
                            otherReason = other.ifBlank { null },
                        ) { result ->
                            result.fold(
                                onSuccess = { onSuccess(true) },
                                onFailure = onError,
                            )
                        }
                    }
                },
            )
        }
    }

    // Back press and outside taps are disabled, so the ad prompt closes only through its own paths
    // below.
    entry<FeedRoute.CoinShortageIaaUnlock>(
        metadata = DialogSceneStrategy.dialog(
            dialogProperties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ),
    ) { route ->
        val toaster = LocalToaster.current
        val scope = rememberCoroutineScope()
        val loadFailedMessage = stringResource(R.string.feed_error_load_failed)
        // Keyed by postId and resourceId, so the prompt object stays stable and can key the
        // remembered callbacks.
        val prompt = remember(route.postId, route.resourceId) {
            FeedCoinShortageIaaPrompt(
                postId = route.postId,
                resourceId = route.resourceId,
            )
        }
        // visible is always true while this entry is composed.
        val rewardedAd = rememberIaaRewardedAdEntryState(
            scene = IaaScene.CoinShortage,
            visible = true,
            extraParams = remember(viewModel, prompt) {
                { viewModel.coinShortageIaaExtraParams(prompt) }
            },
            onRewardConfirmed = remember(viewModel, prompt, scope, toaster, backStack, loadFailedMessage) {
                { _, _ ->
                    viewModel.retryPendingCoinShortageUnlockAfterIaa(prompt) { result ->
                        if (result.isFailure) {
                            // A failed retry after the reward shows the load-failed toast. The
                            // dialog then pops whether or not the retry succeeded.
                            scope.launch { loadFailedMessage.let { toaster.showToast(it) } }
                        }
                        backStack.back()
                    }
                }
            },
        )
        val sceneState = rewardedAd.sceneState
        // Non-null only when the ad can show and a reward amount is known. Otherwise the entry
        // renders nothing.
        val coins = sceneState?.takeIf { it.canShow }?.rewardCoins
        // Closes the prompt and clears the pending unlock when the ad cannot show, or when it can
        // show but has no reward amount. While sceneState is null, neither branch matches and the
        // entry waits. For example, canShow = true with rewardCoins = 50 leaves the dialog showing
        // 50 coins.
        LaunchedEffect(sceneState?.canShow, sceneState?.rewardCoins) {
            when {
                sceneState?.canShow == false -> {
                    viewModel.clearPendingCoinShortageIaaUnlock(prompt)
                    backStack.back()
                }
                sceneState != null && sceneState.canShow && sceneState.rewardCoins == null -> {
                    viewModel.clearPendingCoinShortageIaaUnlock(prompt)
                    backStack.back()
                }
            }
        }
        // Nothing is drawn until coins is known. The effect above handles the cases that never
        // produce coins.
        if (coins == null) return@entry
        IaaUnlockAdDialog(
            rewardCoins = coins,
            onWatchClick = rewardedAd.showRewardedAd,
            onDismissRequest = remember(viewModel, prompt, backStack) {
                {
                    // Dismissing clears the pending unlock before popping, so a later ad flow does
                    // not retry this unlock. isLoading reflects whether the rewarded ad is
                    // currently showing.
                    viewModel.clearPendingCoinShortageIaaUnlock(prompt)
                    backStack.back()
                }
            },
            isLoading = rewardedAd.isShowing,
        )
    }
}
