/*
 * Drives the feed screens: it exposes posts, notifications, detail-load states, report reasons and
 * one-shot toast and ad-prompt triggers as StateFlows, built from FeedRepository flows plus local
 * MutableStateFlows, and it forwards user actions to the repository in viewModelScope coroutines.
 * Every refresh path goes through one _refreshing flag via tryBeginRefresh, and the first
 * successful full refresh sets _firstLoadCompleted, which feedState combines with the posts and
 * any first-load error. Read notification ids are restored from FeedStorage at start, added by
 * markNotificationRead and seeded on the first notification load. A media unlock failure can store
 * a pending prompt, route to a purchase screen, and on resume offer a rewarded ad whose completion
 * retries the unlock. The tracking helpers look posts up in the cached list and skip the event
 * when the post is absent.
 */
package com.norlenex.ai.compose.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.compose.feed.data.model.PendingReplyStatus
import com.norlenex.ai.compose.feed.data.repo.FeedRepository
import com.norlenex.ai.compose.feed.data.storage.FeedStorage
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaScene
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Repositories, storage, tracker and user gateway come in through the constructor, while
 * IaaRepository is resolved lazily from the DI root scope; the host screen must assign
 * onRouteToCoin and onRouteToMember, because their defaults do nothing.
 */
class FeedViewModel(
    private val repository: FeedRepository,
    private val reportRepo: ReportRepo,
    private val storage: FeedStorage,
    internal val tracker: Tracker,
    internal val userGateway: UserGateway,
) : ViewModel() {
    /**
     * Loads once, when first collected, using the device locale at that moment; with
     * SharingStarted.Lazily the result then stays cached for the ViewModel's lifetime, so a later
     * locale change does not reload it.
     */
    val feedReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.loading())
        val locale = Locale.getDefault()
        val reasons = reportRepo.getReportReasons(
            scene = ReportType.FeedPost,
            language = locale
        )
        // An empty list is reported as an error, not as an empty success, so the report sheet
        // never shows an empty reason list as a valid result.
        if (reasons.isNotEmpty()) {
            emit(UiState.success(reasons))
        } else {
            emit(UiState.error(Exception("No report reasons found")))
        }
    }.stateIn(viewModelScope, started = SharingStarted.Lazily, UiState.loading())

    /**
     * Holds a one-shot toast trigger; the UI consumes it and resets it through clearToastMessage
     * so the same message is not shown again.
     */
    private val _toastMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam>?>(null)
    val toastMessage: StateFlow<EmitTriggerWithParam<StringResourceParam>?> =
        _toastMessage.asStateFlow()

    /**
     * Set only by onFeedScreenResumed when the coin-shortage rewarded ad can be shown, and reset
     * through clearCoinShortageIaaPrompt.
     */
    private val _coinShortageIaaPrompt =
        MutableStateFlow<EmitTriggerWithParam<FeedCoinShortageIaaPrompt>?>(null)
    val coinShortageIaaPrompt: StateFlow<EmitTriggerWithParam<FeedCoinShortageIaaPrompt>?> =
        _coinShortageIaaPrompt.asStateFlow()

    /**
     * Resolved on first access, so the DI lookup happens only once a coin-shortage flow actually
     * needs it.
     */
    private val iaaRepository: IaaRepository by lazy {
        DI.koin.scopeRegistry.rootScope.get<IaaRepository>()
    }
    /**
     * The pending unlock and the waiting flag are set together by a routed unlock failure,
     * consumed by onFeedScreenResumed, and reset together by clearPendingCoinShortageIaaUnlock.
     */
    private var pendingCoinShortageIaaUnlock: FeedCoinShortageIaaPrompt? = null
    private var waitingForCoinShortagePurchaseReturn = false
    var onRouteToCoin: () -> Unit = {}
    var onRouteToMember: () -> Unit = {}

    /**
     * Because this starts lazily, .value stays an empty list until something collects it (for
     * example through feedState), so postById and every tracking helper see no posts before that.
     */
    private val rawPosts: StateFlow<List<FeedPost>> =
        repository.posts.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    private val rawNotifications: StateFlow<List<FeedNotification>> =
        repository.notifications.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    val hasMore: StateFlow<Boolean> =
        repository.hasMore.stateIn(viewModelScope, SharingStarted.Lazily, false)

    private val _firstLoadCompleted = MutableStateFlow(false)
    private val _firstLoadError = MutableStateFlow<Exception?>(null)
    /**
     * Per-post load state for the detail screen, keyed by postId; entries are replaced by building
     * a new map, so collectors are notified on each change.
     */
    private val _detailPostLoadStates =
        MutableStateFlow<Map<String, UiState<FeedPost>>>(emptyMap())
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()
    /**
     * Remembers only the job started by refreshOnTabVisible, to skip repeated visibility events
     * while it runs.
     */
    private var visibleRefreshJob: Job? = null

    /**
     * The three inputs go to a feedState function taking posts, first-load flag and first-load
     * error, and any change to one of them recomputes the screen state.
     */
    val feedState: StateFlow<UiState<List<FeedPost>>> = combine(
        rawPosts,
        _firstLoadCompleted,
        _firstLoadError,
        ::feedState,
    ).stateIn(viewModelScope, SharingStarted.Lazily, UiState.loading())

    private val _readNotificationIds = MutableStateFlow<Set<String>>(emptySet())
    val readNotificationIds: StateFlow<Set<String>> = _readNotificationIds.asStateFlow()

    /**
     * Once true, refreshNotifications no longer seeds the read set; init also sets it when a
     * stored read set exists.
     */
    private val _notificationsFirstLoaded = MutableStateFlow(false)

    /**
     * Recomputed whenever the fetched list or the local read set changes, so marking a
     * notification read updates the list without another fetch.
     */
    val notifications: StateFlow<List<FeedNotification>> = combine(
        rawNotifications,
        _readNotificationIds,
        ::notifications,
    ).stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Combines the unread state of the local notification list with the server
     * notification badge.
     */
    val hasUnreadNotifications: StateFlow<Boolean> = combine(
        notifications.map { items -> items.any { !it.read } },
        repository.notificationBadge,
        ::hasUnreadNotifications,
    ).stateIn(viewModelScope, SharingStarted.Lazily, false)
    /**
     * Started eagerly so feedStage.value is already live when trackFeedPageView reads it; until
     * the repository emits, it reports FeedStage.LOCKED.
     */
    private val feedStage =
        repository.feedStage.stateIn(viewModelScope, SharingStarted.Eagerly, FeedStage.LOCKED)

    init {
        // Restore the persisted read set.
        viewModelScope.launch {
            // A storage failure falls back to an empty set instead of cancelling the ViewModel's
            // start-up.
            _readNotificationIds.value = runCatching { storage.getReadNotificationIds() }
                .getOrDefault(emptySet())
            // An existing stored read set counts as a prior first load, which stops
            // refreshNotifications from marking every fetched notification as read.
            if (_readNotificationIds.value.isNotEmpty()) {
                _notificationsFirstLoaded.value = true
            }
        }
        // Fetch the notification badge up front; failures are ignored.
        viewModelScope.launch {
            // Any exception is swallowed by runCatching, so a failed badge request leaves the
            // badge flow at whatever the repository holds.
            runCatching { repository.refreshNotificationBadge() }
        }
    }

    fun clearToastMessage() {
        _toastMessage.value = null
    }

    fun clearCoinShortageIaaPrompt() {
        _coinShortageIaaPrompt.value = null
    }

    /**
     * Reads a snapshot of the cached list; a post missing from it gives null, which callers treat
     * as not loaded.
     */
    fun postById(postId: String): FeedPost? =
        rawPosts.value.firstOrNull { it.postId == postId }

    fun postByIdFlow(postId: String): Flow<FeedPost?> =
        rawPosts.map { posts -> posts.firstOrNull { it.postId == postId } }

    /**
     * Pairs the live cached post with the detail load-state map, so the result changes when the
     * post arrives in the feed or its load state changes.
     */
    fun detailPostState(postId: String): Flow<UiState<FeedPost>> =
        combine(
            postByIdFlow(postId),
            _detailPostLoadStates,
        ) { post, states ->
            detailPostState(postId, post, states)
        }

    /**
     * Tracks the feed page view and refreshes the feed when the tab becomes visible.
     */
    fun onFeedTabVisible(hasUnread: Boolean) {
        trackFeedPageView(hasUnread)
        refreshOnTabVisible()
    }

    /**
     * Runs either a full refresh or a merging refresh, chosen from the first-load
     * state and whether any posts are cached. Ignored while a previous visible-tab
     * refresh job is still active.
     */
    fun refreshOnTabVisible() {
        // Repeated visibility events while the previous job is running are dropped instead of
        // queued.
        if (visibleRefreshJob?.isActive == true) return
        visibleRefreshJob = viewModelScope.launch {
            // The mode comes from whether a full load has ever succeeded and whether the post
            // cache is empty; both branches still go through tryBeginRefresh, so a running manual
            // refresh also blocks them.
            when (tabVisibleRefreshMode(_firstLoadCompleted.value, rawPosts.value.isEmpty())) {
                TabVisibleRefreshMode.FULL -> if (tryBeginRefresh()) doRefresh()
                TabVisibleRefreshMode.MERGE -> if (tryBeginRefresh()) doRefreshMerge()
            }
        }
    }

    /**
     * Unlike doRefresh, this never touches _firstLoadCompleted or _firstLoadError, so a failed
     * merge leaves the screen state as it was.
     */
    private suspend fun doRefreshMerge() {
        runCatching { repository.refreshMerge() }
        // Always clear the spinner so the refresh state cannot get stuck.
        _refreshing.value = false
    }

    /**
     * On return from a coin-shortage purchase, offers the rewarded ad for the
     * pending unlock if the coin-shortage scene can be shown; otherwise drops
     * the pending unlock.
     */
    fun onFeedScreenResumed() {
        // Only the first resume after routing to a purchase screen proceeds; the flag is cleared
        // at once, so later resumes do nothing.
        if (!waitingForCoinShortagePurchaseReturn) return
        waitingForCoinShortagePurchaseReturn = false
        // Without a pending unlock there is nothing to offer.
        val pending = pendingCoinShortageIaaUnlock ?: return
        viewModelScope.launch {
            val sceneState = runCatching {
                iaaRepository.refreshSceneStatus(
                    scenes = setOf(IaaScene.CoinShortage),
                    extraParams = mapOf(IaaScene.CoinShortage to coinShortageIaaExtraParams(pending)),
                ).scenes[IaaScene.CoinShortage]
            }.getOrNull()
            // The ad is offered only when the scene can show and reports a reward amount; a failed
            // status request gives null and goes to the else branch.
            if (sceneState?.canShow == true && sceneState.rewardCoins != null) {
                // The pending unlock may have been cleared or replaced while the status request
                // was suspended, so the prompt is emitted only if it is still the same one.
                if (pendingCoinShortageIaaUnlock == pending) {
                    _coinShortageIaaPrompt.value = EmitTriggerWithParam(pending)
                }
            } else {
                // Passing the prompt clears state only when it is still the current pending
                // unlock.
                clearPendingCoinShortageIaaUnlock(pending)
            }
        }
    }

    fun refresh() {
        if (!tryBeginRefresh()) return
        viewModelScope.launch { doRefresh() }
    }

    /**
     * Returns false when a refresh is already flagged, so refresh, retry and both tab-visible
     * modes never run two refreshes at once.
     */
    private fun tryBeginRefresh(): Boolean {
        if (_refreshing.value) return false
        _refreshing.value = true
        return true
    }

    private suspend fun doRefresh() {
        try {
            // Cleared before each attempt, so feedState leaves any earlier error state while this
            // refresh runs.
            _firstLoadError.value = null
            val result = runCatching { repository.refresh() }
            result.onSuccess { _firstLoadCompleted.value = true }
            // A failure is stored as the first-load error only before any success; later failures
            // keep the cached posts on screen without an error state.
            result.onFailure { err ->
                if (!_firstLoadCompleted.value) {
                    _firstLoadError.value = err as? Exception ?: Exception(err)
                }
            }
        } finally {
            // Inside finally, so the spinner also resets when the coroutine is cancelled or
            // repository.refresh throws something outside runCatching.
            _refreshing.value = false
        }
    }

    fun retry() = refresh()

    fun loadNextPage() {
        // Errors from paging are swallowed; hasMore and the post list show the outcome.
        viewModelScope.launch { runCatching { repository.loadNextPage() } }
    }

    fun toggleLike(postId: String, like: Boolean) {
        viewModelScope.launch {
            repository.toggleLike(postId, like)
            // Tracking runs after the repository call, and only when the post is still in the
            // cache.
            trackFeedCardLike(postId, if (like) "like" else "unlike")
        }
    }

    fun commentsFor(postId: String): Flow<List<Comment>> =
        repository.observeComments(postId)

    fun ensureCommentPreviewLoaded(postId: String) {
        viewModelScope.launch { repository.ensureCommentPreviewLoaded(postId) }
    }

    fun commentsHasMore(postId: String): Flow<Boolean> =
        repository.observeCommentsHasMore(postId)

    fun ensureCommentsLoaded(postId: String, commentId: String? = null) {
        viewModelScope.launch { repository.ensureCommentsLoaded(postId, commentId) }
    }

    fun ensureDetailLoaded(postId: String, commentId: String? = null) {
        loadDetail(postId = postId, commentId = commentId, force = false)
    }

    fun retryDetailLoad(postId: String, commentId: String? = null) {
        loadDetail(postId = postId, commentId = commentId, force = true)
    }

    /**
     * Shared by ensureDetailLoaded (force false) and retryDetailLoad (force true); the post itself
     * is loaded through repository.ensureCommentsLoaded.
     */
    private fun loadDetail(postId: String, commentId: String?, force: Boolean) {
        viewModelScope.launch {
            val post = postById(postId)
            val currentState = _detailPostLoadStates.value[postId]
            // Skips a repeat non-forced load for a post that is not cached and is already loading;
            // a forced retry always runs.
            if (!force && post == null && currentState is UiState.Loading) return@launch
            // A cached post shows at once, so the Loading state is written only when nothing can
            // be displayed yet.
            if (post == null) {
                _detailPostLoadStates.value =
                    _detailPostLoadStates.value + (postId to UiState.loading())
            }
            // On success the post is looked up again, because it may have reached the cache during
            // the request; if it is still absent, the state becomes a "not found" error.
            repository.ensureCommentsLoaded(postId, commentId).fold(
                onSuccess = {
                    val resolvedPost = postById(postId)
                    val state = if (resolvedPost != null) {
                        UiState.success(resolvedPost)
                    } else {
                        UiState.error(Exception("Feed detail not found"))
                    }
                    _detailPostLoadStates.value =
                        _detailPostLoadStates.value + (postId to state)
                },
                onFailure = { err ->
                    if (postById(postId) == null) {
                        // Errors are recorded only when no cached post exists; otherwise the
                        // cached post stays visible and its stored state is left unchanged.
                        _detailPostLoadStates.value =
                            _detailPostLoadStates.value +
                                (postId to UiState.error(err as? Exception ?: Exception(err)))
                    }
                },
            )
        }
    }

    fun loadMoreComments(postId: String) {
        viewModelScope.launch { repository.loadMoreComments(postId) }
    }

    fun pendingReplyStatusFor(postId: String): Flow<Map<String, PendingReplyStatus>> =
        repository.observePendingReplyStatus(postId)

    /**
     * Success tracking needs the post in the cache; on failure a toast is shown only when the
     * error carries a non-blank message.
     */
    fun submitComment(postId: String, text: String, replyCommentId: String? = null) {
        viewModelScope.launch {
            repository.submitComment(postId, text, replyCommentId)
                .onSuccess {
                    trackFeedCommentSuccess(postId)
                }
                .onFailure { err ->
                    err.message?.takeIf { it.isNotBlank() }?.let { message ->
                        _toastMessage.value =
                            EmitTriggerWithParam(StringResourceParam.ValueString(message))
                    }
                }
        }
    }

    fun deleteComment(postId: String, commentId: String) {
        viewModelScope.launch { repository.deleteComment(postId, commentId) }
    }

    fun unlockMedia(postId: String, resourceId: String) {
        viewModelScope.launch {
            // The click is tracked before the request, so it is counted whatever the outcome.
            trackFeedUnlockClick(postId, resourceId)
            repository.unlockMedia(postId, resourceId)
                .onSuccess { result ->
                    if (result.success) {
                        trackFeedUnlockSuccess(postId, resourceId)
                    } else {
                        trackFeedUnlockFail(postId, resourceId)
                        // A reply with success false gets the generic load-failed toast, while
                        // thrown failures use feedUnlockFailureToastParam below.
                        _toastMessage.value =
                            EmitTriggerWithParam(
                                StringResourceParam.IdString(R.string.feed_error_load_failed)
                            )
                    }
                }
                .onFailure { err ->
                    trackFeedUnlockFail(postId, resourceId)
                    // The toast is emitted before the delay, so it is already set when navigation
                    // happens two seconds later.
                    _toastMessage.value =
                        EmitTriggerWithParam(feedUnlockFailureToastParam(err))
                    // Only failures that feedUnlockShouldRouteToPurchase accepts store a pending
                    // unlock and navigate; others end after the toast.
                    if (!feedUnlockShouldRouteToPurchase(err)) return@onFailure
                    pendingCoinShortageIaaUnlock = FeedCoinShortageIaaPrompt(
                        postId = postId,
                        resourceId = resourceId,
                    )
                    // Suspends inside the launched coroutine, so a cleared viewModelScope cancels
                    // the delay and the navigation.
                    delay(2.seconds)
                    routeToCoinShortagePurchase()
                }
        }
    }

    /**
     * The waiting flag is set before navigating, so the next onFeedScreenResumed can pick up the
     * pending unlock; VIP users go to the coin screen, others to the membership screen.
     */
    private suspend fun routeToCoinShortagePurchase() {
        waitingForCoinShortagePurchaseReturn = true
        if (userGateway.isVip()) {
            onRouteToCoin()
        } else {
            onRouteToMember()
        }
    }

    /**
     * With no argument both fields are cleared unconditionally; with a prompt they are cleared
     * only if it equals the current pending unlock, so a stale coroutine cannot discard a newer
     * one.
     */
    fun clearPendingCoinShortageIaaUnlock(prompt: FeedCoinShortageIaaPrompt? = null) {
        if (prompt != null && pendingCoinShortageIaaUnlock != prompt) return
        pendingCoinShortageIaaUnlock = null
        waitingForCoinShortagePurchaseReturn = false
    }

    /**
     * For example, when the post is not cached or the resource is not found, the map holds only
     * the channel entry; mediaType and mediaScale are added only when the media is found and those
     * values are present.
     */
    fun coinShortageIaaExtraParams(prompt: FeedCoinShortageIaaPrompt): Map<String, String> {
        val post = postById(prompt.postId)
        val media = post?.mediaFor(prompt.resourceId)
        return buildMap {
            put("channel", "UNLOCK_FEED_PIC")
            media?.type?.let { put("mediaType", it.name) }
            media?.scale?.let { put("mediaScale", it.trackValue()) }
        }
    }

    fun retryPendingCoinShortageUnlockAfterIaa(
        prompt: FeedCoinShortageIaaPrompt,
        onResult: (Result<Unit>) -> Unit,
    ) {
        // Compared by equality with the current pending unlock, so a prompt that was cleared or
        // replaced fails at once without a network call.
        if (pendingCoinShortageIaaUnlock != prompt) {
            onResult(Result.failure(IllegalStateException("No pending Feed IAA unlock action.")))
            return
        }
        viewModelScope.launch {
            // Every outcome clears the pending unlock and calls onResult exactly once, so a retry
            // is never left pending after this call.
            repository.unlockMedia(prompt.postId, prompt.resourceId).fold(
                onSuccess = { response ->
                    if (response.success) {
                        trackFeedUnlockSuccess(prompt.postId, prompt.resourceId)
                        clearPendingCoinShortageIaaUnlock(prompt)
                        onResult(Result.success(Unit))
                    } else {
                        trackFeedUnlockFail(prompt.postId, prompt.resourceId)
                        clearPendingCoinShortageIaaUnlock(prompt)
                        onResult(Result.failure(IllegalStateException("Feed media unlock failed.")))
                    }
                },
                onFailure = { error ->
                    trackFeedUnlockFail(prompt.postId, prompt.resourceId)
                    clearPendingCoinShortageIaaUnlock(prompt)
                    onResult(Result.failure(error))
                },
            )
        }
    }

    /**
     * The repository result goes to onResult unchanged; nothing is tracked or refreshed here.
     */
    fun submitReport(
        postId: String,
        reportTags: List<String>,
        otherReason: String?,
        onResult: (Result<Unit>) -> Unit = {},
    ) {
        viewModelScope.launch {
            onResult(repository.submitReport(postId, reportTags, otherReason))
        }
    }

    fun submitNotInterested(
        postId: String,
        hideWholeBot: Boolean,
        onResult: (Result<Unit>) -> Unit = {},
    ) {
        // The post is read before launching, so the author's charId and the tracking data are
        // fixed even if the post leaves the cache while the request runs.
        val post = postById(postId)
        if (post == null) {
            onResult(Result.failure(IllegalStateException("Feed post not found: $postId")))
            return
        }
        viewModelScope.launch {
            val result = repository.submitNotInterested(
                postId = postId,
                botId = post.author.charId,
                hideWholeBot = hideWholeBot,
            )
            trackFeedNotInterestedSubmit(
                post = post,
                hideWholeBot = hideWholeBot,
                success = result.isSuccess,
            )
            // On failure onResult gets the error right away and no badges or notifications are
            // refreshed.
            if (!result.isSuccess) {
                onResult(result)
                return@launch
            }
            // After a successful submit, refresh the badges and the notifications;
            // failures are ignored.
            runCatching { repository.refreshTabBadge() }
            // The three refreshes run one after another, each failure swallowed, and onResult is
            // called only after all of them finish.
            runCatching { repository.refreshNotificationBadge() }
            runCatching { repository.refreshNotifications() }
            onResult(result)
        }
    }

    fun markNotificationRead(notificationId: String) {
        // Adding an id already in the set yields an equal set, for example {a, b} + a, so nothing
        // is written locally and storage is not touched.
        val newIds = _readNotificationIds.value + notificationId
        if (newIds != _readNotificationIds.value) {
            _readNotificationIds.value = newIds
            // The new set is captured before launching, so storage gets the exact set that was
            // published.
            viewModelScope.launch {
                runCatching { storage.setReadNotificationIds(newIds) }
            }
        }
        // Mark the notification read on the server; the returned result is ignored.
        viewModelScope.launch { repository.markNotificationRead(notificationId) }
    }

    /**
     * Fetch the notifications page from the server. On the first successful load,
     * if the local read set is empty, every fetched notification is seeded into the
     * read set and persisted.
     */
    fun refreshNotifications() {
        viewModelScope.launch {
            val result = runCatching { repository.refreshNotifications() }
            // A failed fetch leaves the first-load flag unset, so the next successful call can
            // still seed.
            result.onFailure { return@launch }
            // Seeding happens at most once per ViewModel, whether or not the first load had any
            // notifications.
            if (_notificationsFirstLoaded.value) return@launch
            _notificationsFirstLoaded.value = true
            // Local reads already exist; skip seeding.
            if (_readNotificationIds.value.isNotEmpty()) return@launch
            // Seed the read set with every fetched notification id.
            val all = rawNotifications.value.map { it.notificationId }.toSet()
            // For example, if the first load fetches n1 and n2 while the read set is empty, both
            // become read and {n1, n2} is persisted; later notifications start unread.
            _readNotificationIds.value = all
            // An empty fetch leaves the read set empty and writes nothing, yet the first-load flag
            // stays set.
            if (all.isEmpty()) return@launch
            runCatching { storage.setReadNotificationIds(all) }
        }
    }

    fun trackFeedPageView(hasUnread: Boolean) {
        // The current feedStage value is read at call time and passed along with the unread flag.
        trackFeedEvent(
            Event.FeedPageView,
            feedPageViewTrackParams(hasUnread, feedStage.value),
            includeProState = true,
        )
    }

    fun trackFeedCardView(postId: String) {
        val post = postById(postId) ?: return
        // For a post without media, media_type is "text", is_first_media_locked is false and
        // media_scale is null.
        val firstMedia = post.media.firstOrNull()
        trackFeedEvent(
            Event.FeedCardView,
            post.feedTrackParams() + mapOf(
                "media_type" to (firstMedia?.type?.trackValue() ?: "text"),
                "is_first_media_locked" to (firstMedia != null && !firstMedia.unlocked),
                "media_scale" to firstMedia?.scale?.trackValue(),
            ),
        )
    }

    /**
     * actionType is the raw string given by the caller; toggleLike passes "like" or "unlike".
     */
    fun trackFeedCardLike(postId: String, actionType: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedCardLike,
            post.feedTrackParams() + ("action_type" to actionType),
        )
    }

    fun trackFeedCommentClick(postId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedCommentClick,
            post.feedTrackParams() + post.media.firstOrNull().mediaTypeScaleParams(),
            includeProState = true,
        )
    }

    private fun trackFeedCommentSuccess(postId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedCommentSuccess,
            post.feedTrackParams() + post.media.firstOrNull().mediaTypeScaleParams(),
            includeProState = true,
            includeVolcEngine = true,
        )
    }

    fun trackFeedUnlockClick(postId: String, resourceId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedUnlockClick,
            post.feedTrackParams() + post.mediaFor(resourceId).unlockTrackParams(includeMedia = true),
            includeProState = true,
            includeVolcEngine = true,
        )
    }

    private fun trackFeedUnlockSuccess(postId: String, resourceId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedUnlockSuccess,
            post.feedTrackParams() + post.mediaFor(resourceId).unlockTrackParams(includeMedia = true),
            includeProState = true,
            includeVolcEngine = true,
        )
    }

    private fun trackFeedUnlockFail(postId: String, resourceId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedUnlockFail,
            post.feedTrackParams() + post.mediaFor(resourceId).unlockTrackParams(includeMedia = true),
            includeProState = true,
        )
    }

    fun trackFeedToChatClick(postId: String) {
        val post = postById(postId) ?: return
        trackFeedEvent(
            Event.FeedToChatClick,
            post.feedTrackParams(),
            includeProState = true,
        )
    }

    private fun trackFeedNotInterestedSubmit(
        post: FeedPost,
        hideWholeBot: Boolean,
        success: Boolean,
    ) {
        trackFeedEvent(
            Event.FeedNotInterestedSubmit,
            post.notInterestedTrackParams(hideWholeBot, success),
            includeProState = false,
            includeVolcEngine = true,
        )
    }

    /**
     * Each event is sent in its own coroutine, so callers never suspend, and events for posts
     * already checked are sent even if the post leaves the cache later.
     */
    private fun trackFeedEvent(
        event: Event,
        params: Map<String, Any?>,
        includeProState: Boolean = false,
        includeVolcEngine: Boolean = false,
    ) {
        viewModelScope.launch {
            // The fully qualified name selects the top-level function; an unqualified call inside
            // this class would resolve to this member and recurse.
            com.norlenex.ai.compose.feed.trackFeedEvent(
                includeProState = includeProState,
                params = params,
                event = event,
                includeVolcEngine = includeVolcEngine,
                vm = this@FeedViewModel,
            )
        }
    }

}
