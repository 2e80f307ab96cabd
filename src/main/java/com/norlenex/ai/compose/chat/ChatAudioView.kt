/*
 * Draws one audio chat bubble and passes its gestures to callbacks supplied by the caller. A long
 * press on the bubble sets the local showPopup flag, which opens ChatPopup, and the like and
 * dislike handlers clear that flag before they report. Tapping the round icon either plays the
 * clip or, for non-VIP users outside the bot's first message, opens the membership entry instead.
 * The pause icon and the playing animation depend on two caller values taken together: the id of
 * the clip now playing and the isPlaying flag.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.audio.AudioDurationUtil
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.AudioMessage
import com.norlenex.ai.comp.component.icons.iconpack.AudioPause
import com.norlenex.ai.comp.component.icons.iconpack.AudioPlay
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.audioMessageDuration
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chats.ChatPopup
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.resources.R

@Composable
fun ChatAudioView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.Audio,
    isMe: Boolean,
    isVip: Boolean = false,
    currentPlayingAudioId: String?,
    isPlaying: Boolean = false,
    onPlayAudio: (String, String) -> Unit,
    onRouteToMember: (MemberEntryType, String) -> Unit = { _, _ -> },
    onTap: () -> Unit = {},
    onDislikeClick: (String, String, ContentType?, Boolean) -> Unit = { _, _, _, _ -> },
    onLikeClick: (String, String, ContentType?, Boolean) -> Unit = { _, _, _, _ -> }

) {
    // Each bubble holds its own popup flag. A long press sets it, and dismiss, like or dislike
    // clear it.
    var showPopup by remember { mutableStateOf(false) }
    // Pause shows only when findById reports a match for the caller's playing id and isPlaying is
    // true. A matching bubble with isPlaying false still shows the play icon.
    val showPause = chatModel.findById(currentPlayingAudioId) && isPlaying
    // The lambda is remembered with onDislikeClick and chatModel as keys, so a new message or
    // callback rebuilds it instead of reporting an old remoteId. The popup's flag is inverted
    // before it is passed on, and the content type is always null here.
    val onDislike = remember(onDislikeClick, chatModel) {
        { like: Boolean ->
            showPopup = false
            onDislikeClick(
                chatModel.remoteId,
                chatModel.audioContent,
                null,
                !like
            )
        }
    }

    // This handler works the same way as onDislike. For example, if the popup passes like = true,
    // the callback receives false, along with this message's remoteId and audioContent.
    val onLike = remember(onLikeClick, chatModel) {
        { like: Boolean ->
            showPopup = false
            onLikeClick(
                chatModel.remoteId,
                chatModel.audioContent,
                null,
                !like
            )
        }
    }
    // This lambda needs no keys because it only writes showPopup.
    val onDismiss = remember {
        { showPopup = false }
    }

    // Non-VIP users are routed to the membership page unless this is the bot's first message
    val onIconClick = remember(isVip, chatModel, onPlayAudio, onRouteToMember) {
        {
            // isVip is one of the remember keys, so when a user gains VIP status the next
            // recomposition rebuilds this lambda and takes the play branch.
            if(isVip.not() && !chatModel.isFirstBotMessage) {
                onRouteToMember(MemberEntryType.AUDIO_MESSAGE, "voice_msg")
            } else {
                // The same call is made whether or not this clip is already playing. The icon
                // never chooses between play and pause itself and leaves that to the caller.
                onPlayAudio(chatModel.remoteId, chatModel.audioContent)
            }
        }
    }

    val liked = chatModel.isLiked
    val disliked = chatModel.isDisliked
    // Own messages and received messages use different theme colors, both at 0.9 alpha.
    val bgColor =
        if (isMe) {
            MaterialTheme.colorScheme.subTitleText.copy(0.9f)
        } else {
            MaterialTheme.colorScheme.blackMask.copy(0.9f)
        }

    Box(
        modifier = modifier
    ) {

        // The popup is always composed and only its visible flag changes. For the user's own
        // messages the like and dislike handlers are passed as null.
        ChatPopup(
            visible = showPopup,
            onDismissRequest = onDismiss,
            isMe = isMe,
            isLiked = liked,
            isDisliked = disliked,
            onLikeClick = if (isMe) null else onLike,
            onDislikeClick = if (isMe) null else onDislike,
        )

        // The top corner on the sender's side is square: topEnd for own messages, topStart for
        // received ones. The other three corners use the 8dp resource.
        Row(
            modifier = Modifier
                .background(
                    bgColor,
                    shape = RoundedCornerShape(
                        topStart = if (isMe) dimensionResource(R.dimen.sw_8dp) else dimensionResource(R.dimen.sw_0dp),
                        topEnd = if (isMe) dimensionResource(R.dimen.sw_0dp) else dimensionResource(R.dimen.sw_8dp),
                        bottomEnd = dimensionResource(R.dimen.sw_8dp),
                        bottomStart = dimensionResource(R.dimen.sw_8dp)
                    )
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_16dp),
                    vertical = dimensionResource(R.dimen.sw_10dp)
                )
                /** 单手势：点击 / 长按 */
                .pointerInput(chatModel.remoteId) {
                    // The key is remoteId, so the gesture detector restarts when this slot shows a
                    // different message. Long press only opens the popup, and tap goes to onTap.
                    detectTapGestures(
                        onLongPress = { showPopup = true },
                        onTap = { onTap() }
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has its own clickable for playback, separate from the row's tap and
            // long-press detection.
            Icon(
                imageVector = if (showPause) IconPack.AudioPause else IconPack.AudioPlay,
                contentDescription = if (showPause)
                    stringResource(R.string.audio_message_pause)
                else
                    stringResource(R.string.audio_message_play),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_32dp))
                    .clickable(onClick = onIconClick),
                tint = Color.Unspecified
            )

            // While this clip plays, Coil loads the animated drawable in place of the static
            // waveform icon. Both use the same 110dp by 20dp box, so the row keeps its size.
            if (showPause) {
                AsyncImage(
                    model = R.drawable.anim_audio_message_playing,
                    contentDescription = stringResource(R.string.audio_message_playing),
                    modifier = Modifier.size(
                        dimensionResource(R.dimen.sw_110dp),
                        dimensionResource(R.dimen.sw_20dp)
                    )
                )
            } else {
                Icon(
                    imageVector = IconPack.AudioMessage,
                    contentDescription = stringResource(R.string.audio_message_paused),
                    modifier = Modifier.size(
                        dimensionResource(R.dimen.sw_110dp),
                        dimensionResource(R.dimen.sw_20dp)
                    ),
                    tint = Color.Unspecified
                )
            }

            // The duration label is empty while a response is pending or when audioDuration is not
            // positive. For example, an audioDuration of 0 shows "" rather than a formatted zero.
            AppThemeText(
                text = if (chatModel.isWaitingResponse) {
                    ""
                } else {
                    if (chatModel.audioDuration > 0) {
                        AudioDurationUtil.formatDuration(chatModel.audioDuration)
                    } else {
                        ""
                    }
                },
                color = MaterialTheme.colorScheme.audioMessageDuration,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@ThemePreviews
@Composable
private fun ChatAudioViewPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun ChatAudioViewPlayingPreview() {
    AppTheme {
    }
}
