/*
 * Rows of the Chats list: a conversation (tap opens it, long press opens a menu with delete), the
 * latest notification, and the loading row shown while the next page loads. These composables
 * were missing; they are written from ChatsListView, which places them, and ChatsItemTapHandler,
 * which handles the row's gestures.
 */
package com.norlenex.ai.compose.chats

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.compose.chats.data.model.ChatsItemModel
import com.norlenex.ai.compose.chats.data.model.NotificationItemModel
import com.norlenex.ai.resources.R
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.time.Instant
import kotlin.time.toJavaInstant

/**
 * Both callbacks reach the row through different paths. onClick goes only to ChatsItemTapHandler.
 * onDelete is called only from the menu item below. The handler is also given showMenu, so the
 * menu is opened from inside the pointer handler and closed here.
 */
@Composable
fun ChatsItemView(
    data: ChatsItemModel,
    onClick: (ChatsItemModel) -> Unit,
    onDelete: (ChatsItemModel) -> Unit,
) {
    val context = LocalContext.current
    val feedback = LocalHapticFeedback.current
    // The scope is tied to this row's composition, so work the handler launches in it is cancelled
    // when the row leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The same source feeds .indication and the tap handler. The indication sees only interactions
    // emitted into this source, and pointerInput emits none on its own, so press feedback depends
    // on the handler.
    val interactionSource = remember { MutableInteractionSource() }
    // This is kept as a MutableState holder rather than a delegated var because the handler object
    // needs the holder itself to flip it.
    val showMenu = remember { mutableStateOf(false) }
    // The vibrator is re-fetched only when context changes. The safe cast gives null if the
    // service is not a Vibrator, so the handler has to cope with a null vibrator.
    val vibrator = remember(context) { context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator }

    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .indication(interactionSource, ScaleIndication.Default)
                .pointerInput(data) {
                    // The handler is rebuilt each time the block starts. Its invoke runs inside
                    // the pointer-input coroutine, where it can wait for gestures.
                    with(
                        ChatsItemTapHandler(context, feedback, vibrator, showMenu, coroutineScope, interactionSource, onClick, data)
                    ) { invoke() }
                }
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_16dp),
                    vertical = dimensionResource(R.dimen.sw_8dp),
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is cropped to a 48dp circle, and the contact name serves as its
            // accessibility description.
            AsyncImage(
                model = data.avatar,
                contentDescription = data.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_48dp))
                    .clip(CircleShape),
            )
            // weight(1f) gives the text column whatever width the avatar and time column leave.
            // Long names and messages therefore ellipsize instead of pushing the time off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            ) {
                AppThemeText(
                    text = data.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                AppThemeText(
                    text = data.lastMessage,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                AppThemeText(
                    text = data.lastMessageDate.toChatsTime(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                )
                // Zero or a negative count draws no badge.
                if (data.unreadMsgNum > 0) {
                    UnreadBadge(data.unreadMsgNum)
                }
            }
        }
        // The menu is the Box's second child, so it anchors to the Box, which wraps the whole row.
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            // The menu closes before onDelete runs, so it does not stay expanded if the row is
            // still shown afterwards.
            DropdownMenuItem(
                text = { AppThemeText(text = stringResource(R.string.common_delete_action)) },
                onClick = {
                    showMenu.value = false
                    onDelete(data)
                },
            )
        }
    }
}

/**
 * This uses the same two-line layout as a conversation row but without an avatar. It has a plain
 * clickable and no long-press menu.
 */
@Composable
fun NotificationItemView(
    data: NotificationItemModel,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_8dp),
            ),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
        ) {
            AppThemeText(
                text = data.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            AppThemeText(
                text = data.summary,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            AppThemeText(
                text = data.publishedAt.toChatsTime(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            )
            // Only a positive unreadCount shows the badge.
            if (data.unreadCount > 0) {
                UnreadBadge(data.unreadCount)
            }
        }
    }
}

/**
 * The spinner has a fixed 24dp size; centring and padding are left to the caller.
 */
@Composable
fun LoadingIndicatorView() {
    CircularProgressIndicator(modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)))
}

/**
 * The badge is a rounded pill in the error colour. Counts above 99 collapse: 150 shows "99+",
 * while 99 shows "99".
 */
@Composable
private fun UnreadBadge(count: Int) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.error, RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .padding(horizontal = dimensionResource(R.dimen.sw_4dp)),
        contentAlignment = Alignment.Center,
    ) {
        AppThemeText(
            text = if (count > 99) "99+" else count.toString(),
            color = MaterialTheme.colorScheme.onError,
            fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
        )
    }
}

// Local time of day for today's messages, the date otherwise; empty without a time.
private fun Instant?.toChatsTime(): String {
    // A null instant returns "" here, before any zone work.
    val time = this?.toJavaInstant()?.atZone(ZoneId.systemDefault()) ?: return ""
    // "Today" is taken in the same zone as the message time, so the day boundary matches. A
    // message from 23:50 yesterday shows a date, not a time.
    val today = java.time.LocalDate.now(ZoneId.systemDefault())
    // A message at 14:05 today gives "14:05". One from 3 March of an earlier day gives "03/03";
    // there is no year, so the same date in a past year looks identical.
    val pattern = if (time.toLocalDate() == today) "HH:mm" else "MM/dd"
    return time.format(DateTimeFormatter.ofPattern(pattern))
}
