/*
 * Renders a chat-history card for an inner-voice notice: a header titled with the bot's name, the
 * quoted inner-voice text, and a row holding a pill-shaped action button and a bouncing arrow.
 * ChatModeSwitchNoticeView picks the button label from the bot's gender, fills the title with the
 * bot name, and strips asterisks from the content before quoting it. AnimatedArrow runs its own
 * infinite transition, which takes no input from the card's parameters. Taps on the button reach
 * onClick only through debounceInteraction, and a preview composes the card inside AppTheme with
 * sample data.
 */
package com.norlenex.ai.compose.chat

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftLine
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.toParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.innerVoiceButtonBackground
import com.norlenex.ai.comp.theme.innerVoiceTitleBackground
import com.norlenex.ai.comp.theme.innerVoiceTitleBorder
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R

/**
 * Duration of one direction of the horizontal bounce of the arrow
 * in the inner voice prompt.
 */
private const val ARROW_ANIMATION_DURATION_MS = 800

/**
 * Inner voice notice item in the chat history.
 */
@Composable
fun ChatModeSwitchNoticeView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.ChatModeSwitchNotice,
    botGender: BotGender,
    botName: String,
    onClick: () -> Unit
) {
    // The when is used as an expression, so it must cover every BotGender value; adding a value to
    // BotGender stops this from compiling until a label resource is chosen for it.
    val buttonText = stringResource(
        when (botGender) {
            BotGender.MALE -> R.string.chat_inner_voice_action_him
            BotGender.FEMALE -> R.string.chat_inner_voice_action_her
            BotGender.NON_BINARY -> R.string.chat_inner_voice_action_them
        }
    )
    // The bot name is passed as a vararg under the key "bot_name", which stringResourceParams uses
    // to fill the title resource.
    val titleText = stringResourceParams(
        R.string.chat_inner_voice_title,
        *arrayOf("bot_name".toParamModel(botName))
    )
    val cleanedPromptContent = chatModel.innerVoiceContent.trim('*')
    // Wraps the text in straight double quotes, so the preview content is shown as "Meet me at the
    // usual gate at 5 PM." with the quotes included.
    val promptContentText = "\"$cleanedPromptContent\""
    // The top-start corner is nearly square at 1dp while the others are 8dp; inTopShape reuses the
    // same top corners so the header lines up with the bubble.
    val bubbleShape = RoundedCornerShape(
        topStart = R.dimen.sw_1dp.asDp,
        topEnd = R.dimen.sw_8dp.asDp,
        bottomEnd = R.dimen.sw_8dp.asDp,
        bottomStart = R.dimen.sw_8dp.asDp
    )
    // Bottom corners are left at zero, so the header meets the body along a straight edge.
    val inTopShape = RoundedCornerShape(
        topStart = R.dimen.sw_1dp.asDp,
        topEnd = R.dimen.sw_8dp.asDp
    )

    // The card takes 87% of the available width, and IntrinsicSize.Min sizes its height from its
    // content. Clipping before background makes the 90%-opaque dark fill follow the bubble shape.
    Box(
        modifier = modifier
            .fillMaxWidth(0.87f)
            .height(IntrinsicSize.Min)
            .clip(bubbleShape)
            .background(
                MaterialTheme.colorScheme.backgroundDarkMain.copy(
                    alpha = 0.9f
                )
            )
    ) {
        Column {
            // Clip, fill and border all use inTopShape so the outline follows the rounded corners.
            // Padding comes last, so the title sits 16dp inside the border.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(inTopShape)
                    .background(MaterialTheme.colorScheme.innerVoiceTitleBackground)
                    .border(
                        R.dimen.sw_1dp.asDp,
                        MaterialTheme.colorScheme.innerVoiceTitleBorder,
                        inTopShape
                    )
                    .padding(R.dimen.sw_16dp.asDp)
            ) {
                AppThemeText(
                    text = titleText,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = R.dimen.sw_15sp.asSp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.4.sp,
                        lineHeight = R.dimen.sw_25sp.asSp
                    )
                )
            }

            // No bottom padding is set here; the Spacer below supplies the 16dp gap before the
            // button row.
            AppThemeText(
                text = promptContentText,
                modifier = Modifier.padding(
                    start = R.dimen.sw_16dp.asDp,
                    top = R.dimen.sw_16dp.asDp,
                    end = R.dimen.sw_16dp.asDp
                ),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.auxLightPurple,
                    fontSize = R.dimen.sw_15sp.asSp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Italic
                )
            )

            Spacer(Modifier.height(R.dimen.sw_16dp.asDp))

            // Children run spacer, button, spacer, arrow, spacer, giving 16dp at both edges and
            // between the button and the arrow.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = R.dimen.sw_16dp.asDp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(R.dimen.sw_16dp.asDp))

                // weight(1f, fill = false) lets the button wrap its label but never take more than
                // the width left after the spacers and arrow, so a long label cannot push the
                // arrow off the row. Clipping to CircleShape before background and clickable keeps
                // the fill and press feedback inside the pill, and padding after clickable keeps
                // the 24dp sides tappable.
                Box(
                    modifier = Modifier
                        .height(R.dimen.sw_36dp.asDp)
                        .clip(CircleShape)
                        .weight(weight = 1f, fill = false)
                        .background(MaterialTheme.colorScheme.innerVoiceButtonBackground)
                        .clickable(onClick = debounceInteraction(onClick = onClick))
                        .padding(horizontal = R.dimen.sw_24dp.asDp),
                    contentAlignment = Alignment.Center
                ) {
                    // Step-based auto size lowers the font from 15sp toward 10sp until the
                    // single-line label fits the width the weighted Box allows.
                    val buttonAutoSize = TextAutoSize.StepBased(
                        minFontSize = R.dimen.sw_10sp.asSp,
                        maxFontSize = R.dimen.sw_15sp.asSp
                    )
                    AppThemeText(
                        text = AnnotatedString(buttonText),
                        maxLines = 1,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontTitleLight,
                            fontWeight = FontWeight.Medium
                        ),
                        autoSize = buttonAutoSize
                    )
                }

                Spacer(Modifier.width(R.dimen.sw_16dp.asDp))

                AnimatedArrow(
                    modifier = Modifier.size(R.dimen.sw_24dp.asDp)
                )

                Spacer(Modifier.width(R.dimen.sw_16dp.asDp))
            }
        }
    }
}

/**
 * Left-arrow icon that bounces horizontally away from its static position.
 *
 * The shift goes left in `LTR` and right in `RTL`.
 */
@Composable
private fun AnimatedArrow(modifier: Modifier = Modifier) {
    // Density converts the 12dp shift to pixels, because graphicsLayer translation is measured in
    // pixels.
    val density = LocalDensity.current

    /** Number of pixels to shift the arrow by. */
    val shiftDistancePx = with(density) { R.dimen.sw_12dp.asDp.toPx() }

    /**
     * Target translation of the shift (negative = left, positive = right).
     */
    val physicalShiftDirection = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        // For example, at density 2.0 the shift is 24px, so the target is +24 in RTL and -24 in
        // LTR.
        shiftDistancePx
    } else {
        -shiftDistancePx
    }

    // The transition keeps running for as long as the arrow stays in composition.
    val arrowShiftTransition = rememberInfiniteTransition(label = "inner_voice_arrow")
    // With RepeatMode.Reverse, the value eases from 0 to the target over 800ms and back over
    // another 800ms, so one full bounce takes 1600ms.
    val arrowShiftPx by arrowShiftTransition.animateFloat(
        initialValue = 0f,
        targetValue = physicalShiftDirection,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = ARROW_ANIMATION_DURATION_MS,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "inner_voice_arrow_translation"
    )

    // The shift is read inside the graphicsLayer block, so each frame only updates the drawn layer
    // and does not move the Row's layout. contentDescription is null, so accessibility services
    // skip the arrow.
    Icon(
        imageVector = IconPack.ArrowLeftLine,
        contentDescription = null,
        modifier = modifier.graphicsLayer { translationX = arrowShiftPx },
        tint = MaterialTheme.colorScheme.fontTitleLight
    )
}

/**
 * Composes the card with a female bot named Lily and a no-op click handler, so the preview shows
 * the "her" button label.
 */
@ThemePreviews
@Composable
private fun PreviewChatModeSwitchNoticeView() {
    AppTheme {
        ChatModeSwitchNoticeView(
            chatModel = ItemChatHistoryModel.ChatModeSwitchNotice(
                innerVoiceContent = "Meet me at the usual gate at 5 PM."
            ),
            botGender = BotGender.FEMALE,
            botName = "Lily",
            onClick = {}
        )
    }
}
