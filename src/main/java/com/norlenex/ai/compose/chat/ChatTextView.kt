/*
 * Draws one message bubble, its long-press popup, an inline editor and the row of actions under
 * it, and reports every user action through callbacks without changing the message itself. The
 * shown text, like state and sub id come from the candidate at the clamped index, and fall back to
 * the message's own fields when that entry is not a result. Only the popup visibility and the
 * draft text are held here. The editing target comes from the caller through editingMessageSubId
 * and changes only through onUpdateEditingMessageSubId. Two effects report how long each candidate
 * stayed on screen and when a blurred message is shown.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.CustomMarkdownText
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.icons.iconpack.Edit
import com.norlenex.ai.comp.component.icons.iconpack.Refresh
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textEmphasis
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chats.ChatPopup
import com.norlenex.ai.resources.R
import kotlin.time.Clock

/**
 * One text message. A bot reply shows the candidate picked by localIndex when it has several,
 * with arrows to switch between them, and a rebuild button when it may be regenerated. A long press
 * opens the popup (copy, like and dislike of a bot reply, backtrack). A message may be edited in
 * place: the edit icon marks it as the one being edited, and Save hands the new text on.
 * Likes, dislikes and edits name the shown candidate by its sub id.
 */
@Composable
fun ChatTextView(
    modifier: Modifier = Modifier,
    isHuman: Boolean,
    inOnboarding: Boolean,
    chatModel: ItemChatHistoryModel.Text,
    isStoryMode: Boolean,
    isVip: Boolean,
    isFirstMessage: Boolean,
    editingMessageSubId: String?,
    onTap: () -> Unit,
    onDislikeClick: (messageSubId: String, content: String, selected: Boolean) -> Unit,
    onLikeClick: (messageSubId: String, content: String, selected: Boolean) -> Unit,
    onCopyClick: (String) -> Unit,
    onRegenerateClick: (ItemChatHistoryModel.Text, String) -> Unit,
    onGenMomentClick: (String) -> Unit,
    onSaveEdit: (String, String, String, ItemChatHistoryModel.Text) -> Unit,
    onVersionSwitch: (String, String, String, List<String>, Int) -> Unit,
    onUpdateEditingMessageSubId: (String?) -> Unit,
    onBacktrack: (String, String) -> Unit,
    onCandidateExposed: (String, String, Long) -> Unit,
    onUnlockClick: (String) -> Unit,
    onNsfwBlurShown: (String) -> Unit,
) {
    val candidates = chatModel.regenerateHistory
    // localIndex is clamped to the list's bounds, so an out-of-range index cannot overflow. With 3
    // candidates and localIndex 5 it gives 2. With an empty list the upper bound is coerced up to
    // 0, so the index is 0.
    val index = chatModel.localIndex.coerceIn(0, (candidates.size - 1).coerceAtLeast(0))
    // getOrNull with the safe cast gives null for an empty list or an entry that is not a Result.
    // In that case each field below falls back to the message itself.
    val candidate = candidates.getOrNull(index) as? RegenerateText.Result
    val subId = candidate?.remoteId ?: chatModel.remoteId
    val content = candidate?.content ?: chatModel.content
    val isLiked = candidate?.isLiked ?: chatModel.isLiked
    val isDisliked = candidate?.isDisliked ?: chatModel.isDisliked
    // Editing is matched against the shown candidate's sub id, so switching to another candidate
    // takes this bubble out of edit mode. A null editingMessageSubId means nothing is being
    // edited.
    val isEditing = editingMessageSubId != null && editingMessageSubId == subId
    var showPopup by remember { mutableStateOf(false) }

    // The time a candidate stays on screen is reported when another one replaces it.
    if (!isHuman && candidates.size > 1) {
        // Keyed on subId, so switching candidates disposes the old effect, which reports the old
        // candidate, and starts a new one with a fresh start time. The effect is also disposed
        // when the bubble leaves the composition or the list drops to one candidate.
        DisposableEffect(subId) {
            val shownAt = Clock.System.now()
            onDispose {
                // The message id goes with the candidate's sub id. A candidate shown for two and a
                // half seconds reports 2500.
                onCandidateExposed(chatModel.remoteId, subId, (Clock.System.now() - shownAt).inWholeMilliseconds)
            }
        }
    }
    if (chatModel.showNSFWCover) {
        // Keyed on the message id, so the report runs once each time the cover enters composition
        // for that message, not on every recomposition.
        LaunchedEffect(chatModel.remoteId) { onNsfwBlurShown(chatModel.remoteId) }
    }

    val bubbleColor = if (isHuman) {
        MaterialTheme.colorScheme.subTitleText.copy(0.9f)
    } else {
        MaterialTheme.colorScheme.blackMask.copy(0.9f)
    }
    val textStyle = MaterialTheme.typography.chatBotTextStyle.copy(color = MaterialTheme.colorScheme.onBlackMask)
    Column(
        modifier = modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
        horizontalAlignment = if (isHuman) Alignment.End else Alignment.Start,
    ) {
        Box {
            // The popup shares the Box with the bubble. Like and dislike are null for the user's
            // own messages or when feedback is not allowed. Backtrack is null in onboarding or
            // when it is not allowed. Each given action closes the popup before calling out.
            ChatPopup(
                visible = showPopup,
                onDismissRequest = { showPopup = false },
                isMe = isHuman,
                isLiked = isLiked,
                isDisliked = isDisliked,
                onLikeClick = if (isHuman || !chatModel.canShowFeedbackButton) null else { liked ->
                    showPopup = false
                    // the popup passes the current state: a tap on an unliked reply likes it
                    onLikeClick(subId, content, !liked)
                },
                onDislikeClick = if (isHuman || !chatModel.canShowFeedbackButton) null else { selected ->
                    showPopup = false
                    // as for the like: a tap on a reply not yet disliked opens the report form
                    onDislikeClick(subId, content, !selected)
                },
                onCopyClick = {
                    showPopup = false
                    onCopyClick(content)
                },
                onBacktrackClick = if (chatModel.canShowBacktrackButton && !inOnboarding) {
                    {
                        showPopup = false
                        onBacktrack(chatModel.remoteId, subId)
                    }
                } else {
                    null
                },
            )
            Box(
                modifier = Modifier
                    .widthIn(max = dimensionResource(R.dimen.sw_300dp))
                    .background(bubbleColor, RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)))
                    .pointerInput(chatModel.remoteId, isEditing, chatModel.isWaitingResponse, onTap) {
                        detectTapGestures(
                            onTap = { onTap() },
                            onLongPress = { if (!isEditing && !chatModel.isWaitingResponse) showPopup = true },
                        )
                    }
                    .padding(dimensionResource(R.dimen.sw_12dp)),
            ) {
                if (isEditing) {
                    // The draft starts from the shown content and is remembered per sub id, so it
                    // resets when another candidate becomes the edited one. A content change for
                    // the same sub id does not reset it.
                    var editedText by remember(subId) { mutableStateOf(content) }
                    Column {
                        BasicTextField(
                            value = editedText,
                            onValueChange = { editedText = it },
                            textStyle = textStyle,
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.onBlackMask),
                        )
                        Row(
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_8dp)),
                            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        ) {
                            AppThemeText(
                                text = stringResource(R.string.user_cancel),
                                modifier = Modifier.clickable { onUpdateEditingMessageSubId(null) },
                                color = MaterialTheme.colorScheme.onBlackMask,
                            )
                            AppThemeText(
                                text = stringResource(R.string.global_save),
                                modifier = Modifier.clickable(enabled = editedText.isNotBlank()) {
                                    onUpdateEditingMessageSubId(null)
                                    onSaveEdit(chatModel.remoteId, editedText, subId, chatModel)
                                },
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                } else {
                    CustomMarkdownText(
                        markdown = content,
                        modifier = if (chatModel.showNSFWCover) Modifier.blur(dimensionResource(R.dimen.sw_8dp)) else Modifier,
                        style = textStyle,
                        emphasisColor = MaterialTheme.colorScheme.textEmphasis,
                    )
                    if (chatModel.showNSFWCover) {
                        AppThemeText(
                            text = stringResource(R.string.chat_unlock),
                            modifier = Modifier
                                .align(Alignment.Center)
                                .clickable { onUnlockClick(chatModel.remoteId) },
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }

        // Actions under the bubble: candidate switch, rebuild and edit for bot replies.
        if (!isHuman && !isEditing && !chatModel.isWaitingResponse) {
            Row(
                modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_4dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            ) {
                if (candidates.size > 1) {
                    // A target whose entry is not a Result is ignored. The others list holds every
                    // result id except the new one, so it includes the current one. With ids a, b,
                    // c, a shown and target 1, the call gets chatModel.id, b, a, [a, c] and 1.
                    val switchTo: (Int) -> Unit = { target ->
                        val next = candidates.getOrNull(target) as? RegenerateText.Result
                        if (next != null) {
                            val others = candidates.filterIsInstance<RegenerateText.Result>()
                                .map { it.remoteId }
                                .filter { it != next.remoteId }
                            onVersionSwitch(chatModel.id, next.remoteId, subId, others, target)
                        }
                    }
                    Icon(
                        imageVector = IconPack.ArrowLeft,
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_16dp))
                            .clickable(enabled = index > 0) { switchTo(index - 1) },
                        tint = MaterialTheme.colorScheme.onBlackMask,
                    )
                    // The counter is 1-based, so index 1 of 3 candidates shows 2/3.
                    AppThemeText(
                        text = "${index + 1}/${candidates.size}",
                        color = MaterialTheme.colorScheme.onBlackMask,
                    )
                    Icon(
                        imageVector = IconPack.ArrowRight,
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_16dp))
                            .clickable(enabled = index < candidates.size - 1) { switchTo(index + 1) },
                        tint = MaterialTheme.colorScheme.onBlackMask,
                    )
                }
                if (chatModel.canRegenerateLocally && !inOnboarding) {
                    Icon(
                        imageVector = IconPack.Refresh,
                        contentDescription = stringResource(R.string.chat_rebuild),
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_16dp))
                            .clickable { onRegenerateClick(chatModel, subId) },
                        tint = MaterialTheme.colorScheme.onBlackMask,
                    )
                }
                if (chatModel.canEditLocally && !inOnboarding) {
                    Icon(
                        imageVector = IconPack.Edit,
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_16dp))
                            .clickable { onUpdateEditingMessageSubId(subId) },
                        tint = MaterialTheme.colorScheme.onBlackMask,
                    )
                }
            }
            // The gallery link sits outside the Row, on its own line below it. Besides the row's
            // conditions, it also needs canGenMomentImage, and it is hidden in story mode and in
            // onboarding.
            if (chatModel.canGenMomentImage && !isStoryMode && !inOnboarding) {
                AppThemeText(
                    text = stringResource(R.string.chat_gallery),
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.sw_4dp))
                        .clickable { onGenMomentClick(chatModel.remoteId) },
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
