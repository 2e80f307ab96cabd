/*
 * Renders a chat banner that counts down until free chats are available again, with a Skip button
 * and an optional entry for watching an ad to cut the wait. CountdownBanner hides itself once the
 * countdown reaches zero and lays a rounded background under a row of text and Skip. It also
 * overlays an alert image at the start edge. CountdownTextColumn shows a label and an HH:MM:SS
 * time from formatTime, and adds CountdownAdEntry only when the ad state allows it. The ad state's
 * isBusy flag disables Skip and turns the entry's arrow into a spinner while removing its click
 * handler; nothing here ticks the countdown, which changes only when the caller passes a new
 * value.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.norlenex.ai.common.utils.NumberFormatter
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.iaaCountdownBannerBackground
import com.norlenex.ai.comp.theme.iaaEntryProgressDisabled
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.comp.theme.timerNumber
import com.norlenex.ai.compose.iaa.formatIaaSaveTime
import com.norlenex.ai.resources.R

/**
 * Passing a null adEntryState means no ad entry is drawn and Skip is never disabled. The seconds
 * value drives both visibility and the displayed time.
 */
@Composable
fun CountdownBanner(
    modifier: Modifier = Modifier,
    freeLimitCountDownInSeconds: Long,
    onSkipClick: () -> Unit = {},
    adEntryState: IaaCountdownAdEntryState? = null,
    onWatchAdClick: () -> Unit = {},
) {
    // Zero or negative seconds animates the banner out. During the exit animation the content is
    // still drawn with the latest value, e.g. 0 shows as "00:00:00".
    AnimatedVisibility(visible = freeLimitCountDownInSeconds > 0) {
        // Null state counts as not busy, so Skip stays enabled when there is no ad entry.
        val busy = adEntryState?.isBusy == true
        // CenterStart lets the alert image sit vertically centred at the left edge, over the card
        // drawn by the inner Box.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.CenterStart
        ) {
            // The 16dp start inset pulls the card in from the left. The 70dp-wide image therefore
            // overlaps the card's first 54dp rather than sitting beside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = R.dimen.sw_16dp.asDp,
                        top = R.dimen.sw_0dp.asDp,
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize sizes this background to the Row's measured bounds without
                // affecting layout, so the card grows with the text. The left corners are rounder,
                // at 32dp versus 16dp.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            MaterialTheme.colorScheme.iaaCountdownBannerBackground,
                            RoundedCornerShape(
                                topStart = R.dimen.sw_32dp.asDp,
                                topEnd = R.dimen.sw_16dp.asDp,
                                bottomEnd = R.dimen.sw_16dp.asDp,
                                bottomStart = R.dimen.sw_32dp.asDp,
                            ),
                        )
                )

                // The 66dp start padding adds to the 16dp inset, so text begins at 82dp. That
                // leaves a 12dp gap after the 70dp image.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(
                            start = R.dimen.sw_66dp.asDp,
                            top = R.dimen.sw_12dp.asDp,
                            end = R.dimen.sw_12dp.asDp,
                            bottom = R.dimen.sw_12dp.asDp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the text column all width left after the spacer and the
                    // fixed-width Skip button, so long text never pushes Skip off screen.
                    CountdownTextColumn(
                        freeLimitCountDownInSeconds = freeLimitCountDownInSeconds,
                        adEntryState = adEntryState,
                        onWatchAdClick = onWatchAdClick,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(
                        modifier = Modifier
                            .size(R.dimen.sw_12dp.asDp)
                    )
                    // Fixed at 59x28dp with zero content padding, so the label uses the full pill.
                    // While an ad request is busy it is disabled and its container drops to half
                    // alpha.
                    Button(
                        onClick = onSkipClick,
                        modifier = Modifier
                            .width(R.dimen.sw_59dp.asDp)
                            .height(R.dimen.sw_28dp.asDp)
                            .defaultMinSize(
                                minWidth = R.dimen.sw_1dp.asDp,
                                minHeight = R.dimen.sw_1dp.asDp
                            ),
                        enabled = !busy,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.onSurfaceText,
                            contentColor = MaterialTheme.colorScheme.primary,
                            disabledContainerColor = MaterialTheme.colorScheme.onSurfaceText.copy(alpha = 0.5f),
                            disabledContentColor = MaterialTheme.colorScheme.primary,
                        ),
                        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
                        content = {
                            AppThemeText(
                                text = stringResource(R.string.chat_skip),
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.Medium,
                            )
                        },
                    )
                }
            }
            // Declared after the card so it draws on top of it; its 72dp height is independent of
            // the card's height.
            Image(
                painter = painterResource(id = R.drawable.ic_chat_countdown_alert),
                contentDescription = null,
                modifier = Modifier.size(
                    width = R.dimen.sw_70dp.asDp,
                    height = R.dimen.sw_72dp.asDp
                )
            )
        }
    }
}

/**
 * Stacks the label, the formatted remaining time and, when allowed, the ad entry. Its width comes
 * from the weight the caller passes in the modifier.
 */
@Composable
private fun CountdownTextColumn(
    freeLimitCountDownInSeconds: Long,
    adEntryState: IaaCountdownAdEntryState?,
    onWatchAdClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppThemeText(
            text = stringResource(R.string.chat_chats_available_in),
            color = MaterialTheme.colorScheme.onSurfaceText,
            fontSize = R.dimen.sw_14sp.asSp,
            fontWeight = FontWeight.Normal,
            lineHeight = R.dimen.sw_20sp.asSp,
        )
        Spacer(modifier = Modifier.height(R.dimen.sw_4dp.asDp))
        // Uses the timer font family so the digits keep a steady look as the value changes each
        // update.
        AppThemeText(
            text = formatTime(freeLimitCountDownInSeconds),
            color = MaterialTheme.colorScheme.onSurfaceText,
            fontSize = R.dimen.sw_20sp.asSp,
            fontWeight = FontWeight.Medium,
            lineHeight = R.dimen.sw_28sp.asSp,
            fontFamily = MaterialTheme.timerNumber,
        )
        // A null state or canShow false hides the entry entirely; canShow is checked again inside
        // for clickability.
        if (adEntryState?.canShow == true) {
            CountdownAdEntry(
                state = adEntryState,
                onClick = onWatchAdClick,
            )
        }
    }
}

/**
 * Shows how much time one ad saves plus today's watched count against the daily limit, followed by
 * an arrow or, while busy, a small spinner.
 */
@Composable
private fun CountdownAdEntry(
    state: IaaCountdownAdEntryState,
    onClick: () -> Unit,
) {
    // reduceSeconds goes through formatIaaSaveTime, not formatTime, so it can use a different
    // format from the countdown.
    val time = formatIaaSaveTime(state.reduceSeconds)
    // Remembered so the clickable modifier keeps the same interaction source across
    // recompositions.
    val interaction = remember { MutableInteractionSource() }
    // Only clickable while the entry is shown and no ad request is in progress
    val clickable = if (state.canShow && !state.isBusy) {
        // indication is null, so taps give no ripple or highlight; the arrow is the only visual
        // cue.
        Modifier.clickable(
            interactionSource = interaction,
            indication = null,
            onClick = onClick,
        )
    } else {
        // Plain Modifier leaves the row inert, so repeated taps while busy do not fire onClick
        // again.
        Modifier
    }
    Row(
        modifier = clickable,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both spans share one colour, but each sits in its own withStyle block, so either can be
        // restyled separately. The single space keeps them apart on one line.
        AppThemeText(
            text = buildAnnotatedString {
                // Fills the "time" placeholder of the save-time string with the value formatted
                // above.
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.iaaEntryProgressDisabled)) {
                    append(
                        stringResourceParams(
                            id = R.string.iaa_watch_ad_save_time,
                            params = *arrayOf(StringResourceParamModel("time", time)),
                        )
                    )
                }
                append(" ")
                // Fills "watched" and "limit", e.g. 2 and 5 in the ad preview.
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.iaaEntryProgressDisabled)) {
                    append(
                        stringResourceParams(
                            id = R.string.iaa_ad_progress,
                            params = *arrayOf(
                                StringResourceParamModel("watched", state.watchedToday),
                                StringResourceParamModel("limit", state.dailyLimit),
                            ),
                        )
                    )
                }
            },
            modifier = Modifier.weight(weight = 1f, fill = false),
            fontSize = R.dimen.sw_14sp.asSp,
            fontWeight = FontWeight.Normal,
            lineHeight = R.dimen.sw_20sp.asSp,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = R.dimen.sw_10sp.asSp,
                maxFontSize = R.dimen.sw_14sp.asSp,
            ),
        )
        Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
        // Swapping the arrow for a 12dp spinner while busy signals the ad request is in progress,
        // matching the disabled click handler.
        if (state.isBusy) {
            CircularProgressIndicator(
                modifier = Modifier.size(R.dimen.sw_12dp.asDp),
                color = MaterialTheme.colorScheme.iaaEntryProgressDisabled,
                strokeWidth = R.dimen.sw_2dp.asDp,
            )
        }else{
            Icon(
                imageVector = IconPack.ArrowRight,
                contentDescription = null,
                modifier = Modifier.size(
                    width = R.dimen.sw_6dp.asDp,
                    height = R.dimen.sw_10dp.asDp
                ),
                tint = MaterialTheme.colorScheme.iaaEntryProgressDisabled,
            )
        }
    }
}

/**
 * Splits seconds into hours, minutes and seconds. For example 8130 gives 8130/3600 = 2,
 * (8130%3600)/60 = 930/60 = 15 and 8130%60 = 30, so "02:15:30". %02d is only a minimum width, so
 * 100 hours prints "100:00:00".
 */
private fun formatTime(seconds: Long): String {
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60
    return NumberFormatter.format("%02d:%02d:%02d", hours, minutes, secs)
}

/**
 * Banner with no ad state, so only the countdown label, time and Skip show, at 02:15:30.
 */
@ThemePreviews
@Composable
private fun CountdownBannerPreview() {
    AppTheme {
        CountdownBanner(
            freeLimitCountDownInSeconds = 2 * 3600 + 15 * 60 + 30,
            onSkipClick = {}
        )
    }
}

/**
 * Same countdown with an idle ad entry, so the save-time text, the "2" of "5" progress and the
 * arrow all appear.
 */
@ThemePreviews
@Composable
private fun CountdownBannerWithAdPreview() {
    AppTheme {
        CountdownBanner(
            freeLimitCountDownInSeconds = 2 * 3600 + 15 * 60 + 30,
            adEntryState = IaaCountdownAdEntryState(
                reduceSeconds = 900,
                watchedToday = 2,
                dailyLimit = 5,
                canShow = true,
                isBusy = false,
            ),
            onSkipClick = {},
            onWatchAdClick = {},
        )
    }
}
