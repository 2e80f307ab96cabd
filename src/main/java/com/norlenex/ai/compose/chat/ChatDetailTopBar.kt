/*
 * Draws the one-row header of a chat screen: a back button, a single-line title, a mode chip, a
 * memory chip and a settings button. The title always shows, while the back button and the three
 * trailing controls slide and fade in through AnimatedVisibility when showFunctions becomes true.
 * Most parameters pass straight through to ChatMemoryPopup or ChatDetailSettingSheet. The bar
 * keeps only two pieces of local state: whether the memory popup is open and whether the settings
 * sheet is open.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.icons.iconpack.MoreVert
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.memory.ChatMemoryPopup
import com.norlenex.ai.resources.R

/**
 * Stateless apart from the two open flags, so the caller owns all option values and must feed each
 * change back through the matching on...Change callback. Otherwise a toggle in the settings sheet
 * will not stay flipped.
 */
@Composable
fun ChatDetailTopBar(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit,
    isSendingMessage: Boolean,
    isVip: Boolean,
    memoryEnabled: Boolean = false,
    coin: Long?,
    topicList: List<TopicModel>,
    onCoinClick: (Boolean, String) -> Unit = {_, _ ->},
    botIsUser: Boolean = false,
    hasIntimacy: Boolean = true,
    onVoiceSelectClick: () -> Unit = {},
    onSaveAvatarClick: () -> Unit = {},
    onStartNewDialogueClick: () -> Unit = {},
    onDeleteDialogueClick: () -> Unit = {},
    onReportCharacterClick: () -> Unit = {},
    onShowMemoryClick: () -> Unit = {},
    optionReceiveVoice: Boolean,
    onOptionReceiveVoiceChange: (Boolean) -> Unit,
    optionReceiveIntimacyTips: Boolean,
    onOptionReceiveIntimacyTipsChange: (Boolean) -> Unit,
    optionChatMessageReveal: Boolean,
    onOptionChatMessageRevealChange: (Boolean) -> Unit,
    isStoryMode: Boolean = false,
    onResetDialogueClick: () -> Unit = {},
    onReportStoryClick: () -> Unit = {},
    onVipClick: (MemberEntryType, String) -> Unit = { _, _ -> },
    onTrackMemoryView: () -> Unit = {},
    onTrackMemoryClick: () -> Unit = {},
    getText: (String) -> String = { it },
    isOnboardingMode: Boolean = false,
    showFunctions: Boolean = true,
) {
    // Mirrors the slide directions so that the back button enters from the start edge and the
    // trailing controls from the end edge, whatever the layout direction.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Fixed 48dp height minus 8dp top and bottom padding leaves 32dp of content height, so the
    // 24dp chips and button sit vertically centered with room to spare.
    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.sw_48dp))
            .padding(
                start = dimensionResource(id = R.dimen.sw_8dp),
                top = dimensionResource(id = R.dimen.sw_8dp),
                end = dimensionResource(id = R.dimen.sw_16dp),
                bottom = dimensionResource(id = R.dimen.sw_8dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The offset lambda receives the content's full width, so -it in left-to-right layout
        // starts the button one full width to the left of its resting place. In right-to-left
        // layout, +it starts it one full width to the right.
        AnimatedVisibility(
            visible = showFunctions,
            enter = slideInHorizontally(
                initialOffsetX = { if (isRtl) it else -it }
            ) + fadeIn()
        ) {
            // The 4dp end padding is the only gap between the button and the title in normal mode.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .padding(end = dimensionResource(id = R.dimen.sw_4dp))
                    .size(dimensionResource(id = R.dimen.sw_24dp))
            ) {
                Icon(
                    imageVector = IconPack.ArrowLeft,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    tint = Color.White,
                )
            }
        }

        // weight(1f) gives the title whatever width the fixed-size controls leave, so a long title
        // ellipsizes on one line instead of pushing the chips out of the row. The font size takes
        // the resource's Dp number and reuses it as sp. In onboarding mode the title gets an extra
        // 4dp start inset.
        AppThemeText(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResource(id = R.dimen.sw_15sp).value.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f).padding(
                start = if (isOnboardingMode) dimensionResource(id = R.dimen.sw_4dp) else 0.dp
            )
        )

        // Uses the opposite sign from the back button, so this group arrives from the end edge:
        // from the right in left-to-right layout, from the left in right-to-left layout.
        AnimatedVisibility(
            visible = showFunctions,
            enter = slideInHorizontally(
                initialOffsetX = { if (isRtl) -it else it }
            ) + fadeIn()
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Model/Topic Mode
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                // A pill-shaped chip with a 60%-alpha mask background. A click only forwards to
                // onShowMemoryClick and changes no state held here.
                Row(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.sw_24dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.blackMask.copy(alpha = 0.6f))
                        .clickable { onShowMemoryClick() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 1dp, 4dp and 8dp spacers inside the chip set its inner padding around
                    // the 22dp icon and the label.
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_1dp)))

                    Image(
                        painter = painterResource(R.drawable.ic_topic_model),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(id = R.dimen.sw_22dp))
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_4dp)))

                    // The label comes from the first topic with isSelected set. If that topic has
                    // an i18n key, getText(key) is used when it returns non-empty text; otherwise
                    // subTopic is used, and "Mode" is the last fallback. For example, a key that
                    // translates to "" with subTopic "Story" gives "Story", and an empty topicList
                    // gives "Mode". With the default getText the key itself is shown.
                    val selectedModel = topicList.find { it.isSelected }
                    val displayTopicName = selectedModel?.let { model ->
                        model.subTopicI18nKey?.let { key ->
                            val translated = getText(key)
                            if (translated.isNotEmpty()) translated else (model.subTopic ?: "Mode")
                        } ?: (model.subTopic ?: "Mode")
                    } ?: "Mode"

                    AppThemeText(
                        text = displayTopicName,
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(id = R.dimen.sw_13sp).value.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = dimensionResource(id = R.dimen.sw_13sp).value.sp
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                }
            }
        }
        // Memory
        AnimatedVisibility(
            visible = showFunctions,
            enter = slideInHorizontally(
                initialOffsetX = { if (isRtl) -it else it }
            ) + fadeIn()
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                // Remembered inside the AnimatedVisibility content, so this flag is lost and reset
                // to false once the content leaves composition after showFunctions turns false.
                var showMemoryPopup by remember { mutableStateOf(false) }
                // Composed on every pass with a visibility flag rather than inside an if, and it
                // closes itself through onDismissRequest clearing the flag.
                ChatMemoryPopup(
                    visible = showMemoryPopup,
                    onDismissRequest = { showMemoryPopup = false },
                    memoryEnabled = memoryEnabled,
                    onVipClick = onVipClick,
                    onTrackMemoryClick = onTrackMemoryClick
                )
                Row(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.sw_24dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.blackMask.copy(alpha = 0.6f))
                        .clickable {
                            // Opening the popup and reporting the view happen in the same click,
                            // so every open of the popup produces one onTrackMemoryView call.
                            showMemoryPopup = true
                            onTrackMemoryView()
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_1dp)))
                    // The icon is the only part of the chip that reflects memoryEnabled; the label
                    // is always the same string resource.
                    Image(
                        painter = painterResource(if (memoryEnabled) R.drawable.ic_memory_enabled else R.drawable.ic_memory_disabled),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(id = R.dimen.sw_22dp))
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_4dp)))
                    AppThemeText(
                        text = stringResource(R.string.chat_memory),
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(id = R.dimen.sw_13sp).value.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = dimensionResource(id = R.dimen.sw_13sp).value.sp
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                }
            }
        }
        // Sits outside the AnimatedVisibility blocks, so this 8dp gap stays in the row even while
        // the controls are hidden.
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
        // Declared outside the animated block, unlike showMemoryPopup, so it survives the button
        // hiding. If showFunctions goes false and back to true while this flag is still true, the
        // sheet shows again.
        var showSettings by remember { mutableStateOf(false) }
        AnimatedVisibility(
            visible = showFunctions,
            enter = slideInHorizontally(
                initialOffsetX = { if (isRtl) -it else it }
            ) + fadeIn()
        ) {
            // A 24dp circular button. Tapping it only sets the flag; the sheet itself is composed
            // below as a child of this Box.
            Box(
                modifier =
                    Modifier
                    .size(dimensionResource(id = R.dimen.sw_24dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.blackMask.copy(alpha = 0.6f))
                    .clickable {
                        showSettings = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = IconPack.MoreVert,
                    contentDescription = null,
                    modifier = Modifier.height(dimensionResource(id = R.dimen.sw_13dp)),
                    tint = MaterialTheme.colorScheme.onBlackMask
                )

                // The sheet exists in composition only while showSettings is true; its onDismiss
                // clears the flag and removes it. The coin click is wrapped so that onCoinClick
                // always receives true and the fixed source string.
                if (showSettings) {
                    ChatDetailSettingSheet(
                        onDismiss = { showSettings = false },
                        isSendingMessage = isSendingMessage,
                        isStoryMode = isStoryMode,
                        botIsUser = botIsUser,
                        hasIntimacy = hasIntimacy,
                        coin = coin,
                        onClickCoin = { onCoinClick(true, "chat_page_btn") },
                        optionReceiveVoice = optionReceiveVoice,
                        onOptionReceiveVoiceChange = onOptionReceiveVoiceChange,
                        optionReceiveIntimacyTips = optionReceiveIntimacyTips,
                        onOptionReceiveIntimacyTipsChange = onOptionReceiveIntimacyTipsChange,
                        optionChatMessageReveal = optionChatMessageReveal,
                        onOptionChatMessageRevealChange = onOptionChatMessageRevealChange,
                        onSaveAvatarClick = onSaveAvatarClick,
                        onReportCharacterClick = onReportCharacterClick,
                        onStartNewDialogueClick = onStartNewDialogueClick,
                        onDeleteDialogueClick = onDeleteDialogueClick,
                        onResetDialogueClick = onResetDialogueClick,
                        onReportStoryClick = onReportStoryClick,
                        onVoiceSelectClick = onVoiceSelectClick
                    )
                }
            }
        }
    }
}

/**
 * Holds the three options in local state so that toggles in the preview's settings sheet actually
 * flip. The very long title exercises the one-line ellipsis, and the empty topicList makes the
 * mode chip fall back to "Mode".
 */
@ThemePreviews
@Composable
fun ChatDetailTopBarPreview() {
    var optionReceiveVoice by remember { mutableStateOf(true) }
    var optionReceiveIntimacyTips by remember { mutableStateOf(true) }
    var optionChatMessageReveal by remember { mutableStateOf(false) }

    AppTheme(
        useDynamicColor = false
    ) {
        Box(
            modifier = Modifier.background(MaterialTheme.colorScheme.blackMask),
            contentAlignment = Alignment.TopStart
        ) {
            // Arguments not given here, such as memoryEnabled, isStoryMode and showFunctions, take
            // their defaults, so the preview shows the disabled memory icon with all controls
            // visible.
            ChatDetailTopBar(
                title = "ChatChatChatChatChatChatChatChatChatChatChatChatChatChatChatChatChatChatChat",
                onBackClick = {},
                isSendingMessage = true,
                isVip = true,
                coin = 3000,
                topicList = emptyList(),
                onCoinClick = {_, _->},
                onVoiceSelectClick = {},
                onSaveAvatarClick = {},
                onStartNewDialogueClick = {},
                onDeleteDialogueClick = {},
                onReportCharacterClick = {},
                onShowMemoryClick = {},
                optionReceiveVoice = optionReceiveVoice,
                onOptionReceiveVoiceChange = { optionReceiveVoice = it },
                optionReceiveIntimacyTips = optionReceiveIntimacyTips,
                onOptionReceiveIntimacyTipsChange = { optionReceiveIntimacyTips = it },
                optionChatMessageReveal = optionChatMessageReveal,
                onOptionChatMessageRevealChange = { optionChatMessageReveal = it }
            )
        }
    }
}
