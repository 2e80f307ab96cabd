/*
 * Renders the chat screen's bottom area as a vertical stack: an optional horizontally scrolling
 * row of ability chips, a rounded input container, and, when the suggestion panel is open and has
 * entries, a height-capped list of generated suggestions with a rebuild button and an optional
 * limit overlay. ChatBottomBar keeps no message state of its own. Text, panel state, suggestions
 * and limits arrive as parameters, and user actions leave through callbacks, so the caller must
 * feed new values back for the UI to change. One FocusRequester is shared by the text field, the
 * asterisk button and each suggestion's edit cell, so those controls can focus the field and raise
 * the keyboard. InputContentArea measures its button row and pads InputField around it, and
 * SuggestionLoadingPlaceholder animates entries that are still loading.
 */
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
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import com.norlenex.ai.comp.component.icons.iconpack.Asterisk
import kotlinx.coroutines.launch
import unnamed.Send
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.VisualTransformation
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import com.norlenex.ai.comp.theme.brandColor
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.chatBotAbilityGradientBrush
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect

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
    // The keyboard counts as shown whenever the IME inset reports a bottom padding above zero.
    // InputContentArea uses this flag to switch between its one-line layout and its taller layout
    // with the buttons below the text.
    val isIMEVisible = WindowInsets.ime.asPaddingValues().calculateBottomPadding() > 0.dp
    // May be null. Every use below goes through a safe call, so showing the keyboard is skipped
    // when no controller is available.
    val softwareKeyboard = LocalSoftwareKeyboardController.current
    // When the caller passes no requester, a remembered one is used instead. The same instance is
    // attached to the text field and invoked by the asterisk button and by every suggestion's edit
    // cell, so all of them focus the same field.
    val inputFocusRequesterFallback = inputFocusRequester ?: remember { FocusRequester() }

    Column(modifier = modifier) {
        // 添加BotChatAbility列表
        if (chatAbilityList.isNotEmpty()) {
            // The vertical spacers above and below the chip row exist only when there is at least
            // one ability, so an empty list adds no height at all.
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // The row scrolls sideways, so any number of chips fits. Its state is remembered here,
            // which means the scroll position survives recomposition but not removal of the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.Top
            ) {
                // The edge inset is made from spacers instead of padding so that it scrolls along
                // with the chips. Combined with the spacedBy gap, the first chip sits one spacer
                // plus one gap from the edge, for example 8dp + 8dp = 16dp if the sw_8dp resource
                // is 8dp.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                // Each chip receives the shared enable flag, and its click passes that chip's own
                // ability to onAbilityClick.
                chatAbilityList.forEach { ability ->
                    ChatAbilityItem(
                        ability = ability,
                        hazeState = hazeState,
                        enable = enable,
                        onClick = { onAbilityClick(ability) }
                    )
                }
                // The trailing spacer mirrors the leading one, so the last chip gets the same
                // inset when the row is scrolled to its end.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            }
            // Keeps the same gap between the chip row and the input container as between the
            // content above and the chips.
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }

        // The input container has rounded top corners only, so it reads as a sheet rising from the
        // bottom. animateContentSize smooths the height change when the text field grows from one
        // line to three while the keyboard is visible.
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
            // Bounds the input box between the sw_40dp and sw_120dp resources, whatever the text
            // field and button row inside it would otherwise measure.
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
                // The text, the focus requester, the keyboard controller and the panel state are
                // passed straight through. This composable keeps no input state of its own.
                InputContentArea(
                    inputText = inputText,
                    onInputTextChange = onInputTextChange,
                    onInputHasFocus = onInputHasFocus,
                    isShowingIme = isIMEVisible,
                    generatePanelOpen = generatePanelOpen,
                    onChangeSuggestion = onChangeSuggestion,
                    enable = enable,
                    onSendCurrentInput = onSendCurrentInput,
                    onAsteriskButtonClick = onAsteriskButtonClick,
                    requester = inputFocusRequesterFallback,
                    softwareKeyboardController = softwareKeyboard
                )
            }
        }

        // The panel needs both conditions. Opening it while the suggestion list is empty draws
        // nothing, and a non-empty list stays hidden until generatePanelOpen is true.
        if (suggestions.isNotEmpty() && generatePanelOpen) {
            // This Box is the common parent of the suggestion column and the limit overlay, so the
            // overlay's matchParentSize covers exactly the panel.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The list is known to be non-empty here because of the check above. The flag is
                // therefore true only when every suggestion is loading, and one finished entry
                // makes it false. It dims and disables the rebuild button and gates the
                // show-tracking effect.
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
                                // When the limit flag is set, the whole suggestion column is
                                // blurred under the overlay. The Unbounded edge treatment lets the
                                // blur spread past the column bounds instead of being cut at its
                                // edge.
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

                    // The effect is keyed on the boolean, so it runs when the panel first composes
                    // and again on each change of the flag. onTrackRebuildShow is reported only
                    // when at least one suggestion has finished. Because the effect sits inside
                    // the panel's if block, closing and reopening the panel reports again.
                    LaunchedEffect(allGeneratedSuggestionIsLoading) {
                        if (!allGeneratedSuggestionIsLoading) {
                            onTrackRebuildShow()
                        }
                    }

                    // The list grows up to the sw_160dp resource and scrolls after that. Its
                    // scroll state is created anew whenever the panel leaves composition.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = dimensionResource(R.dimen.sw_160dp))
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
                    ) {
                        // No key is given, so each entry's composition is matched by position in
                        // the list.
                        suggestions.forEach { suggestionModel ->

                            val suggestionEnable =
                                suggestionModel.content.isNotEmpty()
                                        && enable && !suggestionModel.isLoading && !suggestionModel.isWaitingResponse
                            val suggestionColor = MaterialTheme.colorScheme.auxLightPurple
                            // The card is at least sw_76dp tall. IntrinsicSize.Min gives its
                            // children a definite height, so the edit cell's fillMaxHeight
                            // stretches to the height of the text. While loading, the placeholder
                            // uses matchParentSize and adds no size, so the card stays at its
                            // minimum height.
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
                                // Loaded entries are split into an edit cell and a send cell.
                                // Loading entries show only the animated placeholder.
                                if (!suggestionModel.isLoading) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The edit cell has a fixed width and fills the card's
                                        // height. A tap focuses the shared field, asks for the
                                        // keyboard, and hands the suggestion text to
                                        // onUpdateLastEditRecommendText. Whatever then appears in
                                        // the field is up to that callback.
                                        Box(
                                            modifier = Modifier
                                                .width(dimensionResource(R.dimen.sw_52dp))
                                                .fillMaxHeight()
                                                .clickable(
                                                    enabled = suggestionEnable,
                                                    onClick = debounceInteraction {
                                                        // The focus request comes before showing the
                                                        // keyboard so that the keyboard attaches to the text
                                                        // field.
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

                                        // The divider uses literal dp values and not dimension
                                        // resources, so unlike the rest of the bar it does not
                                        // follow the sw_ scaling.
                                        Box(
                                            modifier = Modifier
                                                .width(1.dp)
                                                .height(14.dp)
                                                .background(MaterialTheme.colorScheme.auxGray.copy(alpha = 0.4f))
                                        )

                                        // clickable is applied before padding, so the whole cell,
                                        // padding included, is the tap target. A tap sends the
                                        // suggestion text with the flag true. The send button in
                                        // InputContentArea passes false instead.
                                        Column(
                                            modifier = Modifier
                                                .clickable(
                                                    enabled = suggestionEnable,
                                                    onClick = debounceInteraction {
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
                                            // The branches are checked in order. A waiting entry
                                            // is drawn at 0.7 even when the bar is disabled.
                                            // Otherwise an enabled bar draws at full opacity and a
                                            // disabled one at 0.5. The same alpha is applied to
                                            // both the body colour and the emphasis colour.
                                            val contentAlpha = when {
                                                suggestionModel.isWaitingResponse -> 0.7f
                                                enable -> 1f
                                                else -> 0.5f
                                            }
                                            CustomMarkdownText(
                                                markdown = suggestionModel.content,
                                                style = MaterialTheme.typography.chatBotTextStyle.copy(
                                                    color = MaterialTheme.colorScheme.onBlackMask.copy(
                                                        alpha = contentAlpha
                                                    )
                                                ),
                                                emphasisColor = MaterialTheme.colorScheme.textEmphasis.copy(
                                                    alpha = contentAlpha
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    // matchParentSize makes the placeholder fill the card without
                                    // affecting its size.
                                    SuggestionLoadingPlaceholder(modifier = Modifier.matchParentSize())
                                }
                            }
                        }

                    }

                    // The positional argument to Color.copy is alpha, so the icon and label fade
                    // to 0.4 while every suggestion is loading, matching the disabled state of the
                    // button.
                    val rebuildColor = MaterialTheme.colorScheme.subTitleText.copy(
                        if (allGeneratedSuggestionIsLoading) 0.4f else 1.0f
                    )
                    // A tap asks for regeneration first and then records the rebuild tap. The
                    // button is disabled only while every suggestion is loading.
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
                        // No content description is given, so the label text beside the icon is
                        // what describes the button.
                        Icon(
                            IconPack.Refresh,
                            null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.sw_12dp)),
                            tint = rebuildColor
                        )
                        // widthIn sets only a minimum, so this gap can widen if the button's
                        // content arrangement gives it extra room.
                        Spacer(modifier = Modifier.widthIn(min = dimensionResource(R.dimen.sw_8dp)))
                        // The font size is built from the value of a dimension resource in sp, so
                        // the label scales with the resource and not with the theme's own size.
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
                    // The overlay is declared after the column, so it draws above it and covers
                    // the whole panel. Its clickable has no indication and does nothing on tap, so
                    // taps on the blurred suggestions and the rebuild button never reach them.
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
                        // The message and the unlock button are centred together over the blurred
                        // panel.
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

                            // The interaction source is remembered so that press state survives
                            // recomposition while ScaleIndication reacts to it.
                            val unlockButtonInteractionSource = remember { MutableInteractionSource() }
                            val indication = ScaleIndication.Default
                            // The pill is clipped to a circle shape before the gradient is drawn,
                            // so the gradient takes the rounded outline.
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
                                        // Passes the MESSAGE_LIMIT entry type, the flag true and
                                        // the label "recommend_msg_btn" to the caller's unlock
                                        // handler.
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

/**
 * Lays the text field and a bottom-end button row over each other in a Box, then pads the field so
 * they do not overlap. The row's measured size feeds back through remembered state. Without the
 * keyboard the field gets end padding equal to the row width and stays on one line beside the
 * buttons. With the keyboard it gets bottom padding equal to the row height plus the spacing and
 * sits above them. On the first frame the size is still zero, so the padding appears one
 * recomposition later.
 */
@Composable
private fun InputContentArea(
    inputText: TextFieldValue,
    onInputTextChange: (TextFieldValue) -> Unit,
    onInputHasFocus: () -> Unit,
    isShowingIme: Boolean,
    generatePanelOpen: Boolean,
    onChangeSuggestion: (Boolean) -> Unit,
    enable: Boolean,
    onSendCurrentInput: (Boolean) -> Unit,
    onAsteriskButtonClick: () -> Unit,
    requester: FocusRequester,
    softwareKeyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
) {
    // Density converts the row's measured pixel size into dp for the padding calculation.
    val density = LocalDensity.current
    val spacing = dimensionResource(R.dimen.sw_8dp)
    // The send button is decided from the plain text only, so selection and composition changes in
    // the TextFieldValue do not affect it.
    val text = inputText.text
    // Measured size of the button row, used to keep the text field clear of it
    var buttonRowSize by remember { mutableStateOf(DpSize.Zero) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.sw_4dp)),
    ) {
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))
        // Example: if the row measures 68dp by 32dp and the spacing is 8dp, the field gets 68dp of
        // end padding while the keyboard is hidden, and 40dp of bottom padding and no end padding
        // while it is shown.
        InputField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.sw_6dp),
                    top = dimensionResource(R.dimen.sw_6dp),
                    end = dimensionResource(R.dimen.sw_4dp),
                )
                .padding(
                    end = if (!isShowingIme) buttonRowSize.width else 0.dp,
                    bottom = if (isShowingIme) buttonRowSize.height + spacing else 0.dp,
                ),
            requester = requester,
            inputText = inputText,
            isShowingIme = isShowingIme,
            onInputTextChange = onInputTextChange,
            onInputHasFocus = onInputHasFocus,
        )
        // Each layout pass writes the row's size into state, which recomposes the field's padding.
        // When the send button appears or disappears, the row width changes and the field's end
        // padding follows.
        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .onGloballyPositioned { coordinates ->
                    buttonRowSize = DpSize(
                        density.run { coordinates.size.width.toDp() },
                        density.run { coordinates.size.height.toDp() },
                    )
                },
        ) {
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
            // The asterisk button is debounced at 300 ms. It focuses the field and raises the
            // keyboard before calling onAsteriskButtonClick, so the caller's handler runs with the
            // field already focused.
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_32dp))
                    .clickable(
                        onClick = debounceInteraction(300L) {
                            requester.requestFocus()
                            softwareKeyboardController?.show()
                            onAsteriskButtonClick()
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = IconPack.Asterisk,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.auxLightPurple,
                )
            }
            // The image swaps drawables with the panel state, and a tap passes the negated state
            // to onChangeSuggestion. The panel itself changes only after the caller feeds the new
            // state back in.
            Image(
                painter = painterResource(
                    if (generatePanelOpen) R.drawable.inspire_new_open else R.drawable.inspire_new,
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_32dp))
                    .clickable { onChangeSuggestion(!generatePanelOpen) },
            )
            // The send button is composed only when the bar is enabled and the text is non-empty.
            // Whitespace counts as text, so "  " still shows the button, and its presence changes
            // the measured row width.
            if (enable && text.isNotEmpty()) {
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_32dp))
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                        .clickable {
                            // This repeats the composition condition using the values captured
                            // when the lambda was built. It is a guard inside the click, not a
                            // different rule.
                            if (enable && text.isNotEmpty()) {
                                onSendCurrentInput(false)
                            }
                        }
                        .background(
                            color = if (text.isBlank()) Color.Transparent else MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = IconPack.Send,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        tint = if (text.isBlank()) {
                            MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.5f)
                        } else {
                            MaterialTheme.colorScheme.onBlackMask
                        },
                    )
                }
            }
        }
    }
}

/**
 * Reads the DpSize held in the given state.
 */
private fun readContentArea(state: MutableState<DpSize>): DpSize = state.value
/**
 * Replaces the DpSize held in the given state, which recomposes any readers of that state.
 */
private fun writeContentArea(state: MutableState<DpSize>, size: DpSize) {
    state.value = size
}

/**
 * Calls the function with the negation of the flag. For example, flag true results in
 * function(false).
 */
private fun invokeWithInvertedFlag(function: (Boolean) -> Unit, flag: Boolean) = function(!flag)

/**
 * Wraps BasicTextField with a placeholder drawn at the same centred spot while the text is empty.
 * The field is wired to the shared FocusRequester and reports each focus gain. It allows one
 * visible line while the keyboard is hidden and up to three while it is shown. Every edit goes
 * straight to onInputTextChange, so the caller owns the value.
 */
@Composable
private fun InputField(
    modifier: Modifier = Modifier,
    requester: FocusRequester,
    inputText: TextFieldValue,
    isShowingIme: Boolean,
    onInputTextChange: (TextFieldValue) -> Unit,
    onInputHasFocus: () -> Unit,
) {
    // Both the field and the placeholder are centred in this Box, so the placeholder overlays the
    // empty field and does not push it aside.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // singleLine is false and imeAction is None, so line breaks are allowed in the text.
        // maxLines only limits how many lines are visible before the field scrolls internally.
        BasicTextField(
            value = inputText,
            onValueChange = onInputTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(requester)
                .onFocusChanged {
                    // onInputHasFocus is called only when the reported state is focused. Losing
                    // focus calls nothing.
                    if (it.isFocused) onInputHasFocus()
                },
            textStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResource(R.dimen.sw_15sp).value.sp
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                autoCorrectEnabled = true,
                imeAction = ImeAction.None
            ),
            singleLine = false,
            maxLines = if (isShowingIme) 3 else 1,
            visualTransformation = VisualTransformation.None,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.onBlackMask),
        )

        // isEmpty and not isBlank is checked here, so a single space already hides the
        // placeholder. The placeholder also uses the sw_14sp resource while typed text uses
        // sw_15sp.
        if (inputText.text.isEmpty()) {
            AppThemeText(
                text = stringResource(id = R.string.chat_input_placeholder),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.5f),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
                )
            )
        }
    }
}

// Animated loading placeholder for suggestions: a sweep drawn behind the content,
// driven by an infinite transition, and three dots that bounce in sequence.
@Composable
private fun SuggestionLoadingPlaceholder(modifier: Modifier = Modifier) {
    // The colours are read during composition because MaterialTheme cannot be read inside the draw
    // lambda below.
    val brandColor = MaterialTheme.colorScheme.brandColor
    val auxLightPurple = MaterialTheme.colorScheme.auxLightPurple
    // A single infinite transition drives both the sweep and all three dots.
    val transition = rememberInfiniteTransition(label = "suggestion_loading")
    // The sweep progress runs linearly from 0 to 1 every 1600 ms and then jumps back to 0 under
    // RepeatMode.Restart.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "gradient_progress"
    )
    // Bounce height of the dots, in pixels
    val dotLift = with(LocalDensity.current) { dimensionResource(id = R.dimen.sw_6dp).toPx() }
    // auraExtra comes from the same resource as dotLift. It lets the sweep start and end slightly
    // outside the drawn area and insets the gradient vertically.
    val auraExtra = with(LocalDensity.current) { dimensionResource(id = R.dimen.sw_6dp).toPx() }
    // The placeholder takes its size from the modifier it is given, which is matchParentSize
    // inside the suggestion card.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The sweep is drawn inside the inner padding and clipped to a 24dp round rect, so it
        // never touches the card's edges.
        Box(
            Modifier
                .matchParentSize()
                .padding(dimensionResource(id = R.dimen.sw_16dp))
                .drawBehind {
                    val nudge = auraExtra
                    // The band's centre travels from -nudge to width + nudge. For example, with a
                    // width of 300px and a nudge of 18px it moves from -18 through 150 at progress
                    // 0.5 to 318 at progress 1.
                    val startX = -nudge + (size.width + 2f * nudge) * offset
                    // The gradient runs diagonally from 120px left of the centre at the top inset
                    // to 120px right of it at the bottom inset. Its transparent ends make the band
                    // fade in and out.
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color.Transparent,
                                brandColor.copy(alpha = 0.18f),
                                brandColor.copy(alpha = 0.44f),
                                brandColor.copy(alpha = 0.18f),
                                Color.Transparent
                            ),
                            start = Offset(startX - 120f, nudge),
                            end = Offset(startX + 120f, size.height - nudge)
                        ),
                        cornerRadius = CornerRadius(24.dp.toPx())
                    )
                }
        )
        // The dots sit vertically centred at the start, inset by the sw_32dp resource, independent
        // of the padded sweep area.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = dimensionResource(id = R.dimen.sw_32dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_6dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each dot has its own 1000 ms keyframe cycle: up to full lift at 250 ms, back down at
            // 500 ms, then resting until 1000 ms. Equal initial and target values are fine because
            // the keyframes define the path. The start offsets of 0, 120 and 240 ms make the dots
            // bounce one after another.
            repeat(3) { idx ->
                val dot = transition.animateFloat(
                    initialValue = 0f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            durationMillis = 1000
                            0f at 0
                            1f at 250 using FastOutSlowInEasing
                            0f at 500 using FastOutSlowInEasing
                            0f at 1000
                        },
                        initialStartOffset = StartOffset(idx * 120)
                    ),
                    label = "dot_$idx"
                )
                Box(
                    Modifier
                        .graphicsLayer {
                            // A negative translationY moves the dot up by at most dotLift pixels.
                            // Reading the animated value inside the graphicsLayer block updates
                            // only the layer each frame and does not recompose the dot.
                            translationY = -dotLift * dot.value
                        }
                        .size(dimensionResource(id = R.dimen.sw_4dp))
                        .background(auxLightPurple, CircleShape)
                )
            }
        }
    }
}

// Sweeps a soft gradient band across the full width as the progress goes from 0 to 1.
private fun DrawScope.drawSuggestionShimmer(
    color: Color,
    chipHeight: Float,
    progress: State<Float>,
) {
    // The band is 60% of the drawn width, and its left edge travels from -shimmerWidth to the full
    // width. For example, with a width of 200px the band is 120px wide and starts at -120 at
    // progress 0, 40 at progress 0.5, and 200 at progress 1, where it is just off the right edge.
    val shimmerWidth = size.width * 0.6f
    val startX = -shimmerWidth + (size.width + shimmerWidth) * progress.value
    // The gradient is horizontal only, with its peak alpha of 0.2 in the middle of the band. Using
    // chipHeight as both corner radii rounds the ends into a pill shape.
    drawRoundRect(
        brush = Brush.linearGradient(
            colors = listOf(
                color.copy(alpha = 0.04f),
                color.copy(alpha = 0.2f),
                color.copy(alpha = 0.04f),
            ),
            start = Offset(startX, 0f),
            end = Offset(startX + shimmerWidth, 0f),
        ),
        cornerRadius = CornerRadius(chipHeight, chipHeight),
    )
}

/**
 * Draws one ability chip. It blurs whatever the shared HazeState captures behind it, paints the
 * theme's gradient on top, and shows the ability's icon and display text. A tap reports through
 * onClick, with a scaling press indication, unless the bar is disabled. When showRedDot is set, a
 * small alert-coloured dot is pinned to the top-end corner.
 */
@Composable
private fun ChatAbilityItem(
    ability: BotChatAbility,
    hazeState: HazeState,
    enable: Boolean,
    onClick: () -> Unit,
) {
    // The interaction source is remembered so that ScaleIndication keeps tracking presses across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val brush = MaterialTheme.colorScheme.chatBotAbilityGradientBrush
    // Background blur, gradient and clip all use the same sw_8dp rounded shape, so the effect and
    // the fill share one outline.
    Box(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = ScaleIndication.Default, enabled = enable, onClick = { onClick() })
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .hazeEffect(hazeState, style = HazeStyle(tint = null, blurRadius = dimensionResource(R.dimen.sw_16dp)))
            .background(brush, RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp), vertical = dimensionResource(R.dimen.sw_8dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon comes from the ability's iconRes and has no content description, so only
            // the text beside it describes the chip.
            Image(painterResource(ability.iconRes), null, Modifier.size(dimensionResource(R.dimen.sw_16dp)))
            AppThemeText(
                ability.toDisplay(),
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResource(R.dimen.sw_13sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_13sp).value.sp,
            )
        }
        // The red dot is drawn after the content row, so it overlaps the chip in the top-end
        // corner and does not push the content aside.
        if (ability.showRedDot) {
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_4dp))
                    .size(dimensionResource(R.dimen.sw_8dp))
                    .background(MaterialTheme.colorScheme.auxAlert, CircleShape)
            )
        }
    }
}
