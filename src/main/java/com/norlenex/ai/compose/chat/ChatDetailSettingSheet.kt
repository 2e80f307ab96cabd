/*
 * Shows a chat's settings menu as a modal bottom sheet, with a header row holding the coin balance
 * followed by a list of switch rows and action rows. ChatDetailSettingSheet builds the row list
 * from its mode flags and callbacks, wraps it in the sheet and hands it to
 * ChatDetailSettingContent, which draws one row per ChatDetailSettingItem. Toggle rows report each
 * flip through onCheckedChange. Button rows and the coin header run their callback and then
 * onDismiss, so the sheet closes after the action. While isSendingMessage is true, Button rows
 * whose doNotResponseWhenGenerating returns true cannot be clicked.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.foundation.BottomSheetDarkNavBarEffect
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconCombineModel
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ChatMessage
import com.norlenex.ai.comp.component.icons.iconpack.Delete
import com.norlenex.ai.comp.component.icons.iconpack.ImageSave
import com.norlenex.ai.comp.component.icons.iconpack.MorePadding
import com.norlenex.ai.comp.component.icons.iconpack.Report
import com.norlenex.ai.comp.component.icons.iconpack.Restart
import com.norlenex.ai.comp.component.icons.iconpack.VoiceMessageBell
import com.norlenex.ai.comp.component.icons.iconpack.VoiceSelect
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.comp.theme.themeOnBlackSurface
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

/**
 * Describes one row of the settings sheet; the case decides whether the row ends in a switch or in
 * a tappable more icon.
 */
@Immutable
sealed interface ChatDetailSettingItem {
    /**
     * Label as a composable lambda, called during composition so the string resource resolves
     * under the current configuration.
     */
    val text: @Composable () -> String
    /**
     * Leading icon; when null the row draws no icon and the label starts at the row's start edge.
     */
    val icon: IconCombineModel?
    val desc: @Composable () -> String?
    val doNotResponseWhenGenerating: () -> Boolean

    /**
     * Row ending in a switch: checked seeds the switch and onCheckedChange receives every new
     * value. The content never reads doNotResponseWhenGenerating for this case, so switches stay
     * usable while a message is being sent.
     */
    @Immutable
    data class Toggle(
        val checked: Boolean,
        override val text: @Composable () -> String,
        override val icon: IconCombineModel,
        override val desc: @Composable () -> String? = { null },
        override val doNotResponseWhenGenerating: () -> Boolean = { false },
        val onCheckedChange: (Boolean) -> Unit
    ) : ChatDetailSettingItem

    /**
     * Row whose trailing icon runs onClick and then dismisses the sheet. If
     * doNotResponseWhenGenerating returns true, the icon is disabled while isSendingMessage is
     * true.
     */
    @Immutable
    data class Button(
        override val text: @Composable () -> String,
        override val icon: IconCombineModel?,
        override val desc: @Composable () -> String? = { null },
        override val doNotResponseWhenGenerating: () -> Boolean = { false },
        val onClick: () -> Unit
    ) : ChatDetailSettingItem
}

/**
 * Hosts the settings in a modal sheet and picks rows from the mode flags. Story mode drops voice,
 * save avatar and delete, and swaps start-new and report-character for reset and report-story.
 * botIsUser adds voice select. The intimacy switch needs botIsUser false, no story mode and
 * hasIntimacy true. Example: isStoryMode=false, botIsUser=false, hasIntimacy=true gives three
 * switches and four buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatDetailSettingSheet(
    onDismiss: () -> Unit,
    // block any menu action while sending message
    isSendingMessage: Boolean,
    isStoryMode: Boolean,
    botIsUser: Boolean,
    hasIntimacy: Boolean,
    coin: Long?,
    onClickCoin: () -> Unit,
    optionReceiveVoice: Boolean,
    onOptionReceiveVoiceChange: (Boolean) -> Unit,
    optionReceiveIntimacyTips: Boolean,
    onOptionReceiveIntimacyTipsChange: (Boolean) -> Unit,
    optionChatMessageReveal: Boolean,
    onOptionChatMessageRevealChange: (Boolean) -> Unit,
    onSaveAvatarClick: () -> Unit,
    onReportCharacterClick: () -> Unit,
    onStartNewDialogueClick: () -> Unit,
    onDeleteDialogueClick: () -> Unit,
    onResetDialogueClick: () -> Unit,
    onReportStoryClick: () -> Unit,
    onVoiceSelectClick: () -> Unit,
) {
    // Tint for the vector icons; it is captured inside the remembered list below, so rows keep the
    // theme value read at first composition.
    val optionIconTintColor = MaterialTheme.colorScheme.themeOnBlackSurface

    // skipPartiallyExpanded makes the sheet open straight to its expanded state instead of
    // stopping at a half-height state.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // remember has no keys, so the list is built once when the sheet enters composition, and its
    // rows keep the flags, checked values and callbacks passed at that moment. takeIf yields null
    // when its condition fails and listOfNotNull drops those entries, so hidden rows leave no gap.
    val options = remember {
        mutableStateOf(listOfNotNull(
            ChatDetailSettingItem.Toggle(
                checked = optionReceiveVoice,
                text = { stringResource(R.string.user_receive_voice_msg) },
                icon = IconCombineModel.ImageVector(IconPack.VoiceMessageBell, optionIconTintColor),
                onCheckedChange = onOptionReceiveVoiceChange,
            ).takeIf { !isStoryMode },
            ChatDetailSettingItem.Toggle(
                checked = optionReceiveIntimacyTips,
                text = { stringResource(R.string.chat_detail_sheet_option_receive_intimacy_tips) },
                icon = IconCombineModel.Icon(R.drawable.intimate_full_heart_1),
                onCheckedChange = onOptionReceiveIntimacyTipsChange,
            ).takeIf { !botIsUser && !(isStoryMode) && hasIntimacy },
            ChatDetailSettingItem.Toggle(
                checked = optionChatMessageReveal,
                text = { stringResource(R.string.chat_detail_sheet_option_message_reveal_title) },
                icon = IconCombineModel.ImageVector(IconPack.ChatMessage, optionIconTintColor),
                desc = { stringResource(R.string.chat_detail_sheet_option_message_reveal_desc) },
                onCheckedChange = onOptionChatMessageRevealChange,
            ),
            ChatDetailSettingItem.Button(
                text = { stringResource(R.string.chat_voice_select) },
                icon = IconCombineModel.ImageVector(IconPack.VoiceSelect, optionIconTintColor),
                onClick = onVoiceSelectClick,
            ).takeIf { botIsUser },
            ChatDetailSettingItem.Button(
                text = { stringResource(R.string.chat_save_avatar) },
                icon = IconCombineModel.ImageVector(IconPack.ImageSave, optionIconTintColor),
                onClick = onSaveAvatarClick,
            ).takeIf { !isStoryMode },
            ChatDetailSettingItem.Button(
                text = {
                    stringResource(
                        if (!isStoryMode) R.string.chat_start_new_dialogue else R.string.chat_reset_dialogue
                    )
                },
                icon = IconCombineModel.ImageVector(IconPack.Restart, optionIconTintColor),
                onClick = if (!isStoryMode) onStartNewDialogueClick else onResetDialogueClick,
                doNotResponseWhenGenerating = { true }
            ),
            ChatDetailSettingItem.Button(
                text = {
                    stringResource(
                        if (!isStoryMode) R.string.chat_report_character else R.string.report_title_type_story
                    )
                },
                icon = IconCombineModel.ImageVector(IconPack.Report, optionIconTintColor),
                onClick = if (!isStoryMode) onReportCharacterClick else onReportStoryClick,
            ),
            ChatDetailSettingItem.Button(
                text = {
                    stringResource(R.string.chat_del_dialogue)
                },
                icon = IconCombineModel.ImageVector(IconPack.Delete, optionIconTintColor),
                onClick = onDeleteDialogueClick,
                doNotResponseWhenGenerating = { true }
            ).takeIf { !isStoryMode },
        ))
    }

    // Zero content window insets stop the sheet from applying system insets to its content; the
    // content adds navigationBarsPadding itself, so only the navigation bar height is reserved at
    // the bottom.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_16dp),
            topEnd = dimensionResource(R.dimen.sw_16dp),
        ),
        containerColor = MaterialTheme.colorScheme.themeBlackSurface,
        contentWindowInsets = { WindowInsets(0) },
        dragHandle = { ChatDetailDragHandler() },
    ) {
        // Receives the same color as containerColor below, so the effect works with the sheet's
        // own surface color.
        BottomSheetDarkNavBarEffect(MaterialTheme.colorScheme.themeBlackSurface)
        // Receives the list's current value; nothing in the sheet writes to that state after it is
        // built.
        ChatDetailSettingContent(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            onDismiss = onDismiss,
            isSendingMessage = isSendingMessage,
            coin = coin,
            onClickCoin = onClickCoin,
            options = options.value,
        )
    }
}

/**
 * Draws the header and rows without any sheet around them, so the preview can render it directly.
 * isSendingMessage only gates Button rows, and a null coin is passed to CoinContainerLite
 * unchanged.
 */
@Composable
private fun ChatDetailSettingContent(
    modifier: Modifier = Modifier,
    // block any menu action while sending message
    isSendingMessage: Boolean,
    onDismiss: () -> Unit,
    coin: Long? = null,
    onClickCoin: () -> Unit,
    options: List<ChatDetailSettingItem>,
) {
    // Logs the sending flag on first composition and again each time it changes, because the key
    // restarts the effect on every new value.
    LaunchedEffect(isSendingMessage) {
        AppLogger.i("ChatDetailSetting") { "isSendingMessage: $isSendingMessage" }
    }

    // Keyed on both callbacks, so a new onClickCoin or onDismiss from the caller yields a new
    // lambda instead of calling an old one.
    val onCoinClick = remember(onClickCoin, onDismiss) {
        {
            // The coin action runs first, then the sheet is closed.
            onClickCoin()
            onDismiss()
        }
    }
    // Horizontal padding is applied before verticalScroll, so the scrolling area is inset, and the
    // column scrolls when the rows outgrow the sheet height.
    Column(
        modifier = modifier
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
            .verticalScroll(rememberScrollState())
    ) {
        // The whole header, title and coin badge together, is one click target. The bottom padding
        // placed before clickable lies outside the touch area, while the vertical padding placed
        // after it is inside, so the hit area and ripple cover a band around the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.sw_4dp))
                .clickable(
                    onClick = debounceInteraction(onClick = onCoinClick)
                )
                .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the remaining width and pushes the coin badge to the
            // end of the row.
            AppThemeText(
                text = stringResource(R.string.chat_detail_setting_sheet_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.themeOnBlackSurface,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
            // Pill-shaped badge behind the coin count, using the same mask color as the drag
            // handle.
            Box(
                modifier = Modifier
                    .background(
                        color = MaterialTheme.colorScheme.bgOnBlackMask,
                        shape = CircleShape
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_6dp),
                        vertical = dimensionResource(R.dimen.sw_4dp),
                    )
            ) {
                CoinContainerLite(
                    currentCoins = coin,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    imageSize = dimensionResource(R.dimen.sw_14dp),
                )
            }
        }
        // Options
        options.forEach { option ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = dimensionResource(R.dimen.sw_16dp)),
            ) {
                // Icon, label and trailing control are spaced evenly, and the label's weight(1f)
                // pushes the switch or more icon to the row's end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Resource icons go through AsyncImage and keep their own colors, while vector
                    // icons are tinted with the model's tint.
                    when (val icon = option.icon) {
                        is IconCombineModel.Icon -> {
                            AsyncImage(
                                model = icon.icon,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.sw_14dp))
                            )
                        }

                        is IconCombineModel.ImageVector -> {
                            Icon(
                                imageVector = icon.imageVector,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.sw_14dp)),
                                tint = icon.tint,
                            )
                        }

                        // With no icon nothing is drawn and spacedBy adds no gap for it, so the
                        // label starts at the row's edge.
                        null -> {
                        }
                    }
                    // text() is called here in composition, resolving the string resource for the
                    // current locale.
                    AppThemeText(
                        text = option.text(),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.themeOnBlackSurface,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                    )
                    // The trailing control depends on which of the two item cases the row is.
                    when (option) {
                        is ChatDetailSettingItem.Toggle -> {
                            // Local switch state keyed on option.checked: a flip shows at once
                            // without waiting for the caller, and a different checked value on the
                            // item reseeds it. In the sheet the list is remembered, so
                            // option.checked keeps its first value and this local state holds
                            // later flips while the sheet stays composed.
                            val state = remember(option.checked) { mutableStateOf(option.checked) }
                            // scale(0.6f) shrinks the drawn switch, and size fixes its layout slot
                            // so the switch fits the small row.
                            Switch(
                                checked = state.value,
                                onCheckedChange = {
                                    state.value = it
                                    option.onCheckedChange(it)
                                },
                                modifier = Modifier
                                    .scale(0.6f)
                                    .size(
                                        width = dimensionResource(R.dimen.sw_32dp),
                                        height = dimensionResource(R.dimen.sw_16dp)
                                    ),
                                colors = SwitchDefaults.colors(
                                    uncheckedTrackColor = MaterialTheme.colorScheme.descriptionText,
                                    uncheckedBorderColor = MaterialTheme.colorScheme.surfaceVariant,
                                )
                            )
                        }

                        is ChatDetailSettingItem.Button -> {
                            // A button is clickable unless a message is being sent and the item
                            // opts in to blocking. Example: sending=true with the restart or
                            // delete row (flag true) gives false; sending=true with the report row
                            // (default false) gives true; sending=false always gives true.
                            val enabled = !(isSendingMessage) || !option.doNotResponseWhenGenerating()
                            // Runs the item's action and then closes the sheet; keyed on the item
                            // and onDismiss so a changed item or dismiss callback gets a fresh
                            // lambda.
                            val onItemClick = remember(option, onDismiss) {
                                {
                                    option.onClick()
                                    onDismiss()
                                }
                            }
                            // Only this small trailing icon box is clickable, not the label or the
                            // rest of the row. clip comes before clickable so the ripple stays
                            // inside the rounded corners, and the inner padding widens the target
                            // around the icon.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_4dp)))
                                    .clickable(
                                        enabled = enabled,
                                        onClick = debounceInteraction(onClick = onItemClick)
                                    )
                                    .padding(dimensionResource(R.dimen.sw_2dp))
                            ) {
                                // Color.Unspecified leaves the vector's own colors untinted.
                                Icon(
                                    imageVector = IconPack.MorePadding,
                                    contentDescription = null,
                                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                                    tint = Color.Unspecified,
                                )
                            }
                        }
                    }
                }
                // desc() returning null skips the description. Its sw_26dp start inset matches the
                // sw_14dp icon plus the sw_12dp row spacing, so when the row has an icon the
                // description lines up under the label.
                option.desc()?.let { desc ->
                    AppThemeText(
                        text = desc,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(R.dimen.sw_26dp),
                                top = dimensionResource(R.dimen.sw_8dp),
                            ),
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                    )
                }
            }
        }
        // Bottom gap after the last row, inside the scrolling area.
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
    }
}

/**
 * Pill used as the sheet's drag handle: the Surface supplies shape and color, the inner Box sets
 * the size, and the vertical padding spaces it from the sheet edge and the header. With the
 * defaults, a sw_46dp by sw_4dp CircleShape renders as a rounded bar.
 */
@Composable
fun ChatDetailDragHandler(
    modifier: Modifier = Modifier,
    width: Dp = dimensionResource(R.dimen.sw_46dp),
    height: Dp = dimensionResource(R.dimen.sw_4dp),
    shape: Shape = CircleShape,
    color: Color = MaterialTheme.colorScheme.bgOnBlackMask,
) {
    Surface(
        modifier = modifier
            .padding(
                vertical = dimensionResource(R.dimen.sw_8dp)
            ),
        shape = shape,
        color = color
    ) {
        Box(Modifier.size(width, height))
    }
}

/**
 * Renders the content outside a sheet, with buttons that flip botIsUser and isStoryMode; every
 * action shows a toast instead of doing real work.
 */
@ThemePreviews
@Composable
private fun PreviewContent() {
    // Local state holds the mode flags, switch values and coin, so the preview buttons and
    // switches can change them.
    var isStoryMode by remember { mutableStateOf(false) }
    var botIsUser by remember { mutableStateOf(false) }
    var optionReceiveVoice by remember { mutableStateOf(true) }
    var optionReceiveIntimacyTips by remember { mutableStateOf(false) }
    var optionChatMessageReveal by remember { mutableStateOf(true) }
    var coin by remember { mutableStateOf(12345L) }

    AppTheme {
        val optionIconTintColor = MaterialTheme.colorScheme.themeOnBlackSurface
        ToastHost {
            val toaster = LocalToaster.current
            // The toast is shown from a coroutine launched in this scope, because the click
            // callbacks are plain lambdas.
            val scope = rememberCoroutineScope()
            val toast = remember(scope, toaster) {
                { message: String ->
                    scope.launch { showToastMessage(toaster, message) }
                    // The explicit Unit makes the lambda's type (String) -> Unit, matching the
                    // onClick parameters, instead of returning the launched Job.
                    Unit
                }
            }
            // Keyed on the two mode flags, so the preview buttons rebuild the row list. Checked
            // values are read at each rebuild, and between rebuilds the switches keep their own
            // local state. Here the intimacy row depends only on the two flags.
            val options = remember(isStoryMode, botIsUser) {
                mutableStateOf(
                    listOfNotNull(
                        ChatDetailSettingItem.Toggle(
                            checked = optionReceiveVoice,
                            text = { stringResource(R.string.user_receive_voice_msg) },
                            icon = IconCombineModel.ImageVector(IconPack.VoiceMessageBell, optionIconTintColor),
                            onCheckedChange = { optionReceiveVoice = it },
                        ).takeIf { !isStoryMode },
                        ChatDetailSettingItem.Toggle(
                            checked = optionReceiveIntimacyTips,
                            text = { stringResource(R.string.chat_detail_sheet_option_receive_intimacy_tips) },
                            icon = IconCombineModel.Icon(R.drawable.intimate_full_heart_1),
                            onCheckedChange = { optionReceiveIntimacyTips = it },
                        ).takeIf { !botIsUser && !isStoryMode },
                        ChatDetailSettingItem.Toggle(
                            checked = optionChatMessageReveal,
                            text = { stringResource(R.string.chat_detail_sheet_option_message_reveal_title) },
                            icon = IconCombineModel.ImageVector(IconPack.ChatMessage, optionIconTintColor),
                            desc = { stringResource(R.string.chat_detail_sheet_option_message_reveal_desc) },
                            onCheckedChange = { optionChatMessageReveal = it },
                        ),
                        ChatDetailSettingItem.Button(
                            text = { stringResource(R.string.chat_voice_select) },
                            icon = IconCombineModel.ImageVector(IconPack.VoiceSelect, optionIconTintColor),
                            onClick = { toast("Voice Select Clicked") },
                        ).takeIf { botIsUser },
                        ChatDetailSettingItem.Button(
                            text = { stringResource(R.string.chat_save_avatar) },
                            icon = IconCombineModel.ImageVector(IconPack.ImageSave, optionIconTintColor),
                            onClick = { toast("Save Avatar Clicked") },
                        ).takeIf { !isStoryMode },
                        ChatDetailSettingItem.Button(
                            text = {
                                stringResource(
                                    if (!isStoryMode) R.string.chat_start_new_dialogue else R.string.chat_reset_dialogue
                                )
                            },
                            icon = IconCombineModel.ImageVector(IconPack.Restart, optionIconTintColor),
                            onClick = {
                                if (!isStoryMode) toast("Start New Dialogue Clicked")
                                else toast("Reset Dialogue Clicked")
                            },
                            doNotResponseWhenGenerating = { true }
                        ),
                        ChatDetailSettingItem.Button(
                            text = {
                                stringResource(
                                    if (!isStoryMode) R.string.chat_report_character else R.string.report_title_type_story
                                )
                            },
                            icon = IconCombineModel.ImageVector(IconPack.Report, optionIconTintColor),
                            onClick = {
                                if (!isStoryMode) toast("Report Character Clicked")
                                else toast("Report Story Clicked")
                            },
                        ),
                        ChatDetailSettingItem.Button(
                            text = {
                                stringResource(R.string.chat_del_dialogue)
                            },
                            icon = IconCombineModel.ImageVector(IconPack.Delete, optionIconTintColor),
                            onClick = { toast("Delete Dialogue Clicked") },
                        ).takeIf { !isStoryMode },
                    )
                )
            }
            Column(modifier = Modifier) {
                Row(verticalAlignment = Alignment.Top) {
                    // Flipping botIsUser rebuilds the list: voice select appears and the intimacy
                    // switch disappears, or the reverse.
                    Button(onClick = { botIsUser = !botIsUser }) {
                        Text("Bot is User")
                    }
                    // Flipping story mode rebuilds the list with story rows, for example reset
                    // instead of start-new.
                    Button(onClick = { isStoryMode = !isStoryMode }) {
                        Text("Story Mode")
                    }
                }
                // Echoes both flags so the current mode is visible above the rows.
                Text("botIsUser: $botIsUser, isStoryMode: $isStoryMode")
                // isSendingMessage is fixed at true, so the restart or reset button is disabled.
                // The other buttons stay clickable, including delete, which does not opt in to
                // blocking in this preview's list. onDismiss does nothing, so clicks only toast.
                ChatDetailSettingContent(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.themeBlackSurface),
                    onDismiss = {},
                    isSendingMessage = true,
                    coin = coin,
                    onClickCoin = { toast("Coin Clicked") },
                    options = options.value,
                )
            }
        }
    }
}

/**
 * Shows the full sheet with sending fixed at true and hasIntimacy false, so the intimacy switch is
 * hidden and the restart and delete buttons are disabled. A null coin is passed through to the
 * badge.
 */
@ThemePreviews
@Composable
private fun PreviewSheet() {
    var showSheet by remember { mutableStateOf(true) }
    var isStoryMode by remember { mutableStateOf(false) }
    var botIsUser by remember { mutableStateOf(false) }
    var optionReceiveVoice by remember { mutableStateOf(true) }
    var optionReceiveIntimacyTips by remember { mutableStateOf(false) }
    var optionChatMessageReveal by remember { mutableStateOf(false) }
    AppTheme {
        ChatDetailSettingSheet(
            onDismiss = { showSheet = false },
            isSendingMessage = true,
            isStoryMode = isStoryMode,
            botIsUser = botIsUser,
            hasIntimacy = false,
            coin = null,
            onClickCoin = {},
            optionReceiveVoice = optionReceiveVoice,
            onOptionReceiveVoiceChange = { optionReceiveVoice = it },
            optionReceiveIntimacyTips = optionReceiveIntimacyTips,
            onOptionReceiveIntimacyTipsChange = { optionReceiveIntimacyTips = it },
            optionChatMessageReveal = optionChatMessageReveal,
            onOptionChatMessageRevealChange = { optionChatMessageReveal = it },
            onSaveAvatarClick = {},
            onReportCharacterClick = {},
            onStartNewDialogueClick = {},
            onDeleteDialogueClick = {},
            onResetDialogueClick = {},
            onReportStoryClick = {},
            onVoiceSelectClick = {},
        )
    }
}
