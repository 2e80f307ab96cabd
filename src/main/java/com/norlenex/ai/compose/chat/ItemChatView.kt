/*
 * Renders one chat history entry by matching the subtype of ItemChatHistoryModel and handing it to
 * a dedicated view composable, passing along only the parameters and callbacks that view takes.
 * Text and Image entries are drawn only while isInFirstEnter is false, and Other entries draw no
 * body. Like and dislike events from the text view are adapted to the four-argument form used
 * elsewhere, with a null content type. After the body, an optional timestamp is placed on the
 * speaker's side. The composable keeps no state of its own: the editing id, the playing audio id
 * and the busy card ids all come from the caller.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.format.timeFormat
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserLevel

import dev.chrisbanes.haze.HazeState

/**
 * Most callbacks default to no-ops, so callers wire only what they handle, but onVersionSwitch has
 * no default and must always be supplied. Nullable botGender defaults to FEMALE, yet an explicit
 * null is also turned back into FEMALE where it is used, so both paths end at the same value.
 * hazeState and botName each reach only one branch below.
 */
@Composable
fun ItemChatView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel,
    hazeState: HazeState,
    showDate: Boolean = false,

    isFirstMessage: Boolean = false,

    botUnlockImage: Boolean = false,
    userLevel: UserLevel,
    botIsMale: Boolean = false,
    botGender: BotGender? = BotGender.FEMALE,
    botName: String = "",
    botAvatarUrl: String? = null,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    unlockMomentCoin: Int?,
    intimacyLevelStrings: List<String>,
    isStoryMode: Boolean = false,
    isVip: Boolean = false,
    editingMessageSubId: String? = null,
    busyCardMessageIds: Set<String> = emptySet(),
    onCardAction: (String, ChatCard) -> Unit = { _, _ -> },
    currentPlayingAudioId: String? = null,
    isPlaying: Boolean = false,

    onTap: () -> Unit = {},
    onImageClick: (ImageClickModel) -> Unit = {},
    onUnlockAllImage: () -> Unit = {},
    onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit = { _, _, _, _ -> },
    onGenerateVideoClick: (String, String?, String?) -> Unit = { _, _, _ -> },
    onCopyClick: (String) -> Unit = {},
    onStoryEntryClick: (ItemChatHistoryModel.StoryEntry) -> Unit = {},
    onIntimacyUpgradeClick: (needConfirm: Boolean) -> Unit = {},
    onChatModeSwitchNoticeClick: () -> Unit = {},

    onRegenerateClick: (ItemChatHistoryModel.Text, String) -> Unit = { _, _ -> },
    onGenMomentClick: (String) -> Unit = {},

    onSaveEdit: (String, String, String, ItemChatHistoryModel.Text) -> Unit = { _, _, _, _ -> },
    onVersionSwitch: (messageId: String, conversationId: String, targetContentId: String, mediaIds: List<String>, textVersionId: Int) -> Unit,
    onCandidateExposed: (messageId: String, replySubId: String, exposeMs: Long) -> Unit = { _, _, _ -> },
    onUnlockClick: (String) -> Unit = {},
    onNsfwBlurShown: (String) -> Unit = {},
    onPlayAudio: (String, String) -> Unit = { _, _ -> },
    onRouteToMember: (entryType: MemberEntryType, scene: String) -> Unit = { _, _ -> },
    onUpdateEditingMessageSubId: (String?) -> Unit = {},
    onExpandHintClick: (String) -> Unit = {},
    onOpenNotificationClick: () -> Unit = {},
    markAnimationPlayed: (String) -> Unit = {},
    markImageHintAnimationAsPlayed: (String) -> Unit = {},
    onTrackIntimacyHintShow: () -> Unit = {},
    onTrackMomentLoadFailed: (errorCode: String) -> Unit = {},

    onDislikeClick: (messageSubId: String, content: String, type: ContentType?, selected: Boolean) -> Unit = { _, _, _, _ -> },
    onLikeClick: (messageSubId: String, content: String, type: ContentType?, selected: Boolean) -> Unit = { _, _, _, _ -> },
    onBacktrack: (messageId: String, contentId: String) -> Unit = { _, _ -> },

    inOnboarding: Boolean = false,
    onOnboardingImagePlaced: ((Offset, IntSize) -> Unit)? = null,
) {
    // Children are stacked top-down and start-aligned; the timestamp overrides the horizontal
    // alignment for itself through align(), so this column does not fix which side it appears on.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Computed once and used both for the bubble side (isHuman / isMe) and for the timestamp
        // alignment; any speaker type other than HUMAN is laid out as the bot side.
        val isHuman = chatModel.speakerType == SpeakerType.HUMAN

        // Each branch builds the view for exactly one subtype. Other is matched explicitly and
        // draws nothing, but the timestamp block after this when still runs for it, so an Other
        // entry with showDate and a createdAt can show a date alone.
        when (chatModel) {
            is ItemChatHistoryModel.Text -> {
                // While isInFirstEnter is true the bubble is skipped, but the date below is not
                // gated by this flag and can still appear.
                if (!chatModel.isInFirstEnter) {
                    // The text view reports like and dislike with three arguments; these lambdas
                    // add null as the ContentType, while the image and audio views receive the
                    // four-argument callbacks directly.
                    ChatTextView(
                        modifier = Modifier.fillMaxWidth(),
                        isHuman = isHuman,
                        inOnboarding = inOnboarding,
                        chatModel = chatModel,
                        isStoryMode = isStoryMode,
                        isVip = isVip,
                        isFirstMessage = isFirstMessage,
                        editingMessageSubId = editingMessageSubId,
                        onTap = onTap,
                        onDislikeClick = { messageSubId, content, selected ->
                            onDislikeClick.invoke(messageSubId, content, null, selected)
                        },
                        onLikeClick = { messageSubId, content, selected ->
                            onLikeClick.invoke(messageSubId, content, null, selected)
                        },
                        onCopyClick = onCopyClick,
                        onRegenerateClick = onRegenerateClick,
                        onGenMomentClick = onGenMomentClick,
                        onSaveEdit = onSaveEdit,
                        onVersionSwitch = onVersionSwitch,
                        onUpdateEditingMessageSubId = onUpdateEditingMessageSubId,
                        onBacktrack = onBacktrack,
                        onCandidateExposed = onCandidateExposed,
                        onUnlockClick = onUnlockClick,
                        onNsfwBlurShown = onNsfwBlurShown,
                    )
                }
            }

            is ItemChatHistoryModel.Image -> {
                // Same gating as the text branch: the image is hidden while isInFirstEnter is
                // true.
                if (!chatModel.isInFirstEnter) {
                    // The Row fills the width and starts at the start edge; ChatImageView gets no
                    // modifier, so its own layout decides how wide it is within that row.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Carries the unlock prices (any of which may be null), the user level and
                        // the bot flags that the image view needs for its unlock state;
                        // onOnboardingImagePlaced stays null outside onboarding and is passed
                        // through unchanged.
                        ChatImageView(
                            chatModel = chatModel,
                            isMe = isHuman,
                            userLevel = userLevel,
                            botIsMale = botIsMale,
                            botUnlockImage = botUnlockImage,
                            unlockCoin = unlockCoin,
                            unlockGreetingCoin = unlockGreetingCoin,
                            unlockMomentCoin = unlockMomentCoin,
                            botAvatarUrl = botAvatarUrl,
                            markAnimationPlayed = markAnimationPlayed,
                            markImageHintAnimationAsPlayed = markImageHintAnimationAsPlayed,
                            onImageClick = onImageClick,
                            onUnlockAllImage = onUnlockAllImage,
                            onUnlockSingleImage = onUnlockSingleImage,
                            onGenerateVideoClick = onGenerateVideoClick,
                            onDislikeClick = onDislikeClick,
                            onLikeClick = onLikeClick,
                            onTrackMomentLoadFailed = onTrackMomentLoadFailed,
                            inOnboarding = inOnboarding,
                            onOnboardingImagePlaced = onOnboardingImagePlaced,
                        )
                    }
                }
            }

            is ItemChatHistoryModel.Hint -> {
                // Unlike Text and Image, hints are drawn without checking isInFirstEnter; this is
                // the only branch that uses hazeState.
                ChatBotNoticeView(
                    modifier = Modifier.fillMaxWidth(),
                    chatModel = chatModel,
                    hazeState = hazeState,
                    isFirstMessage = isFirstMessage,
                    onOpenNotificationClick = onOpenNotificationClick,
                    onExpandHintClick = onExpandHintClick,
                )
            }

            is ItemChatHistoryModel.Audio -> {
                // The Row adds a start-aligned, full-width container even though the audio view
                // itself also fills the width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // currentPlayingAudioId and isPlaying are one piece of playback state shared
                    // by every row, so starting audio elsewhere changes what this row receives;
                    // the state lives with the caller and reaches the view only through these two
                    // values.
                    ChatAudioView(
                        modifier = Modifier.fillMaxWidth(),
                        chatModel = chatModel,
                        isMe = isHuman,
                        isVip = isVip,
                        currentPlayingAudioId = currentPlayingAudioId,
                        isPlaying = isPlaying,
                        onPlayAudio = onPlayAudio,
                        onRouteToMember = onRouteToMember,
                        onTap = onTap,
                        onDislikeClick = onDislikeClick,
                        onLikeClick = onLikeClick,
                    )
                }
            }

            is ItemChatHistoryModel.StoryEntry -> {
                // Same full-width, start-aligned wrapper as the audio branch.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Gets the whole StoryEntry model and hands it back unchanged through
                    // onStoryEntryClick.
                    ChatStoryEntryView(
                        modifier = Modifier.fillMaxWidth(),
                        chatModel = chatModel,
                        onStoryEntryClick = onStoryEntryClick,
                    )
                }
            }

            is ItemChatHistoryModel.IntimacyHint -> {
                // Uses only the content and isCritical fields and takes no callbacks, so this hint
                // cannot be tapped from here.
                ChatIntimacyHintView(
                    modifier = Modifier.fillMaxWidth(),
                    content = chatModel.content,
                    isCritical = chatModel.isCritical,
                )
            }

            is ItemChatHistoryModel.IntimacyUpgradeHint -> {
                // showEntrance on the model controls whether the upgrade button appears; the click
                // callback gets a needConfirm flag whose value is chosen inside the level-up view.
                ChatIntimacyLevelUpView(
                    modifier = Modifier.fillMaxWidth(),
                    content = chatModel.content,
                    intimacyLevelStrings = intimacyLevelStrings,
                    showUpgradeButton = chatModel.showEntrance,
                    onUpgradeClick = onIntimacyUpgradeClick,
                    onTrackIntimacyHintShow = onTrackIntimacyHintShow,
                )
            }

            is ItemChatHistoryModel.VoiceHint -> {
                // Same wrapper as the audio branch; the voice hint forwards taps to the shared
                // onTap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    ChatVoiceHintView(
                        modifier = Modifier.fillMaxWidth(),
                        chatModel = chatModel,
                        onTap = onTap,
                    )
                }
            }

            is ItemChatHistoryModel.ChatModeSwitchNotice -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // botGender ?: FEMALE covers an explicit null: a caller that passes null gets
                    // FEMALE, the same as one that omits the argument.
                    ChatModeSwitchNoticeView(
                        chatModel = chatModel,
                        botGender = botGender ?: BotGender.FEMALE,
                        botName = botName,
                        onClick = onChatModeSwitchNoticeClick,
                    )
                }
            }

            is ItemChatHistoryModel.Card -> {
                // isBusy is a membership test on the caller's set: with busyCardMessageIds =
                // {"m1"} and remoteId "m1" the card is busy, and with the default empty set no
                // card is ever busy.
                ChatCardView(
                    chatModel = chatModel,
                    onCardAction = onCardAction,
                    onCopyClick = onCopyClick,
                    modifier = Modifier.fillMaxWidth(),
                    isBusy = chatModel.remoteId in busyCardMessageIds,
                    onTap = onTap,
                )
            }

            is ItemChatHistoryModel.Other -> Unit// 其他类型不渲染
        }

        // The date needs both showDate and a non-null createdAt; if createdAt is null, nothing is
        // drawn and no space is reserved.
        if (showDate) {
            chatModel.createdAt?.let {

                // Formatting is done by the shared timeFormat extension, so the displayed pattern
                // is defined there and not here.
                val timeText = it.timeFormat()

                // dimensionResource returns a Dp; .value takes its number and .sp reads that
                // number as sp, so a resource that resolves to 12dp yields 12sp. The number
                // therefore follows the resource qualifiers, while the sp unit also makes it scale
                // with the system font size.
                val style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onBlackMask,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                )

                // Inside the Column this align() puts the date under the human's bubble at the end
                // edge, or under the bot's at the start edge, with a top gap taken from a
                // dimension resource.
                AppThemeText(
                    text = timeText,
                    modifier = Modifier
                        .align(if (isHuman) Alignment.End else Alignment.Start)
                        .padding(top = dimensionResource(R.dimen.sw_8dp)),
                    style = style,
                )
            }
        }
    }
}
