/*
 * Shows the feed notifications held by FeedViewModel.notifications as a full-screen list under a
 * top bar. System back and the top bar's back both call onBackClick. Rows are keyed by
 * notificationId, and a tap passes the whole notification up. The screen never changes read state
 * itself, so a row's dot disappears only when the view model emits a list where that notification
 * is read.
 */
package com.norlenex.ai.compose.feed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.format.feedRelativeTimeText
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.compose.feed.components.FeedBotAvatar
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.resources.R

/**
 * Feed notifications: the replies of characters to the user's comments, newest as the server
 * orders them, each with an unread dot until it is opened through [onNotificationClick].
 */
@Composable
fun NotificationScreen(
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel,
    onBackClick: () -> Unit,
    onNotificationClick: (FeedNotification) -> Unit,
) {
    // While this screen is composed, system back is intercepted and navigation is left entirely to
    // the caller.
    BackHandler { onBackClick() }
    // The list recomposes each time the view model's flow emits a new value.
    val notifications by viewModel.notifications.collectAsState()
    // The insets padding comes after background, so the surface colour also fills behind the
    // status and navigation bars.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        SlottedTopBar(
            onBackClick = onBackClick,
            backActionColor = MaterialTheme.colorScheme.fontTitle,
            title = notificationTopBarTitle,
        )
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // LazyColumn requires unique keys, so two notifications with the same notificationId
            // in one list would throw.
            items(notifications, key = { it.notificationId }) { notification ->
                NotificationRow(notification = notification, onClick = { onNotificationClick(notification) })
            }
        }
    }
}

@Composable
private fun NotificationRow(
    notification: FeedNotification,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_12dp),
            ),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The replying character's avatar is drawn at 40dp.
        FeedBotAvatar(avatarUrl = notification.author.avatarUrl, size = dimensionResource(R.dimen.sw_40dp))
        Column(modifier = Modifier.weight(1f)) {
            AppThemeText(
                text = notification.author.name,
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                fontWeight = FontWeight.Bold,
            )
            // The reply excerpt is capped at two lines, with an ellipsis after that.
            AppThemeText(
                text = notification.replyExcerpt,
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            AppThemeText(
                text = feedRelativeTimeText(notification.createdAt),
                color = MaterialTheme.colorScheme.fontHint,
                fontSize = dimensionResourceSp(R.dimen.sw_12sp),
            )
        }
        // The 8dp dot in the alert colour shows only while read is false.
        if (!notification.read) {
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.auxAlert),
            )
        }
    }
}
