package com.norlenex.ai.compose.chat

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.CustomMarkdownText
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Edit
import com.norlenex.ai.comp.component.icons.iconpack.Refresh
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.style.subTitleTextStyle
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textEmphasis
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState

// The chat bottom bar: the row of ability chips, the input area, the
// suggestion list and the rebuild and unlock controls.
@Composable
fun ChatBottomBar(
    modifier: Modifier = Modifier,
    hazeState: HazeState,
    enable: Boolean = true,
    inputFocusRequester: FocusRequester? = null,
    chatAbilityList: List<BotChatAbility> = emptyList(),
    onAbilityClick: (BotChatAbility) -> Unit = {},
    generatePanelDisabledByLimit: Boolean = false,
    generatePanelOpen: Boolean = false,
    suggestions: List<GeneratedMessageModel> = emptyList(),
    onChangeSuggestion: (Boolean) -> Unit = {},
    onRegenerateSuggestion: () -> Unit = {},
    inputText: TextFieldValue = TextFieldValue(),
    onInputTextChange: (TextFieldValue) -> Unit = {},
    onUpdateLastEditRecommendText: (String) -> Unit = {},
    onSendMessage: (String, Boolean) -> Unit = { _, _ -> },
    onSendCurrentInput: (Boolean) -> Unit = {},
    onAsteriskButtonClick: () -> Unit = {},
    onInputHasFocus: () -> Unit = {},
    onUnlockVipClick: (MemberEntryType, Boolean, String) -> Unit = { _, _, _ -> },
    onTrackRebuildShow: () -> Unit = {},
    onTrackRebuildClick: () -> Unit = {}
) {
    // Any nonzero bottom IME inset counts as the keyboard being visible.
    val isIMEVisible = WindowInsets.ime.asPaddingValues().calculateBottomPadding() > 0.dp
    val softwareKeyboard = LocalSoftwareKeyboardController.current
    // When no requester is passed in, one is remembered here so the same instance survives
    // recomposition. The input area and the edit icon below both use it, so the edit icon always
    // focuses the field this bar shows.
    val inputFocusRequesterFallback = inputFocusRequester ?: remember { FocusRequester() }

    Column(modifier = modifier) {
        // 添加BotChatAbility列表
        if (chatAbilityList.isNotEmpty()) {
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.Top
            ) {
                // spacedBy also puts a gap between these edge spacers and the chips, so each end
                // has 8dp of spacer plus 8dp of spacing. That makes 16dp before the first chip and
                // after the last one when scrolled to an end.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                chatAbilityList.forEach { ability ->
                    ChatAbilityItem(
                        ability = ability,
                        hazeState = hazeState,
                        enable = enable,
                        onClick = { onAbilityClick(ability) }
                    )
                }
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }

        // animateContentSize comes after the background and padding, so size changes in the input
        // area animate instead of jumping, for example while the field grows between 40dp and
        // 120dp.
        Column(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.blackMask,
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_16dp),
                        topEnd = dimensionResource(R.dimen.sw_16dp)
                    )
                )
                .padding(top = dimensionResource(R.dimen.sw_8dp))
                .animateContentSize(),
        ) {
            // The input box grows with its text from 40dp up to 120dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                    .heightIn(
                        min = dimensionResource(R.dimen.sw_40dp),
                        max = dimensionResource(R.dimen.sw_120dp),
                    )
                    .background(
                        color = MaterialTheme.colorScheme.bgOnBlackMask,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                    )
            ) {
                // The input area's send action goes to onSendCurrentInput, not onSendMessage.
                InputContentArea(
                    inputText = inputText,
                    onInputTextChange = onInputTextChange,
                    onInputHasFocus = onInputHasFocus,
                    isIMEVisible = isIMEVisible,
                    generatePanelOpen = generatePanelOpen,
                    onChangeSuggestion = onChangeSuggestion,
                    enable = enable,
                    onSendMessage = onSendCurrentInput,
                    onAsteriskButtonClick = onAsteriskButtonClick,
                    inputFocusRequester = inputFocusRequesterFallback,
                    softwareKeyboard = softwareKeyboard
                )
            }
        }

        // The suggestion panel appears only when it is open and there is at least one suggestion.
        if (suggestions.isNotEmpty() && generatePanelOpen) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // all() is true on an empty list, but the check above guarantees at least one
                // suggestion here. It is true only when every suggestion is still loading.
                val allGeneratedSuggestionIsLoading = suggestions.all {
                    it.isLoading
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .padding(bottom = dimensionResource(R.dimen.sw_8dp))
                        .then(
                            if (generatePanelDisabledByLimit) {
                                // The blur only softens the suggestions behind the limit overlay.
                                // Unbounded edge treatment lets blurred pixels spread past the
                                // column's bounds instead of being cut off at its edges.
                                Modifier.blur(
                                    radius = dimensionResource(R.dimen.sw_3dp),
                                    edgeTreatment = BlurredEdgeTreatment.Unbounded
                                )
                            } else {
                                Modifier
                            }
                        )
                        .padding(top = dimensionResource(R.dimen.sw_16dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Keyed on the flag, so onTrackRebuildShow fires when the panel first composes
                    // with at least one suggestion ready. It fires again each time the flag flips
                    // from all-loading back to ready. Because the effect sits inside the
                    // visibility check, closing and reopening the panel restarts it and can fire
                    // it again.
                    LaunchedEffect(allGeneratedSuggestionIsLoading) {
                        if (!allGeneratedSuggestionIsLoading) {
                            onTrackRebuildShow()
                        }
                    }

                    // Suggestions scroll once their total height passes 160dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = dimensionResource(R.dimen.sw_160dp))
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
                    ) {
                        suggestions.forEach { suggestionModel ->

                            val suggestionEnable =
                                suggestionModel.content.isNotEmpty()
                                        && enable && !suggestionModel.isLoading && !suggestionModel.isWaitingResponse
                            val suggestionColor = MaterialTheme.colorScheme.auxLightPurple
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        color = MaterialTheme.colorScheme.bgOnBlackMask,
                                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                    )
                                    .clip(
                                        RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                    )
                                    .heightIn(min = dimensionResource(R.dimen.sw_76dp))
                                    .height(IntrinsicSize.Min)
                            ) {
                                if (!suggestionModel.isLoading) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .width(dimensionResource(R.dimen.sw_52dp))
                                                .fillMaxHeight()
                                                .clickable(
                                                    enabled = suggestionEnable,
                                                    onClick = debounceInteraction {
                                                        // Focus moves to the input field before the keyboard
                                                        // is shown, so the keyboard opens for that field.
                                                        // The suggestion text is then passed on for editing
                                                        // without being sent.
                                                        inputFocusRequesterFallback.requestFocus()
                                                        softwareKeyboard?.show()
                                                        onUpdateLastEditRecommendText(
                                                            suggestionModel.content
                                                        )
                                                    }
                                                ),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Icon(
                                                imageVector = IconPack.Edit,
                                                contentDescription = null,
                                                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                                                tint = suggestionColor
                                            )
                                        }

                                        // A thin divider separates the edit area from the send
                                        // area.
                                        Box(
                                            modifier = Modifier
                                                .width(1.dp)
                                                .height(14.dp)
                                                .background(MaterialTheme.colorScheme.auxGray.copy(alpha = 0.4f))
                                        )

                                        Column(
                                            modifier = Modifier
                                                .clickable(
                                                    enabled = suggestionEnable,
                                                    onClick = debounceInteraction {
                                                        // Sends the suggestion's own text with true, unlike
                                                        // the input area, which sends through
                                                        // onSendCurrentInput.
                                                        onSendMessage(
                                                            suggestionModel.content,
                                                            true
                                                        )
                                                    }
                                                )
                                                .padding(
                                                    horizontal = dimensionResource(R.dimen.sw_16dp),
                                                    vertical = dimensionResource(R.dimen.sw_8dp)
                                                )
                                                .fillMaxWidth()
                                        ) {
                                            // Waiting takes precedence, so a suggestion awaiting a
                                            // response shows at 0.7 even though its click areas
                                            // are disabled. Otherwise the text is full strength
                                            // when enabled and 0.5 when not.
                                            val contentAlpha = when {
                                                suggestionModel.isWaitingResponse -> 0.7f
                                                enable -> 1f
                                                else -> 0.5f
                                            }
                                            CustomMarkdownText(
                                                content = suggestionModel.content,
                                                textStyle = MaterialTheme.typography.chatBotTextStyle.copy(
                                                    color = MaterialTheme.colorScheme.onBlackMask.copy(
                                                        alpha = contentAlpha
                                                    )
                                                ),
                                                textEmphasisColor = MaterialTheme.colorScheme.textEmphasis.copy(
                                                    alpha = contentAlpha
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    // While loading, the card shows only the placeholder, so it
                                    // has no clickable areas.
                                    SuggestionLoadingPlaceholder(modifier = Modifier.matchParentSize())
                                }
                            }
                        }

                    }

                    // The first argument of Color.copy is alpha. The rebuild icon and label dim to
                    // 0.4 while every suggestion loads, matching the disabled button.
                    val rebuildColor = MaterialTheme.colorScheme.subTitleText.copy(
                        if (allGeneratedSuggestionIsLoading) 0.4f else 1.0f
                    )
                    // Enabled once any suggestion has finished loading. It asks for regeneration
                    // first and then records the click.
                    TextButton(
                        onClick = {
                            onRegenerateSuggestion()
                            onTrackRebuildClick()
                        },
                        modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)),
                        enabled = !allGeneratedSuggestionIsLoading,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                        contentPadding = PaddingValues(
                            vertical = dimensionResource(R.dimen.sw_0dp),
                            horizontal = dimensionResource(R.dimen.sw_16dp)
                        )
                    ) {
                        Icon(
                            IconPack.Refresh,
                            null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.sw_12dp)),
                            tint = rebuildColor
                        )
                        Spacer(modifier = Modifier.widthIn(min = dimensionResource(R.dimen.sw_8dp)))
                        AppThemeText(
                            text = stringResource(R.string.chat_rebuild),
                            style = MaterialTheme.typography.subTitleTextStyle.copy(
                                color = rebuildColor,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                            )
                        )
                    }
                }

                // 超限遮罩，拦截下层内容的点击
                if (generatePanelDisabledByLimit) {
                    // Declared after the suggestion column inside the same Box, so it draws on top
                    // and gets touches first. matchParentSize sizes it to that column without
                    // adding to the Box's own measurement.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(MaterialTheme.colorScheme.blackMask.copy(alpha = 0.8f))
                            .clickable(
                                interactionSource = null,
                                indication = null,
                                onClick = {} // absorb clicks
                            )
                    ) {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            AppThemeText(
                                text = stringResource(R.string.chat_recommend_disabled_by_limit),
                                color = MaterialTheme.colorScheme.onBlackMask,
                                textAlign = TextAlign.Center,
                            )
                            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))

                            // The remembered interaction source lets ScaleIndication follow this
                            // button's press state across recompositions.
                            val unlockButtonInteractionSource = remember { MutableInteractionSource() }
                            val indication = ScaleIndication.Default
                            // Clipping before the background keeps the gradient inside the circle.
                            // Padding comes after the background so the gradient covers it.
                            Box(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(brush = MaterialTheme.colorScheme.buttonGradientBrush)
                                    .padding(
                                        horizontal = dimensionResource(R.dimen.sw_16dp),
                                        vertical = dimensionResource(R.dimen.sw_6dp)
                                    )
                                    .clickable(
                                        interactionSource = unlockButtonInteractionSource,
                                        indication = indication
                                    ) {
                                        // Opens the unlock flow with the message-limit entry type,
                                        // true, and a fixed label for this button.
                                        onUnlockVipClick(
                                            MemberEntryType.MESSAGE_LIMIT,
                                            true,
                                            "recommend_msg_btn"
                                        )
                                    }
                            ) {
                                AppThemeText(
                                    text = stringResource(R.string.chat_unlock),
                                    color = MaterialTheme.colorScheme.onGradientButton,
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                                )
                            }
                        }
                    }
                }
            }
        }

    }
}
