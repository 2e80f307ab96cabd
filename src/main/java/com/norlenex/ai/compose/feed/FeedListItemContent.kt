/*
 * Renders one feed post as a lazy-list item: invoke finds the post by index, collects its comment
 * stream from the view model, remembers a short comment preview and two comment-click adapters,
 * and passes them with the stored callbacks to PostCard. Each rememberedValue call reads the next
 * remembered slot in turn, so the three remember blocks must keep their order between
 * recompositions.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.norlenex.ai.compose.feed.components.PostCard
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedPost

/**
 * Acts as the per-index content lambda of a lazy list; the composer calls it with the item scope,
 * index and change flags.
 */
class FeedListItemContent(
	private val items: List<FeedPost>,
	private val viewModel: FeedViewModel,
	private val onPostClick: (String) -> Unit,
	private val onAvatarClick: (String, String, String?) -> Unit,
	private val onMoreClick: (String) -> Unit,
	private val onNotInterestedSubmit: (String, List<String>, String?) -> Unit,
	private val onLikeClick: (String, Boolean) -> Unit,
	private val onCommentClick: (String, String?) -> Unit,
	private val onMediaClick: (String) -> Unit,
	private val onUnlockClick: (String, Boolean) -> Unit,
	private val onTipClick: (FeedUser?) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
	override fun invoke(
		scope: LazyItemScope,
		index: Int,
		composer: Composer,
		changedFlags: Int
	) {
		sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
		var dirty = changedFlags
		// Bits 6 hold the scope's change state; when the caller left them zero, the composer is
		// asked and 4 (changed) or 2 (same) is recorded.
		if ((changedFlags and 6) == 0) {
			dirty = dirty or (if (composer.changed(scope)) 4 else 2)
		}
		// The index uses bits 48 the same way: 32 means changed, 16 means same.
		if ((changedFlags and 48) == 0) {
			dirty = dirty or (if (composer.changed(index)) 32 else 16)
		}
		// Skips when scope and index are both unchanged: 2 plus 16 plus caller bit 128, with bit 1
		// clear, gives 146, and the method returns before any trace event starts.
		if (!composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				802480018,
				dirty,
				-1,
				"androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
			)
		}
		// The index must lie within items, or this throws.
		val post = items[index]
		composer.startReplaceGroup(-630844328)
		sourceInformation(composer, "CN(post)*439@16676L37,440@16748L45,450@17242L34,456@17566L167,441@16806L942:FeedScreen.kt#dsuaz6")
		// Holds an empty list until the view model's flow emits, so the first composition shows no
		// comments.
		val topLevelComments by viewModel.commentsFor(post.postId).collectAsState(emptyList())
		sourceInformationMarkerStart(composer, 118200993, "CC(remember):FeedScreen.kt#9igjgp")
		val commentsChanged = composer.changed(topLevelComments)
		var comments = composer.rememberedValue()
		// Rebuilt only when the collected list changes; otherwise the earlier preview list is
		// reused.
		if (commentsChanged || comments === Composer.Companion.Empty) {
			// The card previews only the first three comments.
			comments = topLevelComments.take(3)
			composer.updateRememberedValue(comments)
		}
		val recentComments = comments as List<Comment>
		sourceInformationMarkerEnd(composer)
		// Takes the larger count: commentCount 10 with 3 loaded shows 10, and commentCount 2 with
		// 5 loaded shows 5.
		val displayCommentCount = maxOf(post.commentCount, topLevelComments.size)
		val onPostClick = onPostClick
		val onAvatarClick = onAvatarClick
		val onMoreClick = onMoreClick
		val onNotInterestedSubmit = onNotInterestedSubmit
		val onLikeClick = onLikeClick

		sourceInformationMarkerStart(composer, 118216790, "CC(remember):FeedScreen.kt#9igjgp")
		val commentClickChanged = composer.changed(onCommentClick)
		var rememberedValue = composer.rememberedValue()
		// Adapts the two-argument callback for PostCard by passing null as the comment id; rebuilt
		// only when onCommentClick changes.
		if (commentClickChanged || rememberedValue === Composer.Companion.Empty) {
			val it: (String) -> Unit = { postId -> onCommentClick(postId, null) }
			composer.updateRememberedValue(it)
			rememberedValue = it
		}
		sourceInformationMarkerEnd(composer)
		val onMediaClick = onMediaClick
		val onUnlockClick = onUnlockClick
		val onTipClick = onTipClick

		sourceInformationMarkerStart(composer, 118227291, "CC(remember):FeedScreen.kt#9igjgp")
		// Also captures post, so a different post instance rebuilds it and the click reports the
		// current postId.
		val fullCommentClickChanged = composer.changed(onCommentClick) or composer.changedInstance(post)
		var rememberedValue2 = composer.rememberedValue()
		if (fullCommentClickChanged || rememberedValue2 === Composer.Companion.Empty) {
			val it = { comment: Comment -> onCommentClick(post.postId, comment.commentId) }
			composer.updateRememberedValue(it)
			rememberedValue2 = it
		}
		sourceInformationMarkerEnd(composer)
		// onHideMedia receives the same callback as onPostClick.
		PostCard(
			post = post,
			recentComments = recentComments,
			totalCommentCount = displayCommentCount,
			onPostClick = onPostClick,
			onAvatarClick = onAvatarClick,
			onMoreClick = onMoreClick,
			onNotInterestedSubmit = onNotInterestedSubmit,
			onLikeClick = onLikeClick,
			onCommentClick = rememberedValue as (String) -> Unit,
			onMediaClick = onMediaClick,
			onUnlockClick = onUnlockClick,
			onTipClick = onTipClick,
			onFullCommentClick = rememberedValue2 as (Comment) -> Unit,
			onHideMedia = onPostClick
		)
		// Closes the group opened before the comment lookup; the two calls must stay paired.
		composer.endReplaceGroup()
		if (isTraceInProgress()) {
			traceEventEnd()
		}
	}
}
