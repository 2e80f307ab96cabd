/*
 * Renders one chat-history hint as a notice, with its look chosen by the hint's type. A bot
 * greeting becomes a card: a framed story card when a story name is set, or otherwise a plain card
 * whose text is cut to four lines and given an expand icon. Other hint types become a blurred
 * centred pill, a notification prompt that shows only while notifications are off, a share prompt,
 * or a plain hint that shows only as the first message. ChatBotNoticeView keeps no state beyond
 * remembered layout and notification values, and it reports taps only through its callbacks. The
 * preview functions build sample Hint models to show the branches.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.norlenex.ai.comp.component.CustomMarkdownText
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.icons.iconpack.Expand
import com.norlenex.ai.comp.component.icons.iconpack.Share
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.primaryLite
import com.norlenex.ai.comp.theme.storyBotBackground
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.resources.R

import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.rememberHazeState

import java.util.UUID

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Draws one hint; hazeState is read only by the AIChatHint branch and isFirstMessage only by the
 * Hint branch. Taps go out through the callbacks: the expand callback receives the full, untrimmed
 * content and the share callback receives the model's appShareUrl.
 */
@Composable
fun ChatBotNoticeView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.Hint,
    hazeState: HazeState,
    isFirstMessage: Boolean = false,
    onOpenNotificationClick: () -> Unit = {},
    onShareBotClick: (String) -> Unit = {},
    onExpandHintClick: (String) -> Unit = {},
) {
    // Outer container that carries the caller's modifier; the branches below that use
    // align(Alignment.Center) are centred inside it, while the greeting cards sit at its top
    // start.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Any hint type not matched here falls into the final else and draws nothing.
        when (chatModel.hintType) {
            ChatType.BotGreeting -> {
                when {
                    // A greeting that is still waiting for its response draws nothing at all, so
                    // the item takes no space until the flag clears.
                    chatModel.isWaitingResponse -> Unit

                    // A non-null story name picks the framed story card over the plain greeting
                    // card.
                    chatModel.storyName != null -> {
                        // The two corner images and the text column are layered children of this
                        // Box; the column comes last, so it draws above the decorations. The min
                        // width stops a very short greeting from collapsing the rounded
                        // background.
                        Box(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_40dp))
                                .background(
                                    color = MaterialTheme.colorScheme.storyBotBackground,
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                ),
                            contentAlignment = Alignment.TopStart

                        ) {

                            // Decorative corner image with no content description, so
                            // accessibility services skip it.
                            Image(
                                painter = painterResource(id = R.drawable.bg_cross_top_start),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(dimensionResource(R.dimen.sw_2dp))
                            )

                            // Matching decoration for the top end corner, with wider padding than
                            // the top start one.
                            Image(
                                painter = painterResource(id = R.drawable.bg_cross_top_end),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(dimensionResource(R.dimen.sw_6dp))
                            )

                            // The padding sits inside the background Box, so the corner images are
                            // placed against the card edge, not against the padded text area.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        horizontal = dimensionResource(R.dimen.sw_16dp),
                                        vertical = dimensionResource(R.dimen.sw_12dp)
                                    ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                AppThemeText(
                                    text = chatModel.storyName,
                                    style = MaterialTheme.typography.chatBotTextStyle.copy(
                                        color = MaterialTheme.colorScheme.primaryLite,
                                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                                    )
                                )

                                // A square spacer used as the vertical gap between the story name
                                // and the greeting text.
                                Spacer(modifier = Modifier.size(dimensionResource(R.dimen.sw_8dp)))

                                AppThemeText(
                                    text = chatModel.content,
                                    style = MaterialTheme.typography.chatBotTextStyle.copy(
                                        color = Color.White,
                                        fontSize = dimensionResource(R.dimen.sw_13sp).value.sp,
                                        lineHeight = dimensionResource(R.dimen.sw_19sp).value.sp
                                    )
                                )
                            }
                        }
                    }

                    else -> {
                        // Plain greeting card; the padding comes after the background, so the
                        // translucent fill also covers the padded area.
                        Box(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_40dp))
                                .background(
                                    color = MaterialTheme.colorScheme.blackMask.copy(alpha = 0.4f),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_16dp),
                                    vertical = dimensionResource(R.dimen.sw_12dp)
                                ),
                            contentAlignment = Alignment.TopStart

                        ) {

                            if (!chatModel.isWaitingResponse) {

                                // Both values are written only by the measuring pass's
                                // onTextLayout. On the first frame they are still 0 and false, so
                                // the full content is drawn until layout reports, and the
                                // recomposition then picks the trimmed text.
                                var contentCut by remember { mutableIntStateOf(0) }
                                var isOverflow by remember { mutableStateOf(false) }
                                Box(modifier = Modifier) {
                                    // The measuring pass and the visible pass share this one
                                    // style, so line breaks found while measuring match the text
                                    // that is drawn.
                                    val textStyle = MaterialTheme.typography.chatBotTextStyle.copy(
                                        fontSize = dimensionResource(R.dimen.sw_13sp).value.sp,
                                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                                    )
                                    // Invisible measuring pass: finds where the fourth line ends
                                    CustomMarkdownText(
                                        markdown = chatModel.content,
                                        style = textStyle.copy(color = Color.Transparent),
                                        emphasisColor = Color.Transparent,
                                        maxLines = 4,
                                        overflow = TextOverflow.Ellipsis,
                                        onTextLayout = { textLayoutResult ->
                                            isOverflow = textLayoutResult.hasVisualOverflow
                                            contentCut = try {
                                                // Line index 3 is the fourth line, counted from
                                                // zero; visibleEnd excludes trailing whitespace from
                                                // the returned offset. Any throw, for example when
                                                // there is no fourth line, is logged and falls back
                                                // to the full content length.
                                                textLayoutResult.getLineEnd(3, visibleEnd = true)
                                            } catch (e: Exception) {
                                                AppLogger.e(TAG, e) { "onTextLayout error" }
                                                chatModel.content.length
                                            }
                                        }
                                    )
                                    // Dropping five characters before the ellipsis frees space at
                                    // the end of the fourth line, where the expand icon is drawn.
                                    // For example, a cut at 120 keeps 115 characters plus "…".
                                    // coerceIn keeps the take count within 0 to the content
                                    // length, so a cut of 3 yields just "…".
                                    val content = if (isOverflow) {
                                        chatModel.content.take((contentCut - 5).coerceIn(0, chatModel.content.length)) + "…"
                                    } else {
                                        chatModel.content
                                    }
                                    // The visible pass keeps the same four-line limit and ellipsis
                                    // as a backstop in case the trimmed text still wraps past four
                                    // lines.
                                    CustomMarkdownText(
                                        markdown = content,
                                        style = textStyle,
                                        maxLines = 4,
                                        overflow = TextOverflow.Ellipsis,
                                    )

                                    // The expand control exists only when the measuring pass
                                    // reported visual overflow.
                                    if (isOverflow) {
                                        // Aligned to the bottom end of the text Box, so it
                                        // overlaps the end of the fourth line. The click is
                                        // wrapped by debounceInteraction and passes the original
                                        // content, not the trimmed one.
                                        Box(
                                            modifier = Modifier
                                                .align(Alignment.BottomEnd)
                                                .size(dimensionResource(R.dimen.sw_16dp))
                                                .clickable(onClick = debounceInteraction {
                                                    onExpandHintClick(chatModel.content)
                                                }),
                                            contentAlignment = Alignment.TopStart
                                        ){
                                            // The 4dp x offset pushes the icon past the text Box's
                                            // right edge into the card's horizontal padding.
                                            Icon(
                                                imageVector = IconPack.Expand,
                                                contentDescription = null,
                                                modifier = Modifier
                                                    .offset(x = dimensionResource(R.dimen.sw_4dp))
                                                    .size(dimensionResource(R.dimen.sw_16dp)),
                                                tint = Color.White.copy(alpha = 0.6f)
                                            )
                                        }
                                    }
                                }
                            } else {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.sw_16dp))
                                        .align(Alignment.Center),
                                    color = MaterialTheme.colorScheme.primary,
                                    strokeWidth = dimensionResource(R.dimen.sw_1dp)
                                )
                            }
                        }
                    }
                }
            }

            // Modifier order matters here: the circle clip comes first so the blur, the tint and
            // the fill all follow the pill shape. The haze effect blurs what the given hazeState
            // has captured, then the translucent background is drawn, and the padding is applied
            // inside.
            ChatType.AIChatHint -> {
                AppThemeText(
                    text = chatModel.content,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clip(CircleShape)
                        .hazeEffect(
                            state = hazeState, style = HazeStyle(
                                backgroundColor = MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f),
                                tint = null,
                                blurRadius = dimensionResource(R.dimen.sw_16dp)
                            )
                        )
                        .background(MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f))
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_16dp),
                            vertical = dimensionResource(R.dimen.sw_4dp),
                        ),
                    style = MaterialTheme.typography.chatBotTextStyle.copy(fontSize = dimensionResource(R.dimen.sw_12sp).value.sp)
                )
            }

            ChatType.HintOpenNotification -> {
                // Captured for the notification-settings checks in the initial read and in the
                // lifecycle observer.
                val context = LocalContext.current
                // A model-level switch; when it is false the prompt stays hidden even while
                // notifications are off.
                val needTurnToast = chatModel.needTurnToast
                // This is read when this branch enters composition and again on each resume, so
                // notifications enabled elsewhere are seen when the screen comes back.
                var isNotificationsEnabled by remember {
                    // Initial value read once, when this branch first enters composition.
                    mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled())
                }
                val lifecycleOwner = LocalLifecycleOwner.current
                // Keyed on the lifecycle owner, so a new owner re-registers the observer;
                // onDispose removes it so the lifecycle does not keep this composable's observer
                // alive after the branch leaves composition.
                DisposableEffect(lifecycleOwner) {
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) {
                            isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                }
                // The prompt disappears as soon as a resume reports notifications enabled, and it
                // is never shown when needTurnToast is false.
                if (!isNotificationsEnabled && needTurnToast) {
                    // The clip comes before the background and clickable modifiers, so the fill
                    // and the ripple follow the rounded corners; the padding comes after
                    // clickable, so the whole padded row is tappable.
                    Row(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .background(Color.Black.copy(alpha = 0.8f))
                            .clickable { onOpenNotificationClick() }
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_12dp),
                                vertical = dimensionResource(R.dimen.sw_8dp)
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Prompt text in the lighter primary colour, at 10sp.
                        AppThemeText(
                            text = stringResource(R.string.chat_notice_open_notification_title),
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.primaryLite,
                                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp
                            )
                        )

                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

                        // Underlined action text in white, styled apart from the title so it reads
                        // as a link.
                        AppThemeText(
                            text = stringResource(R.string.chat_notice_open_notification_action),
                            style = MaterialTheme.textStyle.copy(
                                color = Color.White,
                                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                                textDecoration = TextDecoration.Underline
                            )
                        )

                        // Trailing arrow that follows the action text with no spacer between them.
                        Icon(
                            imageVector = IconPack.ArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                            tint = Color.White
                        )
                    }

                }
            }

            // Share prompt, always shown for this type; its tap hands the model's appShareUrl to
            // onShareBotClick.
            ChatType.HintShareBot -> {
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                        .background(Color.Black.copy(alpha = 0.8f))
                        .clickable {
                            // Passes the share URL from the model rather than the displayed
                            // content.
                            onShareBotClick(chatModel.appShareUrl)
                        }
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_12dp),
                            vertical = dimensionResource(R.dimen.sw_8dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Title in the theme primary colour, unlike the notification prompt, which
                    // uses primaryLite.
                    AppThemeText(
                        text = stringResource(R.string.chat_notice_share_bot_title),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = dimensionResource(R.dimen.sw_10sp).value.sp
                        )
                    )

                    // Small gap between the title and the share icon.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))

                    // Share icon sized 14dp, slightly larger than the notification prompt's 12dp
                    // arrow.
                    Icon(
                        imageVector = IconPack.Share,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                        tint = Color.White
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))  // 添加间距

                    // Underlined white action label at the end of the share row.
                    AppThemeText(
                        text = stringResource(R.string.chat_notice_share_bot_action),
                        style = MaterialTheme.textStyle.copy(
                            color = Color.White,
                            fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                }
            }

            // A plain hint is drawn only when the caller marks it as the first message; otherwise
            // this branch renders nothing.
            ChatType.Hint -> {
                if (isFirstMessage) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .background(Color.Black.copy(alpha = 0.8f))
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_12dp),
                                vertical = dimensionResource(R.dimen.sw_8dp)
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The hint's own content, shown in the lighter primary colour at 10sp.
                        AppThemeText(
                            text = chatModel.content,
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.primaryLite,
                                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp
                            )
                        )
                    }
                }

            }

            else -> Unit
        }
    }
}

/**
 * Log tag used when the measuring pass fails to find the fourth line's end.
 */
private const val TAG = "ChatBotNoticeView"

/**
 * Preview of the plain greeting card, with content long enough to pass four lines and show the
 * trimmed text and the expand icon.
 */
@ThemePreviews
@Composable
fun ChatBotNoticeViewBotGreetingPreview() {
    // Holds the sample model in state so the effect below can assign a new copy after two seconds.
    val noticeModel = remember {
        mutableStateOf(
            ItemChatHistoryModel.Hint(
                id = UUID.randomUUID().toString(),
                content = "Hello, how are you? asdasd v Hello, how are you? Hello, how are you?asdas Hello, how are you? Hello, how are you? Hello, how are you? Hello, how are you? Hello, how are you? This is a loooooooooooooooooooooooooooooog content. This is a loooooooooooooooooooooooooooooog content. This is a loooooooooooooooooooooooooooooog content. This is aaa loooooooooooooooooooooooooooooog content.",
                hintType = ChatType.BotGreeting,
            )
        )
    }
    LaunchedEffect(Unit) {
        delay(2.seconds)
        noticeModel.value = noticeModel.value.copy()
    }
    AppTheme(
    ) {
        Column(modifier = Modifier) {
            // Haze state remembered inside the preview, since ChatBotNoticeView requires one even
            // though the greeting branch does not read it.
            val hazeState = rememberHazeState()
            ChatBotNoticeView(
                chatModel = noticeModel.value,
                hazeState = hazeState
            )
        }
    }
}

/**
 * Preview of the blurred centred pill that AIChatHint selects.
 */
@ThemePreviews
@Composable
fun ChatBotNoticeViewAIChatHintPreview() {
    AppTheme(
    ) {
        val hazeState = rememberHazeState()
        ChatBotNoticeView(
            chatModel = ItemChatHistoryModel.Hint(
                id = UUID.randomUUID().toString(),
                content = "You can set your own bot information in Me -> Personalization.",
                hintType = ChatType.AIChatHint,
            ),
            hazeState = hazeState
        )
    }
}

/**
 * Preview of the share prompt; its content string is never drawn, because that branch shows only
 * string resources.
 */
@ThemePreviews
@Composable
private fun ChatBotNoticeViewHintShareBotPreview() {
    AppTheme(
    ) {
        ChatBotNoticeView(
            chatModel = ItemChatHistoryModel.Hint(
                id = UUID.randomUUID().toString(),
                content = "You can set your own bot information in Me -> Personalization.",
                hintType = ChatType.HintShareBot,
            ),
            hazeState = rememberHazeState()
        )
    }
}

/**
 * Preview of the framed story card; setting storyName is what selects it over the plain greeting.
 */
@ThemePreviews
@Composable
private fun ChatBotNoticeViewStoryIntroductionPreview() {
    AppTheme(
    ) {
        ChatBotNoticeView(
            chatModel = ItemChatHistoryModel.Hint(
                id = UUID.randomUUID().toString(),
                content = "You can set your own bot information in Me -> Personalization.",
                hintType = ChatType.BotGreeting,
                storyName = stringResource(R.string.story_title)
            ),
            hazeState = rememberHazeState()
        )
    }
}

/**
 * Preview of the plain hint; isFirstMessage must be true, or the Hint branch draws nothing.
 */
@ThemePreviews
@Composable
private fun ChatBotNoticeViewHintDefaultPreview() {
    AppTheme(
    ) {
        ChatBotNoticeView(
            chatModel = ItemChatHistoryModel.Hint(
                id = UUID.randomUUID().toString(),
                content = "You can set your own bot information in Me -> Personalization.",
                hintType = ChatType.Hint,
            ),
            isFirstMessage = true,
            hazeState = rememberHazeState()
        )
    }
}
