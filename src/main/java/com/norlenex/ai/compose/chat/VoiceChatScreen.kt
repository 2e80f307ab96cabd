/*
 * Draws a full-screen voice call with an AI bot in one of two layouts, chosen by the call phase.
 * The waiting layout shows a blurred avatar, a looping sound and a cancel button. The call layout
 * shows a duration timer, a close button, a low-volume warning and a status pill. VoiceChatScreen
 * owns one audio player that lasts across phase changes: one effect picks the greeting or reply
 * audio and plays it, and another reports the player's playback state to the caller. State comes
 * in only through VoiceChatState and user actions go out only through the callbacks, so the caller
 * must move phase and status forward for the screen to change.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.norlenex.ai.common.utils.NumberFormatter
import com.norlenex.ai.comp.component.VolumeWarningComponent
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.PowerOff
import com.norlenex.ai.comp.component.icons.iconpack.VoiceChatEnd
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.rememberAudioPlayerState
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.timerNumber
import com.norlenex.ai.comp.theme.voiceChatBlur
import com.norlenex.ai.comp.theme.voiceChatStatusBackground
import com.norlenex.ai.comp.theme.voiceChatTimerBackground
import com.norlenex.ai.compose.chat.data.model.VoiceChatPhase
import com.norlenex.ai.compose.chat.data.model.VoiceChatState
import com.norlenex.ai.compose.chat.data.model.VoiceChatStatus
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Root of the call screen, driven entirely by state. onFinish gets false when the user cancels
 * while waiting and true when the user closes an active call, so the caller can tell an unanswered
 * call from an ended one. onUpdatePlayerState receives the raw integer playback state of the
 * shared player whenever it changes.
 */
@Composable
fun VoiceChatScreen(
    modifier: Modifier = Modifier,
    state: VoiceChatState,
    onInterruptSpeaking: () -> Unit,
    onFinish: (Boolean) -> Unit,
    onUpdatePlayerState: (Int) -> Unit = {},
) {
    // The context is captured during composition because setMediaSource needs it inside the
    // effects below, where composition locals cannot be read.
    val context = LocalContext.current
    // The call layout uses the system bar insets for its top row, and the waiting layout uses the
    // navigation bar insets for its bottom cancel button.
    val systemBarPadding = WindowInsets.systemBars.asPaddingValues()
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues()

    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(interactionSource = null, indication = null) { }, // 消费点击所有事件，防止穿透
        contentAlignment = Alignment.TopStart
    ) {
        // The player is remembered here, above the phase switch, so one instance lives for the
        // whole screen and is reused across the waiting, greeting and chatting phases. It starts
        // with an empty media URL, and its real source is set later with setMediaSource.
        val callAudioPlayerState = rememberAudioPlayerState(
            mediaUrl = "",
        )

        // Keyed on Unit, this effect runs once for as long as the screen stays in composition.
        // snapshotFlow emits the current playback value and then each distinct change, so the
        // caller hears about every transition without polling.
        LaunchedEffect(Unit) {
            snapshotFlow { callAudioPlayerState.playbackState.intValue }
                .collect { onUpdatePlayerState(it) }
        }

        // Keyed on both phase and status, this effect restarts on every status change as well as
        // every phase change. For example, if status moves from THINKING to SPEAKING while phase
        // stays CHATTING, the effect runs again and reloads and plays audioFilePath from the
        // start.
        LaunchedEffect(state.phase, state.status) {
            // 通话阶段播放回复音频，问候阶段播放问候语，等待阶段不播放
            val audioUrl = if (state.phase == VoiceChatPhase.CHATTING) {
                state.audioFilePath
            } else if (state.phase == VoiceChatPhase.GREETING) {
                state.greetingUrl
            } else {
                null
            }
            // A null URL, from the waiting phase or from a missing path or greeting, skips both
            // calls, so the player keeps whatever source it already had.
            audioUrl?.let {
                callAudioPlayerState.setMediaSource(context, it)
                callAudioPlayerState.play()
            }
        }

        // The when covers all three phases, and each branch draws its own background before its
        // content.
        when(state.phase) {
            // Waiting phase: the blurred avatar is darkened by a scrim, and the shared player is
            // given the greeting as its source without being started.
            VoiceChatPhase.AWAITING_RESPONSE -> {
                // 等待响应阶段的背景
                LaunchedEffect(state.phase) {
                    if (state.phase == VoiceChatPhase.AWAITING_RESPONSE) {
                        state.greetingUrl?.let {
                            callAudioPlayerState.setMediaSource(context, it)
                        }
                    }
                }

                //  background
                AsyncImage(
                    model = state.botAvatar,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(radius = dimensionResource(R.dimen.sw_16dp)),
                    placeholder = painterResource(R.drawable.bg_chat_page_back_default),
                    error = painterResource(R.drawable.bg_chat_page_back_default),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop
                )
                // This full-size scrim is drawn after the blurred image, so it sits on top of the
                // image and darkens it under the waiting content.
                Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.scrim))
                // The bottom inset is passed so the cancel button clears the navigation bar.
                AwaitingResponseContent(
                    modifier = Modifier.fillMaxSize(),
                    values = bottomPadding,
                    state = state,
                    onFinish = { onFinish(false) },
                )
            }
            // Greeting and chatting share one layout; only the audio chosen by the effect above
            // differs between them.
            VoiceChatPhase.CHATTING, VoiceChatPhase.GREETING -> {
                // 通话阶段的背景
                AsyncImage(
                    model = state.botAvatar,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(R.drawable.bg_chat_page_back_default),
                    error = painterResource(R.drawable.bg_chat_page_back_default),
                    contentScale = ContentScale.Crop
                )
                // Interrupting stops the shared player here as well as notifying the caller, so
                // audio halts at once even before the caller updates status.
                ChattingContent(
                    modifier = Modifier.fillMaxSize(),
                    values = systemBarPadding,
                    state = state,
                    onInterruptSpeaking = {
                        onInterruptSpeaking()
                        callAudioPlayerState.stop()
                    },
                    onFinish = { onFinish(true) },
                )
            }
        }
    }
}

/**
 * 等待接听内容
 * 实现：
 * - 等待状态
 * - 头像
 * */
@Composable
private fun AwaitingResponseContent(
    modifier: Modifier,
    values: PaddingValues,
    state: VoiceChatState,
    onFinish: () -> Unit,
) {
    // This second player is separate from the shared one, and its returned state is not kept. It
    // is created with the bundled asset and the autoPlay and autoReplay flags, and its lifetime
    // follows this composable, which stays in composition only during the waiting phase.
    rememberAudioPlayerState(
        mediaUrl = "file:///android_asset/dudu.mp3",
        autoPlay = true, autoReplay = true,
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The avatar and the waiting text are stacked and centered horizontally, starting a fixed
        // distance below the top of the screen.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(R.dimen.sw_160dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The voiceChatBlur brush is painted as a circle behind the avatar image, inside a
            // fixed 150dp square.
            Box(
                modifier = Modifier.size(dimensionResource(R.dimen.sw_150dp)),
                contentAlignment = Alignment.Center
            ) {
                // Avatar
                AsyncImage(
                    model = state.botAvatar,
                    contentDescription = null,
                    alignment = Alignment.TopCenter,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = MaterialTheme.colorScheme.voiceChatBlur,
                            shape = CircleShape
                        ),
                    contentScale = ContentScale.Crop,
                )
            }

            // 动画文本
            val dots = remember { mutableStateOf("...") }
            // The dots cycle "." to ".." to "..." to "." every 300 ms. Because the state starts at
            // "...", the first tick shows ".". The else branch resets any other value to ".". The
            // loop ends when this composable leaves composition, because LaunchedEffect cancels
            // its coroutine and delay is a cancellation point.
            LaunchedEffect(Unit) {
                while (true) {
                    dots.value = when (dots.value) {
                        "." -> ".."
                        ".." -> "..."
                        "..." -> "."
                        else -> "."
                    }
                    delay(300.milliseconds)
                }
            }

            // The dots are appended to the label, so the text width changes on each tick; unlike
            // the status pill, this text has no fixed-width placeholder.
            AppThemeText(
                text = stringResource(R.string.chat_awaiting_response) + dots.value,
                color = MaterialTheme.colorScheme.onBlackMask,
                style = MaterialTheme.textStyle.copy(
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                )
            )
        }

        // cancel button
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .clickable { onFinish() }
                .clip(CircleShape)
                .padding(bottom = dimensionResource(R.dimen.sw_80dp) + values.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This icon is the cancel button's visible target, and its contentDescription gives
            // accessibility services the close label.
            Image(
                imageVector = IconPack.VoiceChatEnd,
                contentDescription = stringResource(R.string.voice_chat_close),
                modifier = Modifier.size(dimensionResource(R.dimen.sw_64dp))
            )
            // A small gap separates the end-call icon from its "cancel" caption.
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // The caption uses the smaller 12sp size and the description colour, which sets it
            // apart from the status text above.
            AppThemeText(
                text = stringResource(R.string.global_cancel),
                color = MaterialTheme.colorScheme.descriptionText,
                style = MaterialTheme.textStyle.copy(
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    fontWeight = FontWeight.Normal,
                )
            )
        }
    }
}

/**
 * 聊天参数
 * 实现：
 * - 支持停止AI语音
 * - 露出通话时长
 * */
@Composable
private fun ChattingContent(
    modifier: Modifier,
    values: PaddingValues,
    state: VoiceChatState,
    onInterruptSpeaking: () -> Unit,
    onFinish: () -> Unit,
) {
    // The call layout places the timer at top start, the close button at top end, the optional
    // volume warning below them at top center, and the status pill at center start.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Both top-row items are offset by the system bar top inset plus 16dp, so they sit just
        // below the status bar.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(
                    start = dimensionResource(R.dimen.sw_16dp),
                    top = values.calculateTopPadding() + dimensionResource(R.dimen.sw_16dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // callDuration is read as milliseconds and shown as hours, minutes and seconds, using
            // the timer font so digit widths stay steady as the time ticks.
            AppThemeText(
                text = formatDuration(state.callDuration),
                color = MaterialTheme.colorScheme.onBlackMask,
                style = MaterialTheme.textStyle.copy(
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                ),
                fontFamily = MaterialTheme.timerNumber
            )
        }

        // The close button applies its background before the click modifier, so the whole circle,
        // including the 8dp inner padding, responds to taps.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = values.calculateTopPadding() + dimensionResource(R.dimen.sw_16dp),
                    end = dimensionResource(R.dimen.sw_16dp),
                )
                .background(
                    color = MaterialTheme.colorScheme.voiceChatTimerBackground,
                    shape = CircleShape
                )
                .clickable { onFinish() }
                .clip(CircleShape)
                .padding(dimensionResource(R.dimen.sw_8dp)),
        ) {
            // The icon is tinted with onBlackMask so it stays readable on the timer background
            // colour.
            Icon(
                imageVector = IconPack.PowerOff,
                contentDescription = stringResource(R.string.voice_chat_close),
                modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                tint = MaterialTheme.colorScheme.onBlackMask
            )
        }

        // Volume warning
        if (state.isVolumeLow) {
            // The warning starts 60dp below the top inset, which keeps it under the timer and
            // close-button row, and it is inset 16dp on each side.
            VolumeWarningComponent(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(
                        start = dimensionResource(R.dimen.sw_16dp),
                        top = values.calculateTopPadding() + dimensionResource(R.dimen.sw_60dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                    )
            )
        }

        // Status indicator
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50))
                .background(MaterialTheme.colorScheme.voiceChatStatusBackground)
                .sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_114dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp),
                )
                .padding(
                    start = dimensionResource(R.dimen.sw_20dp),
                    top = dimensionResource(R.dimen.sw_10dp),
                    end = dimensionResource(R.dimen.sw_10dp),
                    bottom = dimensionResource(R.dimen.sw_10dp)
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // The row holds the status label and, only while speaking, the interrupt button.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This dot state is separate from the one in the waiting layout but follows the
                // same 300 ms cycle.
                val dots = remember { mutableStateOf("...") }
                LaunchedEffect(Unit) {
                    while (true) {
                        dots.value = when (dots.value) {
                            "." -> ".."
                            ".." -> "..."
                            "..." -> "."
                            else -> "."
                        }
                        delay(300.milliseconds)
                    }
                }

                // 动画文本 - 使用透明文本来固定 Row 的宽度
                Box {
                    // All three labels are resolved on every pass, not just the current one,
                    // because the placeholder below needs the length of the longest label.
                    val listeningText = stringResource(R.string.voice_chat_listening)
                    val thinkingText = stringResource(R.string.voice_chat_thinking)
                    val speakingText = stringResource(R.string.voice_chat_speaking)

                    // The when is used as an expression with no else, so the compiler requires
                    // every VoiceChatStatus value to be handled here.
                    val statusText = when (state.status) {
                        VoiceChatStatus.LISTENING -> listeningText
                        VoiceChatStatus.THINKING -> thinkingText
                        VoiceChatStatus.SPEAKING -> speakingText
                    }

                    // 2. 动画显示的真实文本 (带跳动点)
                    AppThemeText(
                        text = statusText + dots.value,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.textStyle.copy(
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                        )
                    )

                    // 1. 固定宽度的透明占位文本，确保 Row 宽度不变
                    val maxStatusText = listOf(listeningText, thinkingText, speakingText).maxOf { it.length }
                    // The width comes from "A" glyphs, not from the label's own glyphs, so the
                    // reserved space is only as wide as that many "A" characters.
                    val placeholderText = "A".repeat(maxStatusText) + "..."
                    // This transparent placeholder is drawn after the visible label but is
                    // invisible, so it sets the size without covering the label.
                    AppThemeText(
                        text = placeholderText,
                        style = MaterialTheme.textStyle.copy(
                            color = Color.Transparent,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                        )
                    )
                }

                // The interrupt button appears only while the bot is speaking. Tapping it runs the
                // wrapper in VoiceChatScreen, which stops local playback and notifies the caller.
                if (state.status == VoiceChatStatus.SPEAKING) {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    // The click modifier comes after the padding, so only the text area inside the
                    // 12dp by 6dp padding responds to taps, while the padding itself is still
                    // painted with the primary colour.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary)
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_12dp),
                                vertical = dimensionResource(R.dimen.sw_6dp)
                            )
                            .clickable { onInterruptSpeaking() },
                        contentAlignment = Alignment.TopStart
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.voice_chat_interrupt),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.textStyle.copy(
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Format call duration in HH:mm:ss format
 */
private fun formatDuration(milliseconds: Long): String {
    // Hours are not reduced modulo 24, so durations of a day or more keep counting up. For
    // example, 90,000,000 ms gives "25:00:00".
    val duration = milliseconds.milliseconds
    val hours = duration.inWholeHours
    // Minutes and seconds are taken modulo 60 from their whole totals. For example, 123,456 ms
    // gives 0 hours, 123 whole seconds, 2 minutes and 3 seconds, which formats as "00:02:03".
    val minutes = duration.inWholeMinutes % 60
    val seconds = duration.inWholeSeconds % 60

    return NumberFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
}

/**
 * Design-time preview of the status pill only, without the screen, the players or the effects, so
 * the layout can be checked in each theme.
 */
@Composable
@ThemePreviews
private fun VoiceChatScreenButtonPreview() {
    // The state is held in a mutableStateOf so the interrupt button's click can change status and
    // the preview recomposes to show the result.
    val state = remember {
        mutableStateOf(
            VoiceChatState(
                phase = VoiceChatPhase.CHATTING,
                status = VoiceChatStatus.SPEAKING,
                callDuration = 123456,
                isVolumeLow = false,
                botAvatar = "https://example.com/avatar.png",
                audioFilePath = null,
                greetingUrl = null,
            )
        )
    }

    // The pill is rebuilt here with the same modifiers as in ChattingContent, so any layout change
    // there needs to be copied here for the preview to stay accurate.
    AppTheme {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50))
                .background(MaterialTheme.colorScheme.voiceChatStatusBackground)
                .sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_114dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp),
                )
                .padding(
                    start = dimensionResource(R.dimen.sw_20dp),
                    top = dimensionResource(R.dimen.sw_10dp),
                    end = dimensionResource(R.dimen.sw_10dp),
                    bottom = dimensionResource(R.dimen.sw_10dp)
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box {
                    val listeningText = stringResource(R.string.voice_chat_listening)
                    val thinkingText = stringResource(R.string.voice_chat_thinking)
                    val speakingText = stringResource(R.string.voice_chat_speaking)

                    // The preview reads status from the mutable state, so it starts on the
                    // SPEAKING label set in the initial value.
                    val statusText = when (state.value.status) {
                        VoiceChatStatus.LISTENING -> listeningText
                        VoiceChatStatus.THINKING -> thinkingText
                        VoiceChatStatus.SPEAKING -> speakingText
                    }

                    // Static "..." stands in for the animated dots, since the preview runs no
                    // animation loop.
                    AppThemeText(
                        text = statusText + "...",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.textStyle.copy(
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                        )
                    )

                    val maxStatusText =
                        listOf(listeningText, thinkingText, speakingText).maxOf { it.length }
                    // The placeholder uses the same width rule as the live pill, so widths can be
                    // compared between the two.
                    val placeholderText = "A".repeat(maxStatusText) + "..."
                    AppThemeText(
                        text = placeholderText,
                        style = MaterialTheme.textStyle.copy(
                            color = Color.Transparent,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                        )
                    )
                }

                // Clicking interrupt sets status to LISTENING, which removes the button on the
                // next recomposition and shows the pill without it.
                if (state.value.status == VoiceChatStatus.SPEAKING) {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary)
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_12dp),
                                vertical = dimensionResource(R.dimen.sw_6dp)
                            )
                            .clickable { state.value = state.value.copy(status = VoiceChatStatus.LISTENING) },
                        contentAlignment = Alignment.TopStart
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.voice_chat_interrupt),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.textStyle.copy(
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
                            )
                        )
                    }
                }
            }
        }
    }
}
