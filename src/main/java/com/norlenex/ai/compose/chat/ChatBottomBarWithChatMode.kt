/*
 * Builds the chat screen's bottom bar: a suggestion strip, the input area and, only in chatbot
 * mode, a video chat row underneath. ChatBottomBar holds no state of its own. The text value, the
 * panel flag and the send flag all come from the caller, and every change goes back out through
 * callbacks such as onInputTextChange, onRequestShowInteraction and onSendCurrentInput. The
 * private InputField wraps a TextField with focus reporting and bring-into-view requests, so the
 * field scrolls back into sight when layout shifts.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Asterisk
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch
import unnamed.Send

/**
 * Stateless apart from the default requester. A FocusRequester created by that default is
 * remembered inside this call and cannot be reached from outside, so a caller that wants to move
 * focus into the field from its own code must pass its own requester.
 */
@Composable
internal fun ChatBottomBar(
    modifier: Modifier = Modifier,
    inputState: TextFieldValue,
    showInteractionPanel: Boolean,
    clearInteractionDefaultText: Boolean,
    suggestions: List<String>,
    enableSend: Boolean,
    chatMode: ChatMode,
    isShowingIme: Boolean,
    onRequestShowInteraction: (Boolean) -> Unit,
    onVideoChatClick: () -> Unit,
    onInputTextChange: (TextFieldValue) -> Unit,
    onInputHasFocus: () -> Unit,
    onSendCurrentInput: (Boolean) -> Unit,
    onAsteriskButtonClick: () -> Unit,
    requester: FocusRequester = remember { FocusRequester() },
) {
    // With the interaction panel open, the bar pads for every system bar side, including the top.
    // Otherwise it pads only for the bottom bars.
    Column(
        modifier = modifier.windowInsetsPadding(
            if (showInteractionPanel) {
                WindowInsets.systemBars
            } else {
                WindowInsets.systemBars.only(WindowInsetsSides.Bottom)
            },
        ),
        verticalArrangement = Arrangement.Bottom,
    ) {
        // takeLastWhile keeps only the trailing run of non-empty strings. For example, ["a", "",
        // "b", "c"] becomes ["b", "c"], and a list whose last item is empty becomes an empty list,
        // so no suggestions are passed down.
        LastCoupleChatSuggesstion(
            suggestions = suggestions.takeLastWhile { it.isNotEmpty() },
            state = inputState,
            onInputTextChanged = onInputTextChange,
            clearInteractionDefaultText = clearInteractionDefaultText,
            onRequestShowInteraction = onRequestShowInteraction,
        )

        // The same state flag that drives the top inset also selects the open or closed icon for
        // the suggestion panel toggle.
        InputContentArea(
            inputText = inputState,
            onInputTextChange = onInputTextChange,
            onInputHasFocus = onInputHasFocus,
            isShowingIme = isShowingIme,
            generatePanelOpen = showInteractionPanel,
            enable = enableSend,
            onChangeSuggestion = onRequestShowInteraction,
            onSendCurrentInput = onSendCurrentInput,
            onAsteriskButtonClick = onAsteriskButtonClick,
            requester =  requester,
        )

        // This one value picks both the row's arrangement and its content, so the two if checks
        // below always choose matching branches.
        val videoRemainingTimes = 1
        // 视频聊天入口
        if (chatMode is ChatMode.Chatbot) {

            // Any other chat mode skips this row entirely, so the bar ends at the input area.
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = if (videoRemainingTimes > 0) {
                    Arrangement.Start
                } else {
                    Arrangement.Center
                },
            ) {
                // When times remain, the entry and the VIP tag are spread across the row.
                // Otherwise a single centered upgrade button is shown.
                if (videoRemainingTimes > 0) {
                    // The weight takes all remaining width, which pushes the VIP tag button to the
                    // row's end.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The icon and label sit side by side in the button's row content. The 4
                        // dp start padding on the label is the only gap between them.
                        TextButton(
                            onClick = { onVideoChatClick.invoke() },
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_chat_in_video),
                                contentDescription = "",
                                modifier = Modifier.height(24.dp),
                            )
                            Text(
                                text = "Video Chat (1/3)",
                                style = TextStyle(fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface), modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                    }

                    // Goes into the third span of the tag text, after the italic space.
                    val label = "upgrade"
                    // Builds "VIP", an italic space, then the label, all bold black. Only the
                    // "VIP" span sets its own 11 sp size. The other spans use the Text's 12 sp.
                    val tagText = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color.Black, fontWeight = FontWeight.Bold,
                                fontSize = 11.sp
                            )
                        ) { append("VIP") }
                        withStyle(
                            style = SpanStyle(
                                color = Color.Black, fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Italic,
                            )
                        ) { append(" ") }
                        withStyle(
                            style = SpanStyle(
                                color = Color.Black, fontWeight = FontWeight.Bold,
                            )
                        ) { append(label) }
                    }

                    // The tag opens the same video chat callback as the entry beside it.
                    TextButton(
                        onClick = {
                            onVideoChatClick.invoke()
                        },
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier.background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    Color(0xFFFFF188),
                                    Color(0xFFFDA868),
                                )
                            ),
                            shape = RoundedCornerShape(4.dp),
                        ),
                    ) {
                        // Because the button's contentPadding is zero, this 1 dp by 4 dp padding
                        // is the only inset between the gradient edge and the text.
                        Text(
                            text = tagText,
                            fontSize = 12.sp,
                            lineHeight = 14.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(vertical = 1.dp, horizontal = 4.dp),
                        )
                    }
                } else {

                    // The upgrade label, a coloured tag and a tip badge are laid out in that order
                    // inside the button's content.
                    VipTextButton(
                        iconRes = R.drawable.ic_button_check_in,
                        onClick = {
                        }
                    ) {
                        Text(
                            text = stringResource(id = R.string.video_chat_upgrade),
                            style = TextStyle(fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface), modifier = Modifier.padding(start = 4.dp)
                        )
                        // Separates the label from the coloured tag that follows.
                        Spacer(modifier = Modifier.width(8.dp))
                        // The outer box only paints the rounded 2 dp background. The inner box
                        // adds the padding, so the fill extends past the text on every side.
                        Box(
                            modifier = Modifier
                                .background(
                                    Color(0xFFFFD6A9),
                                    RoundedCornerShape(2.dp),
                                ),
                        ) {
                            Box(
                                modifier = Modifier.padding(vertical = 1.dp, horizontal = 4.dp),
                            ) {
                                // Uses the same string resource as the label above, at 10 sp in
                                // black on the tag's fill.
                                Text(
                                    text = stringResource(id = R.string.video_chat_upgrade),
                                    style = TextStyle(fontSize = 10.sp, color = Color.Black), modifier = Modifier.padding(start = 4.dp)
                                )
                            }
                        }

                        // Receives the fixed text "1" and sits 2 dp after the tag.
                        SimpleTips(
                            content = "1",
                            modifier = Modifier.padding(start = 2.dp),
                        )
                    }
                }
            }
        }
    }
}


/**
 * Attaches the caller's FocusRequester so focus can be requested from outside, draws a rounded
 * surface fill with a faint border, and asks scrollable parents to bring the field into view, both
 * on first composition and after layout passes. Focus gains are reported through onInputHasFocus.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun InputField(
    modifier: Modifier,
    requester: FocusRequester,
    value: TextFieldValue,
    isShowingIme: Boolean,
    onInputTextChange: (TextFieldValue) -> Unit,
    onInputHasFocus: () -> Unit,
) {
    // Background and border share this shape so their rounded corners line up exactly.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
    // The border is onSurface at 25 percent alpha, so it follows the theme's light or dark
    // colours.
    val borderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f)
    // Remembered so the same requester stays linked to the bringIntoViewRequester modifier across
    // recompositions. A new instance on each pass would not be the one attached to the node.
    val bringIntoViewRequester =  remember { BringIntoViewRequester() }
    // bringIntoView is a suspend call, so it needs a scope. Jobs launched here are cancelled when
    // InputField leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the requester, so the field is brought into view once on first composition and
    // again whenever a different requester is passed in.
    LaunchedEffect(requester) {
        // The job runs in the remembered scope, not the effect's own scope, so a change of
        // requester restarts the effect but does not cancel a scroll already in flight.
        coroutineScope.launch {
            // Called without a rectangle, it asks the parents to show the whole bounds of the
            // field.
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Modifier order matters here. The fill is drawn before the border, so the border sits on top
    // of it. The bring-into-view and focus modifiers come first, so they cover the full decorated
    // field.
    TextField(
        state = value,
        onInputTextChanged = onInputTextChange,
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .focusRequester(requester)
            .onGloballyPositioned {
                // This runs on every layout pass where the field is placed below the root's top
                // edge. If the field moves, for example when the keyboard resizes the window, it
                // is scrolled back into view.
                if (it.positionInRoot().y > 0) {
                    // Each qualifying pass launches a fresh coroutine. For example, a field at y =
                    // -20 after scrolling past the top is left alone, while one at y = 600
                    // triggers a new request on every layout pass.
                    coroutineScope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            }
            .background(color = MaterialTheme.colorScheme.surface, shape = shape)
            .border(1.dp, borderColor, shape)
            .onFocusEvent {
                // Only focused states call onInputHasFocus. Losing focus calls nothing.
                if (it.isFocused) {
                    // onFocusEvent reports focus state changes, so this runs each time the field
                    // gains focus, not just once per screen.
                    onInputHasFocus()
                }
            },
        bottomBarContent = {},
        minLines = 2,
        hint = "test enter",
    )
}
