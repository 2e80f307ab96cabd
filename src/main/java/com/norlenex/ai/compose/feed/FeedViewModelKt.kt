/*
 * Builds the analytics parameter maps for feed posts and their media, and turns post and media
 * enums into lowercase tracking strings. It also picks the toast text for a failed unlock and the
 * refresh mode to use when the tab becomes visible. The composite builders join smaller maps with
 * `+`, so a key from a later map would replace the same key from an earlier one. The keys in the
 * shown maps never overlap.
 */
package com.norlenex.ai.compose.feed

import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.compose.feed.data.model.MediaItem
import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.feed.data.model.PostType
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.isCoinUsedUp
import com.norlenex.ai.resources.R

private const val FEED_UNLOCK_IAA_CHANNEL = "UNLOCK_FEED_PIC"

/** Identifies the post by feed_id and bot_id. */
private fun FeedPost.feedIdentityTrackParams(): Map<String, Any?> = mapOf(
    "feed_id" to postId,
    "bot_id" to author.charId,
)

/**
 * Adds feed_type to the identity keys, giving feed_id, bot_id and feed_type.
 */
internal fun FeedPost.feedTrackParams(): Map<String, Any?> =
    feedIdentityTrackParams() +
        ("feed_type" to type.trackValue())

/**
 * Returns the media item whose resourceId matches, or else the first item when none matches. It
 * returns null only when the post has no media at all.
 */
internal fun FeedPost.mediaFor(resourceId: String): MediaItem? =
    media.firstOrNull { it.resourceId == resourceId } ?: media.firstOrNull()

/**
 * The receiver may be null, so each read goes through `this@unlockTrackParams?.`. A null item
 * gives feed_coins 0. If includeMedia is true, a null item still adds media_type and media_scale,
 * both with null values.
 */
internal fun MediaItem?.unlockTrackParams(includeMedia: Boolean): Map<String, Any?> =
    buildMap {
        put("feed_coins", this@unlockTrackParams?.unlockPrice ?: 0)
        if (includeMedia) {
            put("media_type", this@unlockTrackParams?.type?.trackValue())
            put("media_scale", this@unlockTrackParams?.scale?.trackValue())
        }
    }

/** Media type (defaults to "text") and scale of the given item. */
internal fun MediaItem?.mediaTypeScaleParams(): Map<String, Any?> =
    mapOf(
        "media_type" to (this?.type?.trackValue() ?: "text"),
        "media_scale" to this?.scale?.trackValue(),
    )

/** Page view params: has_unread + feed_stage. */
public fun feedPageViewTrackParams(hasUnread: Boolean, stage: FeedStage): Map<String, Any?> =
    mapOf(
        "has_unread" to hasUnread,
        "feed_stage" to stage.trackValue(),
    )

/**
 * Always reads the first media item, not one found through mediaFor. A post with no media is
 * therefore reported as media_type "text" with a null media_scale.
 */
public fun FeedPost.notInterestedTrackParams(hideWholeBot: Boolean, success: Boolean): Map<String, Any?> =
    feedTrackParams() +
        media.firstOrNull().mediaTypeScaleParams() +
        mapOf(
            "action_type" to if (hideWholeBot) "bot" else "feed",
            "result" to if (success) "success" else "fail",
        )

/**
 * These `when` mappings are expressions, so they must be exhaustive. A new enum constant will not
 * compile until it is given a tracking string here.
 */
private fun PostType.trackValue(): String = when (this) {
    PostType.PUBLIC -> "public"
    PostType.RELATION -> "relation"
}

internal fun MediaType.trackValue(): String = when (this) {
    MediaType.TEXT -> "text"
    MediaType.IMAGE -> "image"
    MediaType.VIDEO -> "video"
}

internal fun MediaScale.trackValue(): String = when (this) {
    MediaScale.GREEN -> "green"
    MediaScale.BLUE -> "blue"
    MediaScale.ORANGE -> "orange"
    MediaScale.PURPLE -> "purple"
}

/**
 * Only an ApiException with a non-blank message shows that server text. Any other throwable, or a
 * blank message, falls back to the generic load-failed string.
 */
public fun feedUnlockFailureToastParam(throwable: Throwable): StringResourceParam {
    val serverMessage = (throwable as? ApiException)?.message?.takeIf { it.isNotBlank() }
    return if (serverMessage != null) {
        StringResourceParam.ValueString(serverMessage)
    } else {
        StringResourceParam.IdString(R.string.feed_error_load_failed)
    }
}

/** True only when the failure is caused by used-up coins. */
public fun feedUnlockShouldRouteToPurchase(throwable: Throwable): Boolean =
    throwable.isCoinUsedUp()

/**
 * MERGE is chosen only when the first load has finished and posts are already shown. For example,
 * (true, true) or (false, false) both give FULL.
 */
public fun tabVisibleRefreshMode(
    firstLoadCompleted: Boolean,
    postsEmpty: Boolean,
): TabVisibleRefreshMode =
    when {
        firstLoadCompleted && !postsEmpty -> TabVisibleRefreshMode.MERGE
        else -> TabVisibleRefreshMode.FULL
    }
