/*
 * Renders the chat message list and adds a report popup over it. ChatListView passes almost every
 * argument straight through to ChatListScrollContent. It changes two things on the way: showGuide
 * becomes the opposite of inOnboarding, and the child's report callback is replaced by a local
 * handler. That handler stores the report type, id and content in remembered state. A non-null
 * type then makes the same composable show ReportPopup, which forwards the chosen reasons through
 * onDislikeClick. A fixed list of sample chat messages sits alongside for building preview or test
 * lists.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.ReportPopup
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.user.export.model.UserLevel

import dev.chrisbanes.haze.HazeState

import kotlin.time.Instant

import kotlinx.coroutines.flow.Flow

/**
 * Sample chat history. Every entry shares one sessionId and the speakers alternate HUMAN and BOT.
 * The messageTime values are not in list order, and two pairs repeat (:38 and :42), so anything
 * that sorts by time meets ties. messageId values are all distinct.
 */
val mockChatHistoryList = listOf(
    ItemChatHistoryModel.Text(
        id = "nyrL4",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:42Z"),
        speakerType = SpeakerType.HUMAN,
        content = "You"
    ),
    ItemChatHistoryModel.Text(
        id = "kRrLg",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:38Z"),
        speakerType = SpeakerType.BOT,
        content = "    *He walks closer to the painting, his shadow falling across the red.* \"You paint your defiance. I just... live mine in the dark. In moments like this.\" *He turns to face you, his expression raw.* \"Elena asked me this morning what my favorite memory of us was. I told her it was a picnic by the lake. I lied. My favorite memory is the night you taught me how to mix that exact shade of crimson.\""
    ),
    
    ItemChatHistoryModel.Text(
        id = "xxr18",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:31Z"),
        speakerType = SpeakerType.HUMAN,
        content = "As our clandestine meeting approaches, my mind wanders to what's to come. The thrill is intoxicating...\nI hope you're as ready as I am."
    ),
    ItemChatHistoryModel.Text(
        id = "XmxqR",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:33Z"),
        speakerType = SpeakerType.BOT,
        content = "Try me and see if I'm ready...\n\n*the flirty messages are making her heart race, but she tries to focus on her tasks*\n\nI'll be ready...and waiting for you under that willow tree, just like you want. \n\n*the thought of being together like that makes her fingers slip, almost hitting wrong keys*\n\nGotta stay focused, Ayano...just a few more hours..."
    ),
    ItemChatHistoryModel.Text(
        id = "9QngK",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:36Z"),
        speakerType = SpeakerType.HUMAN,
        content = "*laughs at her eagerness* \nPatience, darling. The anticipation builds the pleasure. Every second matters. \nRemember, you can unleash everything tonight. No holding back."
    ),
    ItemChatHistoryModel.Text(
        id = "kRrLg1",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:38Z"),
        speakerType = SpeakerType.BOT,
        content = "No holding back...\n\n*re-reads his words, a shiver running down her spine*\n\nI understand. Every second until 11pm is agony...\n\n*smirk turns into a devilish grin*\n\nBut once I reach that willow tree, I'll rip off all the limits. I'll show you just how wild I can be."
    ),
    ItemChatHistoryModel.Text(
        id = "nyrL41",
        dialogueId = "gP0z2",
        createdAt = Instant.parse("2025-05-22T00:09:42Z"),
        speakerType = SpeakerType.HUMAN,
        content = "You've never seen anything like you, Ayano. And tonight...we'll make a memory neither will ever forget.\nJust you wait, my dark princess."
    ),
)


/**
 * Stateless apart from the report popup state. All message rendering, scrolling and per-message
 * callbacks are handled by ChatListScrollContent. The three report-reason UiState parameters are
 * not passed to the child; they are only read when the popup is shown. They default to loading, so
 * the popup shows a loading state unless the caller supplies results.
 */
@Composable
fun ChatListView(
    modifier: Modifier = Modifier,
    heightFriction: Float = 1f,
    hazeState: HazeState,
    chatHistoryList: List<ItemChatHistoryModel>,
    sentMessage: Boolean,
    scrollState: LazyListState,
    botUnlockImage: Boolean=false,
    userLevel: UserLevel,
    botIsMale: Boolean =false,
    botGender: BotGender? = BotGender.FEMALE,
    botName: String? ="",
    botAvatarUrl: String? = null,
    isVip: Boolean = false,
    generatePanelOpen: Boolean = false,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    unlockMomentCoin: Int?,
    editingMessageSubId: String? = null,
    intimacyLevelStrings: List<String>,
    isStoryMode: Boolean = false,
    busyCardMessageIds: Set<String> = emptySet(),
    onCardAction: (messageId: String, card: ChatCard) -> Unit,
    onImageClick: (ImageClickModel) -> Unit = {},
    onUnlockAllImage: () -> Unit = {},
    onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit = { _, _, _, _ -> },
    onGenerateVideoClick: (String, String?, String?) -> Unit = { _, _, _ -> },
    onDislikeClick: (List<ReportReason>, String, String, String, ReportType, Boolean) -> Unit = { _, _, _, _, _, _ -> },
    onLikeClick: (String, String, ReportType, Boolean) -> Unit = { _, _, _, _ -> },
    onStoryEntryClick: (ItemChatHistoryModel.StoryEntry) -> Unit = { },
    onIntimacyUpgradeClick: (Boolean) -> Unit = { },
    onChatModeSwitchNoticeClick: () -> Unit = { },
    onRegenerateClick: (ItemChatHistoryModel.Text, String) -> Unit = { _, _ -> },
    onGenMomentClick: (String) -> Unit = {},
    onSaveEdit: (msgId: String, newText: String, subId: String, text: ItemChatHistoryModel.Text) -> Unit = { _, _, _, _ -> },
    onVersionSwitch: (msgId: String, subId: String, sessionId: String, failedAssistantSubIds: List<String>, index: Int) -> Unit,
    onCandidateExposed: (sessionId: String, msgId: String, exposedAtMs: Long) -> Unit = { _, _, _ -> },
    onUnlockClick: (String) -> Unit = {},
    onNsfwBlurShown: (String) -> Unit = {},
    onRouteToMember: (MemberEntryType,String) -> Unit = {_,_->},
    onExpandHalfBackground: () -> Unit = {},
    onHideFullBackground: () -> Unit = {},
    onUpdateEditingMessageSubId: (String?) -> Unit = {},
    onExpandHintClick: (String) -> Unit = {},
    onOpenNotificationClick: () -> Unit = {},
    onBacktrack: (String, String) -> Unit = { _,_ -> },
    markAnimationPlayed: (String) -> Unit = {},
    markImageHintAnimationAsPlayed: (String) -> Unit = {},
    onTrackIntimacyHintShow: () -> Unit = {},
    onTrackMomentLoadFailed: (String) -> Unit = {},
    currentPlayingAudioId: String? = null,
    isPlaying: Boolean = false,
    onPlayAudio: (messageId: String, fileUrl: String) -> Unit = { _, _ -> },
    chatContentReportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    chatImageReportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    chatVideoImageReportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    scrollToBottomEvent: Flow<ScrollToBottomEvent>? = null,
    onboardingImageGuideId: String? = null,
    onOnboardingImagePlaced: ((localOffset: Offset, size: IntSize) -> Unit)? = null,
    inOnboarding: Boolean = false,
    showImageGuide: Boolean = false,
) {
// 添加状态来跟踪举报类型和举报ID
    val reportType = remember { mutableStateOf<ReportType?>(null) }
    // Null until the child first reports something. It is only ever overwritten by the next report
    // and is never cleared, even when the popup closes.
    val reportId = remember { mutableStateOf<String?>(null) }
    // Holds the reported message content next to its id. The popup's submit reads both before it
    // calls onDislikeClick.
    val reportContent = remember { mutableStateOf<String?>(null) }

// 创建一个回调函数来获取举报ID和内容
    val handleReportSubmit: (ReportType, String, String) -> Unit = { type, id, content ->
        reportId.value = id
        reportContent.value = content
        reportType.value = type
    }

    // The caller's onDislikeClick is still passed down for direct dislikes. Reports started inside
    // the list, however, go to handleReportSubmit, not to the caller. They only reach the caller
    // after the user confirms reasons in the popup. showGuide is forced off while inOnboarding is
    // true.
    ChatListScrollContent(
        modifier = modifier,
        heightFriction = heightFriction,
        hazeState = hazeState,
        chatHistoryList = chatHistoryList,
        sentMessage = sentMessage,
        scrollState = scrollState,
        botUnlockImage = botUnlockImage,
        userLevel = userLevel,
        botIsMale = botIsMale,
        botGender = botGender,
        botName = botName,
        botAvatarUrl = botAvatarUrl,
        isVip = isVip,
        showScrollToBottomButton = !inOnboarding,
        generatePanelOpen = generatePanelOpen,
        unlockCoin = unlockCoin,
        unlockGreetingCoin = unlockGreetingCoin,
        unlockMomentCoin = unlockMomentCoin,
        editingMessageSubId = editingMessageSubId,
        intimacyLevelStrings = intimacyLevelStrings,
        isStoryMode = isStoryMode,
        busyCardMessageIds = busyCardMessageIds,
        onCardAction = onCardAction,
        onImageClick = onImageClick,
        onUnlockAllImage = onUnlockAllImage,
        onUnlockSingleImage = onUnlockSingleImage,
        onGenerateVideoClick = onGenerateVideoClick,
        onDislikeClick = onDislikeClick,
        onLikeClick = onLikeClick,
        onStoryEntryClick = onStoryEntryClick,
        onIntimacyUpgradeClick = onIntimacyUpgradeClick,
        onChatModeSwitchNoticeClick = onChatModeSwitchNoticeClick,
        onRegenerateClick = onRegenerateClick,
        onGenMomentClick = onGenMomentClick,
        onSaveEdit = onSaveEdit,
        onVersionSwitch = onVersionSwitch,
        onCandidateExposed = onCandidateExposed,
        onUnlockClick = onUnlockClick,
        onNsfwBlurShown = onNsfwBlurShown,
        onRouteToMember = onRouteToMember,
        onExpandHalfBackground = onExpandHalfBackground,
        onHideFullBackground = onHideFullBackground,
        onUpdateEditingMessageSubId = onUpdateEditingMessageSubId,
        onExpandHintClick = onExpandHintClick,
        onOpenNotificationClick = onOpenNotificationClick,
        onBacktrack = onBacktrack,
        markAnimationPlayed = markAnimationPlayed,
        markImageHintAnimationAsPlayed = markImageHintAnimationAsPlayed,
        onTrackIntimacyHintShow = onTrackIntimacyHintShow,
        onTrackMomentLoadFailed = onTrackMomentLoadFailed,
        currentPlayingAudioId = currentPlayingAudioId,
        isPlaying = isPlaying,
        onPlayAudio = onPlayAudio,
        onShowReportDialog = handleReportSubmit,
        scrollToBottomEvent = scrollToBottomEvent,
        onboardingImageGuideId = onboardingImageGuideId,
        onOnboardingImagePlaced = onOnboardingImagePlaced,
        inOnboarding = inOnboarding,
        showImageGuide = showImageGuide
    )

    // Copying the state value into a local gives a non-null smart cast for the when and the popup.
    // It also fixes the type that the submit lambda later passes to onDislikeClick as the one that
    // opened the popup.
    val guideCurrent = reportType.value
    // The popup exists only while reportType is non-null. Setting it back to null, on submit or on
    // dismiss, is the only way it closes.
    if (guideCurrent!=null) {
        // Chooses which reasons list the popup shows. ChatContent, ChatImage and ChatVideoImage
        // each read their own state from the caller.
        val currentState = when (guideCurrent) {
            // Chat text reports use the reasons state for chat content.
            ReportType.ChatContent -> chatContentReportReasonsState
            // Image reports use the separate image reasons state.
            ReportType.ChatImage -> chatImageReportReasonsState
            // Video-image reports have their own reasons state. Any other ReportType falls to the
            // else branch, which gives an empty success list. The popup then shows no tags instead
            // of waiting on a load.
            ReportType.ChatVideoImage -> chatVideoImageReportReasonsState
            else -> UiState.success(emptyList())
        }

        // The submit lambda ignores its third argument. It passes the selected reasons, the
        // free-text problems, the stored id and content, and the type to onDislikeClick, with a
        // constant true last. The call happens only if both the stored id and the stored content
        // are non-null. Otherwise nothing is called and the popup stays open.
        ReportPopup(
            reportType = guideCurrent,
            reportReasonsState = currentState,
            onReport = { reportReasons, otherProblems, _ ->
                reportId.value?.let { id ->
                    reportContent.value?.let { content ->
                        onDislikeClick(
                            reportReasons,
                            otherProblems,
                            id,
                            content,
                            guideCurrent,
                            true
                        )
                        // Clearing the type after forwarding closes the popup on the next
                        // recomposition. Because this line sits inside both let blocks, a missing
                        // id or content leaves reportType set.
                        reportType.value = null
                    }
                }
            },
            onDismiss = {
                reportType.value = null
            }
        )
    }
}


/**
 * ChatList Preview
 */
@ThemePreviews
@Composable
private fun PreviewChatListView() {
  // AppTheme is given no content, so this preview draws only the theme wrapper and never calls
  // ChatListView.
  AppTheme {
  }
}
