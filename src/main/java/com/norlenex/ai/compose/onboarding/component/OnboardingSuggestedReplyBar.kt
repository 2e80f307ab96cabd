/*
 * Renders the onboarding suggested replies as a vertical stack of rounded cards. Each card shows a
 * spinner until a random delay has passed after the bot stops typing, then shows markdown text
 * that reports the suggestion and its 1-based position when tapped. Loading state is tied to the
 * suggestion list, so a new list starts out loading again. One effect clears that state after the
 * delay and another sets it back whenever typing resumes. Cards are dimmed and cannot be clicked
 * while typing, loading or showing the image guide, and the first card can report where it sits on
 * screen.
 */
package com.norlenex.ai.compose.onboarding.component

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.CustomMarkdownText
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.textEmphasis

import kotlinx.coroutines.delay

/**
 * Emits nothing when there are no suggestions and the bot is idle. An empty list while the bot is
 * typing still emits the padded column, with no cards in it.
 */
@Composable
fun OnboardingSuggestedReplyBar(
    suggestions: List<String>,
    isFirstRound: Boolean,
    isBotTyping: Boolean,
    modifier: Modifier = Modifier,
    showImageGuide: Boolean = false,
    onReplyClick: (String, Int) -> Unit,
    onFirstItemPlaced: ((Offset, IntSize) -> Unit)? = null
) {
    // Keyed on the list, so a different list recreates the flag as true, and the new cards show
    // spinners before any text.
    val isLoading = remember(suggestions) { mutableStateOf(true) }

    // Both values are keys, so a change to either one cancels a pending delay and starts again. If
    // typing begins partway through the wait, the coroutine is cancelled before it can clear the
    // loading flag.
    LaunchedEffect(suggestions, isBotTyping) {
        if (suggestions.isNotEmpty() && !isBotTyping) {
            // 只有在建议不为空且 AI 已经停止打字时，才开始 800ms-1200ms 的随机等待
            delay(kotlin.random.Random.nextLong(800, 1201))
            isLoading.value = false
        }
    }

    // 当 AI 开始吐字时，强制将 UI 拉回加载状态
    LaunchedEffect(isBotTyping) {
        // This is needed when the list stays the same but typing resumes after loading was
        // cleared. The first effect only ever clears the flag, so without this the old text would
        // stay tappable.
        if (isBotTyping) {
            isLoading.value = true
        }
    }

    // 状态解析区
    val isActive = !isBotTyping && !isLoading.value && !showImageGuide
    // The card layer also drops to 0.5 alpha when inactive. Text shown in that state, for example
    // under the image guide, ends up at 0.5 × 0.4 = 0.2 effective opacity.
    val contentAlpha = if (isActive) 1.0f else 0.4f

    // 脉冲动画
    val infiniteTransition = rememberInfiniteTransition(label = "loading_pulse")
    val pulseAlpha by infiniteTransition.animateFloat(
        initialValue = 0.4f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 600,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse_alpha"
    )

    // 没有建议且 AI 未在打字时不占位
    if (suggestions.isEmpty() && !isBotTyping) return

    Column(
        modifier = modifier
            .padding(
                start = com.norlenex.ai.resources.R.dimen.sw_16dp.asDp,
                top = com.norlenex.ai.resources.R.dimen.sw_8dp.asDp,
                end = com.norlenex.ai.resources.R.dimen.sw_16dp.asDp,
                bottom = com.norlenex.ai.resources.R.dimen.sw_8dp.asDp
            ),
        verticalArrangement = Arrangement.spacedBy(com.norlenex.ai.resources.R.dimen.sw_8dp.asDp)
    ) {
        // One card is built per suggestion, in list order, and the list index sets the reported
        // position.
        suggestions.forEachIndexed { index, pChip ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colorScheme.bgOnBlackMask,
                        shape = RoundedCornerShape(com.norlenex.ai.resources.R.dimen.sw_8dp.asDp)
                    )
                    .clip(RoundedCornerShape(com.norlenex.ai.resources.R.dimen.sw_8dp.asDp))
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                        shape = RoundedCornerShape(com.norlenex.ai.resources.R.dimen.sw_8dp.asDp)
                    )
                    .heightIn(min = com.norlenex.ai.resources.R.dimen.sw_40dp.asDp)
                    .height(IntrinsicSize.Min)
                    .alpha(if (isActive) 1.0f else 0.5f)
                    .then(
                        if (index == 0 && onFirstItemPlaced != null && isFirstRound && !isBotTyping) {
                            // This is attached only to the first card, during the first round,
                            // while the bot is idle and a callback is supplied. The callback can
                            // fire again each time the layout repositions, so the caller may get
                            // repeated offsets in root coordinates and sizes in pixels.
                            Modifier.onGloballyPositioned { coordinates: LayoutCoordinates ->
                                onFirstItemPlaced(coordinates.positionInRoot(), coordinates.size)
                            }
                        } else Modifier
                    )
            ) {
                // The spinner takes the place of the text inside the same card, so the card keeps
                // its 40 dp minimum height while loading.
                if (!isLoading.value) {
                    Column(
                        modifier = Modifier
                            .then(
                                if (isActive) {
                                    // The click handler is attached only when the card is active,
                                    // so taps during loading, typing or the guide do nothing. The
                                    // index is shifted to 1-based, so the second suggestion
                                    // reports 2.
                                    Modifier.clickable(onClick = debounceInteraction { onReplyClick(pChip, index + 1) })
                                } else Modifier
                            )
                            .padding(
                                horizontal = com.norlenex.ai.resources.R.dimen.sw_16dp.asDp,
                                vertical = com.norlenex.ai.resources.R.dimen.sw_20dp.asDp
                            )
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    ) {
                        // Both the body color and the emphasis color share contentAlpha, so
                        // highlighted words fade together with the rest of the text.
                        CustomMarkdownText(
                            markdown = pChip,
                            style = MaterialTheme.typography.chatBotTextStyle.copy(
                                color = MaterialTheme.colorScheme.auxLightPurple.copy(alpha = contentAlpha),
                                fontSize = com.norlenex.ai.resources.R.dimen.sw_16sp.asSp, fontWeight = FontWeight.Medium,
                            ),
                            emphasisColor = MaterialTheme.colorScheme.textEmphasis.copy(
                                alpha = contentAlpha
                            )
                        )
                    }
                } else {
                    // The spinner is centred in the card and drawn at full theme color, not faded
                    // by contentAlpha. Only the card's own alpha layer dims it.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(dimensionResource(com.norlenex.ai.resources.R.dimen.sw_16dp))
                            .align(Alignment.Center),
                        color = MaterialTheme.colorScheme.auxLightPurple,
                        strokeWidth = dimensionResource(com.norlenex.ai.resources.R.dimen.sw_2dp)
                    )
                }
            }
        }
    }
}
