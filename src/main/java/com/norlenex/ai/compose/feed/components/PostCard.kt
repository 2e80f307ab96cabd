/*
 * Lays out a feed post from top to bottom: author row, text, each media item, an optional tip
 * icon, like and comment actions, then comments with pending-reply rows. The card holds only two
 * pieces of UI state, the profile popup and the more menu, and both reset when postId changes.
 * Like state, counts and comments come from the caller and change only when it passes new values.
 * Every action is reported through callbacks carrying postId. The not-interested choices also pass
 * a completion callback that closes the menu.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.FeedComment
import com.norlenex.ai.comp.component.icons.iconpack.FeedLikeFilled
import com.norlenex.ai.comp.component.icons.iconpack.FeedLikeOutline
import com.norlenex.ai.comp.component.icons.iconpack.FeedMore
import com.norlenex.ai.comp.component.icons.iconpack.NotInterested
import com.norlenex.ai.comp.component.icons.iconpack.Report
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.format.feedRelativeTimeText
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.PendingReplyStatus
import com.norlenex.ai.compose.feed.util.buildPostTextWithTags
import com.norlenex.ai.resources.R

/**
 * One feed post: the author row (avatar opens [BotProfilePopup], whose Chat button calls
 * [onAvatarClick] with the bot's id, post id and avatar), the text with its hashtags, the media
 * ([PostCardMedia]), the like and comment actions and the comments with their pending AI replies.
 * The more button offers report ([onMoreClick]) and the two not-interested choices
 * ([onNotInterestedClick] with hideBot false or true). Only the first 3 comments show unless
 * [showAllComments].
 */
@Composable
fun PostCard(
    item: FeedPost,
    comments: List<Comment>,
    pendingReplyStatus: Map<String, PendingReplyStatus>,
    commentCount: Int,
    showAllComments: Boolean,
    onAvatarClick: (String, String, String?) -> Unit,
    onMoreClick: (String) -> Unit,
    onNotInterestedClick: (String, Boolean, (Boolean) -> Unit) -> Unit,
    onLikeClick: (String, Boolean) -> Unit,
    onCommentClick: (String) -> Unit,
    onMediaClick: (String) -> Unit,
    onTipClick: (String) -> Unit,
    onCommentLongClick: (Comment) -> Unit,
    onCommentReplyClick: (Comment) -> Unit,
    modifier: Modifier = Modifier,
    onUnlockClick: (String, String) -> Unit = { _, _ -> },
) {
    // Both flags are keyed on postId. If this slot is reused for another post, the popup and menu
    // start closed.
    var showProfile by remember(item.postId) { mutableStateOf(false) }
    var showMore by remember(item.postId) { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the avatar area opens the popup, which is composed inside this Box.
            Box(modifier = Modifier.clickable { showProfile = true }) {
                FeedBotAvatar(avatarUrl = item.author.avatarUrl, size = dimensionResource(R.dimen.sw_36dp))
                if (showProfile) {
                    // Chat closes the popup first, then reports the author's charId, the postId
                    // and the avatar URL. Dismissing only closes the popup.
                    BotProfilePopup(
                        avatarUrl = item.author.avatarUrl,
                        name = item.author.name,
                        onChatClick = {
                            showProfile = false
                            onAvatarClick(item.author.charId, item.postId, item.author.avatarUrl)
                        },
                        onDismissRequest = { showProfile = false },
                    )
                }
            }
            Column(modifier = Modifier.weight(1f)) {
                AppThemeText(
                    text = item.author.name,
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    fontWeight = FontWeight.Bold,
                )
                AppThemeText(
                    text = feedRelativeTimeText(item.publishedAt),
                    color = MaterialTheme.colorScheme.fontHint,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                )
            }
            // This Box anchors the menu to the more icon rather than to the whole row.
            Box {
                Icon(
                    imageVector = IconPack.FeedMore,
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_24dp))
                        .clickable { showMore = true },
                    tint = MaterialTheme.colorScheme.auxGray,
                )
                DropdownMenu(expanded = showMore, onDismissRequest = { showMore = false }) {
                    // Report closes the menu at once, then reports the postId.
                    DropdownMenuItem(
                        text = { AppThemeText(text = stringResource(R.string.feed_report_title)) },
                        leadingIcon = { Icon(IconPack.Report, contentDescription = null) },
                        onClick = {
                            showMore = false
                            onMoreClick(item.postId)
                        },
                    )
                    // Here the menu stays open until the caller invokes the completion lambda. Its
                    // Boolean is ignored, so the menu closes whatever value is passed. This item
                    // sends hideBot false; the next one sends true.
                    DropdownMenuItem(
                        text = { AppThemeText(text = stringResource(R.string.feed_not_interested_hide_feed)) },
                        leadingIcon = { Icon(IconPack.NotInterested, contentDescription = null) },
                        onClick = { onNotInterestedClick(item.postId, false) { showMore = false } },
                    )
                    DropdownMenuItem(
                        text = { AppThemeText(text = stringResource(R.string.feed_not_interested_hide_bot)) },
                        leadingIcon = { Icon(IconPack.NotInterested, contentDescription = null) },
                        onClick = { onNotInterestedClick(item.postId, true) { showMore = false } },
                    )
                }
            }
        }
        // Empty text draws nothing. Otherwise the text goes through buildPostTextWithTags with the
        // brand colour.
        if (item.text.isNotEmpty()) {
            AppThemeText(
                text = buildPostTextWithTags(item.text, MaterialTheme.colorScheme.brandColor),
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                lineHeight = dimensionResourceSp(R.dimen.sw_22sp),
            )
        }
        // One PostCardMedia is drawn per media item. A media tap reports only the postId, while
        // unlock also sends that item's resourceId so the caller knows which resource to unlock.
        item.media.forEach { media ->
            PostCardMedia(
                media = media,
                onClick = { onMediaClick(item.postId) },
                onUnlockClick = { onUnlockClick(item.postId, media.resourceId) },
            )
        }
        // The tip icon appears only when tipIconUrl is non-null.
        item.tipIconUrl?.let { tipIcon ->
            AsyncImage(
                model = tipIcon,
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_24dp))
                    .clickable { onTipClick(item.postId) },
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The click sends the requested new state: a liked post sends false. The icon and tint
            // change only after the caller passes an updated item.
            Icon(
                imageVector = if (item.likedByMe) IconPack.FeedLikeFilled else IconPack.FeedLikeOutline,
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_24dp))
                    .clickable { onLikeClick(item.postId, !item.likedByMe) },
                tint = if (item.likedByMe) MaterialTheme.colorScheme.auxAlert else MaterialTheme.colorScheme.fontTitle,
            )
            Row(
                modifier = Modifier.clickable { onCommentClick(item.postId) },
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = IconPack.FeedComment,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                    tint = MaterialTheme.colorScheme.fontTitle,
                )
                // The count comes from commentCount, not comments.size. A card given no comments,
                // as in the feed list, still shows the post's total.
                AppThemeText(
                    text = commentCount.toString(),
                    color = MaterialTheme.colorScheme.fontHint,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                )
            }
        }
        // With five comments and showAllComments false, only the first three are shown.
        val shown = if (showAllComments) comments else comments.take(3)
        // Continuations are computed over the truncated list, and each shown comment reads its
        // entry by index. The result must therefore have one entry per shown comment.
        val continuations = commentThreadLineContinuations(shown, pendingReplyStatus)
        shown.forEachIndexed { index, comment ->
            CommentItem(
                comment = comment,
                hasNext = continuations[index],
                onLongPress = { onCommentLongClick(comment) },
                onAiClick = { onCommentReplyClick(comment) },
            )
            // A pending row follows a comment only when its id is a key in pendingReplyStatus.
            // With three comments shown, rows after indexes 0 and 1 get hasNext true and a row
            // after index 2 gets false.
            if (pendingReplyStatus.containsKey(comment.commentId)) {
                PendingReplyRow(hasNext = index < shown.lastIndex)
            }
        }
    }
}
