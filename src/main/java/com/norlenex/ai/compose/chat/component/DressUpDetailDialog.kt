/*
 * Shows a modal dialog for one dress-up item, with its image, title, unlock text, an unlock or
 * intimacy-upgrade button, an optional free-trial button and, for time-limited items, a countdown
 * strip under the card. DressUpDetailDialog owns the countdown state and refreshes it every
 * second, then passes the same remainingSeconds down to TopSection and BottomSection. TopSection
 * uses that value to enable or disable its buttons, and BottomSection formats it through
 * CountdownTimer, TimeBlock and TimeDot. User actions go back to the caller only through the
 * onDismiss, onUnlock, onShowIntimacy and onFreeTry callbacks. The dialog keeps no purchase state
 * of its own: isSubmitting comes from the caller and locks the buttons while a request is running.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.dressUpBgEnd
import com.norlenex.ai.comp.theme.dressUpCountdown
import com.norlenex.ai.comp.theme.dressUpPopupGradientBrush
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.coin.ConnectionSection
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days

/**
 * Entry point. onFreeTry is nullable, and passing null hides the free-trial button completely.
 * isSubmitting disables both buttons and also stops their click handlers from firing.
 */
@Composable
fun DressUpDetailDialog(
    item: DressUpItem,
    onDismiss: () -> Unit,
    onUnlock: () -> Unit,
    onShowIntimacy: (grade: Int) -> Unit,
    isSubmitting: Boolean = false,
    onFreeTry: (() -> Unit)? = null,
) {
    // Back press and outside taps are both turned off, so the platform never calls
    // onDismissRequest here. The close icon in TopSection is the only way to dismiss.
    // usePlatformDefaultWidth is false, so the dialog content can fill the screen and set its own
    // side padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The full-screen Box centres the card-plus-countdown column vertically inside the dialog
        // window.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The state is keyed on item.id and item.endTime. Showing a different item, or the
            // same item with a new end time, starts again from that item's own remainingSeconds
            // instead of keeping the old count.
            var remainingSeconds by remember(item.id, item.endTime) {
                mutableLongStateOf(item.remainingSeconds)
            }

            // Tick the countdown once per second until it runs out
            LaunchedEffect(item.id, item.endTime) {
                // The loop runs only while the last value read is positive. An item that opens at
                // 0 or below never starts the loop. It uses the same keys as the remember above,
                // so a key change cancels the running loop and starts a fresh one.
                while (remainingSeconds > 0) {
                    delay(1000L)
                    // Each tick reads item.remainingSeconds again instead of subtracting one. The
                    // displayed value therefore follows whatever that property reports, and the
                    // loop stops on the first read that is 0 or less.
                    remainingSeconds = item.remainingSeconds
                }
            }

            // The card and the optional countdown strip stack top to bottom, both centred
            // horizontally.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top section with image, title, description and unlock button
                TopSection(
                    item = item,
                    remainingSeconds = remainingSeconds,
                    onShowIntimacy = onShowIntimacy,
                    onUnlock = onUnlock,
                    onDismiss = onDismiss,
                    isSubmitting = isSubmitting,
                    onFreeTry = onFreeTry,

                    )

                // Show countdown section only for time-limited items
                if (item.isTimeLimit && item.enabled && remainingSeconds > 0) {
                    // The strip appears only when all three conditions hold. An expired, disabled
                    // or untimed item shows the card alone. ConnectionSection is pushed down and
                    // raised with zIndex 1 so it sits over the seam between the card and the
                    // strip.
                    ConnectionSection(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = R.dimen.sw_80dp.asDp)
                            .offset(y = R.dimen._sw_8dp.asDp)
                            .zIndex(1f)
                    )
                    // Bottom section with countdown timer
                    BottomSection(
                        modifier = Modifier
                            .offset(y = -R.dimen.sw_16dp.asDp)
                            .fillMaxWidth(),
                        remainingSeconds = remainingSeconds
                    )

                }
            }
        }
    }
}

/**
 * Builds the card. The Box children draw in declaration order: border, header art, main content,
 * close icon, then the clip and star decorations. Later children paint over earlier ones, and the
 * offset decorations reach past the card edges.
 */
@Composable
private fun TopSection(
    item: DressUpItem,
    remainingSeconds: Long,
    onShowIntimacy: (grade: Int) -> Unit,
    onUnlock: () -> Unit,
    onDismiss: () -> Unit,
    isSubmitting: Boolean,
    onFreeTry: (() -> Unit)?,
) {
    // One shape is shared by the background and the border so their rounded corners match exactly.
    val popupShape = RoundedCornerShape(R.dimen.sw_24dp.asDp)

    // The 40dp-resource horizontal padding matches BottomSection's padding, so the card and the
    // countdown strip line up at the same width.
    Box(
        modifier = Modifier
            .fillMaxWidth().padding(horizontal = R.dimen.sw_40dp.asDp)
            .background(
                brush = MaterialTheme.colorScheme.dressUpPopupGradientBrush,
                shape = popupShape
            ),
        contentAlignment = Alignment.TopStart
    ) {

        // Border
        Box(
            modifier = Modifier
                .matchParentSize()
                .border(
                    R.dimen.sw_2dp.asDp,
                    color = MaterialTheme.colorScheme.primary,
                    shape = popupShape
                )
        )
        // The header art fills the width at a 3:1.4 ratio and is clipped only at the top corners,
        // so it follows the card's rounded top and meets the content flat.
        AsyncImage(
            model = R.drawable.bg_dressup_detail_top,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = R.dimen.sw_24dp.asDp,
                        topEnd = R.dimen.sw_24dp.asDp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp,
                    )
                )
                .aspectRatio(3f / 1.4f),
            contentScale = ContentScale.Crop
        )
        // These three flags are worked out once and shared by the unlock text, both buttons and
        // the price display.
        val isIntimacy = item.isIntimacyItem
        // The free-trial button needs all three: the item allows a trial, it is enabled, and the
        // caller gave a callback.
        val showFreeTry = item.canTrial && item.enabled && onFreeTry != null
        // The buttons are disabled while a request is in progress, or when a time-limited item's
        // countdown has reached 0. Example: isTimeLimit true with remainingSeconds 0 gives false.
        // isTimeLimit false stays true at any count. item.enabled is not part of this flag and is
        // checked in the click handlers instead.
        val isEnable = !isSubmitting && (!item.isTimeLimit || remainingSeconds > 0)
        // Foreground content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(R.dimen.sw_24dp.asDp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The item image is drawn at a 40:63 portrait ratio across the full content width.
            AsyncImage(
                model = item.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(40f / 63f)
                    .clip(RoundedCornerShape(R.dimen.sw_16dp.asDp)),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

            // Title
            AppThemeText(
                text = item.title,
                style = MaterialTheme.textStyle.copy(
                    fontSize = R.dimen.sw_16sp.asSp,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.headlineText,
                    lineHeight = R.dimen.sw_20sp.asSp,
                    textAlign = TextAlign.Center,
                ),
            )

            Spacer(modifier = Modifier.height(R.dimen.sw_8dp.asDp))

            // The text is chosen in order: a non-empty description is shown as is, otherwise a
            // coin price text for regular items, otherwise the required intimacy grade.
            val unlockText = if (item.description.isNotEmpty()) {
                AnnotatedString(item.description)
            } else if (!isIntimacy) {
                // The coin string is formatted with the "coin" parameter and then passed through
                // CoinTextUtils.parseAnnotatedText. It is rendered further down with
                // CoinTextUtils.getInlineContentMap() as inlineContent.
                CoinTextUtils.parseAnnotatedText(
                    stringResourceParams(
                        R.string.dressup_cloth_unlock_text,
                        StringResourceParamModel(
                            "coin",
                            item.coin
                        )
                    )
                )
            } else {
                // For intimacy items the grade goes in as the styled "intimacyLevel" parameter, so
                // the annotated string carries its style.
                stringResourceParamsAnnotated(
                    R.string.dressup_unlock_intimacy_item,
                    StyledStringResourceParamModel(
                        "intimacyLevel",
                        item.intimacyGrade
                    )
                )
            }
            // The inline content map is passed for all three text variants, not just the coin one.
            // It only matters when the text contains matching placeholders.
            AppThemeText(
                text = unlockText,
                style = MaterialTheme.textStyle.copy(
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    color = MaterialTheme.colorScheme.headlineText,
                ),
                inlineContent = CoinTextUtils.getInlineContentMap(),
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(R.dimen.sw_32dp.asDp))

            // Free trial and unlock buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // When the free-trial button shows, it and the unlock button each take half the
                // row through weight(1f).
                if (showFreeTry) {
                    val freeTryButtonButtonModifier = Modifier
                        .weight(1f)
                        .heightIn(min = R.dimen.sw_48dp.asDp)
                        .semantics { contentDescription = "Dress up free trial button" }
                    // The click handler checks isSubmitting, item.enabled and the callback again.
                    // The button's enabled flag does not cover item.enabled, so a disabled item's
                    // button still looks tappable but does nothing.
                    Button(
                        onClick = {
                            if (!isSubmitting && item.enabled && onFreeTry != null) {
                                onFreeTry()
                            }
                        },
                        modifier = freeTryButtonButtonModifier,
                        enabled = isEnable,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        ),
                        contentPadding = PaddingValues(horizontal = R.dimen.sw_8dp.asDp)
                    ) {
                    }
                }

                // Two layouts. With free trial, the unlock button takes half the row at 48dp
                // minimum height and paints its own gradient pill. Alone, it has a fixed
                // 192dp-resource width, a 40dp minimum height and the theme's primary container
                // colour.
                val buttonModifier = (if (showFreeTry) Modifier.weight(1f) else Modifier.width(R.dimen.sw_192dp.asDp))
                    .heightIn(min = if (showFreeTry) R.dimen.sw_48dp.asDp else R.dimen.sw_40dp.asDp)
                    .then(
                        if (showFreeTry) {
                            // In the free-trial layout the container colour is transparent, so the
                            // disabled look comes from this layer. Alpha drops to 0.4 when
                            // isEnable is false, dimming the gradient and the label together.
                            Modifier
                                .graphicsLayer { alpha = if (isEnable) 1f else 0.4f }
                                .background(
                                    brush = MaterialTheme.colorScheme.gradientMember,
                                    shape = CircleShape
                                )
                        } else {
                            Modifier
                        }
                    )
                    .semantics { contentDescription = "Dress up unlock button" }

                // A tap only acts when no request is running and the item is enabled.
                // Intimacy-locked items send their grade to onShowIntimacy instead of starting a
                // purchase through onUnlock.
                Button(
                    onClick = {
                        if (!isSubmitting && item.enabled) {
                            // Show intimacy dialog for level-locked items
                            if (isIntimacy) {
                                onShowIntimacy.invoke(item.intimacyGrade)
                            } else {
                                // Normal purchase flow
                                onUnlock()
                            }
                        }
                    },
                    modifier = buttonModifier,
                    enabled = isEnable,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (showFreeTry) Color.Transparent else MaterialTheme.colorScheme.primary,
                        disabledContainerColor = if (showFreeTry) {
                            Color.Transparent
                        } else {
                            // The single-button layout shows the disabled state as the primary
                            // colour at 40% alpha, which matches the 0.4 used by the gradient
                            // layout.
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                        },
                    ),
                    contentPadding = PaddingValues(horizontal = R.dimen.sw_8dp.asDp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_4dp.asDp, Alignment.CenterHorizontally)
                    ) {
                        // The label order is: a disabled item shows the event-limited text
                        // whatever its type, then the intimacy-upgrade text with its grade, then
                        // the plain unlock text.
                        val buttonText = if (!item.enabled) {
                            stringResourceParamsAnnotated(R.string.dressup_event_limited)
                        } else if (isIntimacy) {
                            stringResourceParamsAnnotated(
                                R.string.dressup_upgrade_intimacy,
                                StyledStringResourceParamModel(
                                    "intimacyLevel",
                                    item.intimacyGrade
                                )
                            )
                        } else {
                            stringResourceParamsAnnotated(R.string.dressup_unlock_button)
                        }
                        // The label is limited to one line and shrinks step by step from the 16sp
                        // resource down to 8sp before it falls back to an ellipsis. weight(1f)
                        // makes the label give up space so the coin price next to it keeps its
                        // size.
                        AppThemeText(
                            text = buttonText,
                            color = if (showFreeTry) {
                                MaterialTheme.colorScheme.onGradientButton
                            } else {
                                MaterialTheme.colorScheme.onBlackMask
                            },
                            fontSize = R.dimen.sw_16sp.asSp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            autoSize = TextAutoSize.StepBased(
                                minFontSize = 8.sp,
                                maxFontSize = R.dimen.sw_16sp.asSp
                            ),
                            modifier = Modifier.weight(1f),
                        )

                        // Coin price for regular items
                        if (!isIntimacy && item.enabled) {
                            // The price shows only for enabled non-intimacy items. A disabled
                            // item's button shows just the event-limited label.
                            CoinContainer(
                                currentCoins = item.coin.toLong(),
                                fontSize = R.dimen.sw_16sp.asSp,
                                imageSize = R.dimen.sw_14dp.asDp,
                            )

                        }
                    }
                }
            }
        }
        // Close button
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(R.dimen.sw_8dp.asDp)
                .clip(CircleShape)
                .clickable { onDismiss() }
        ) {
            // The icon tint uses mainText, and the enclosing Box is clipped to a circle so the tap
            // ripple stays round.
            Icon(
                imageVector = IconPack.Close,
                contentDescription = "Close",
                modifier = Modifier.size(R.dimen.sw_16dp.asDp),
                tint = MaterialTheme.colorScheme.mainText
            )
        }
        // Two mirrored clip images sit on the top-left corner. The negative y offset lifts them
        // above the card's top edge.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = R.dimen.sw_8dp.asDp, y = -R.dimen.sw_12dp.asDp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.ic_daily_bonus_top_clip),
                contentDescription = null,
                modifier = Modifier
                    .height(R.dimen.sw_32dp.asDp)
                    .graphicsLayer(rotationY = 180f)
            )
            Image(
                painter = painterResource(R.drawable.ic_daily_bonus_top_clip),
                contentDescription = null,
                modifier = Modifier
                    .height(R.dimen.sw_32dp.asDp)
                    .graphicsLayer(rotationY = 180f)
            )
        }
        // This small star sits above the top edge near the clips.
        Image(
            painter = painterResource(R.drawable.ic_daily_bonus_star),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = R.dimen.sw_58dp.asDp, y = -R.dimen.sw_24dp.asDp)
                .size(R.dimen.sw_32dp.asDp)
        )
        // The large star is pushed left of the card and below the header, so part of it falls
        // outside the card.
        Image(
            painter = painterResource(R.drawable.ic_daily_bonus_star),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = -R.dimen.sw_29dp.asDp, y = R.dimen.sw_54dp.asDp)
                .size(R.dimen.sw_60dp.asDp)
        )
        // This star is centred on the right edge and pushed outward, so part of it extends past
        // the card.
        Image(
            painter = painterResource(R.drawable.ic_daily_bonus_star),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(x = R.dimen.sw_25dp.asDp, y = 0.dp)
                .size(R.dimen.sw_52dp.asDp)
        )
    }
}


/**
 * Splits a second count into hours, minutes and seconds, and shows the hours block only when it is
 * above zero.
 */
@Composable
private fun CountdownTimer(
    remainingSeconds: Long,
    modifier: Modifier = Modifier
) {
    // Worked example: 3725 seconds gives hours 1, minutes 2, seconds 5, shown as 01:02:05. For 125
    // seconds hours is 0, so only 02:05 is shown. Hours are not wrapped at 24, so 90000 seconds
    // shows 25 hours.
    val hours = remainingSeconds / 3600
    val minutes = (remainingSeconds % 3600) / 60
    val seconds = remainingSeconds % 60

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (hours > 0) {
            // padStart only pads values shorter than two digits. Hours of 100 or more show all
            // their digits, and the block's minimum width lets it grow.
            TimeBlock(hours.toString().padStart(2, '0'))
            Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
            TimeDot()
            Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
        }
        TimeBlock(minutes.toString().padStart(2, '0'))
        Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
        TimeDot()
        Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
        TimeBlock(seconds.toString().padStart(2, '0'))
    }
}

/**
 * One time unit is drawn in a rounded gradient box at least 28dp wide. Its horizontal padding
 * keeps longer strings off the edges.
 */
@Composable
private fun TimeBlock(time: String) {
    Box(
        modifier = Modifier
            .height(R.dimen.sw_28dp.asDp)
            .widthIn(min = R.dimen.sw_28dp.asDp)
            .background(
                brush = MaterialTheme.colorScheme.dressUpCountdown,
                shape = RoundedCornerShape(R.dimen.sw_6dp.asDp)
            )
            .padding(horizontal = R.dimen.sw_2dp.asDp),
        contentAlignment = Alignment.Center
    ) {
        // lineHeight equals fontSize so the digits sit vertically centred inside the 28dp box
        // without extra leading.
        AppThemeText(
            text = AnnotatedString(time),
            color = Color.White,
            fontSize = R.dimen.sw_14sp.asSp,
            fontWeight = FontWeight.Bold,
            lineHeight = R.dimen.sw_14sp.asSp
        )
    }
}

/**
 * Draws a colon as two 3dp dots spaced 4dp apart, used as the separator between time blocks.
 */
@Composable
private fun TimeDot() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .size(3.dp)
                .background(
                    MaterialTheme.colorScheme.headlineText,
                    CircleShape
                )
        )
        Spacer(modifier = Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .size(3.dp)
                .background(
                    MaterialTheme.colorScheme.headlineText,
                    CircleShape
                )
        )
    }
}

/**
 * The strip under the card shows a fixed "ends in" label followed by the live countdown. It is
 * recomposed with each new remainingSeconds from the dialog.
 */
@Composable
private fun BottomSection(
    modifier: Modifier = Modifier,
    remainingSeconds: Long
) {
    // The caller's offset is applied before this padding and fixed 48dp height, so the strip moves
    // up into the card's gap while keeping the card's width.
    Box(
        modifier = modifier
            .padding(horizontal = R.dimen.sw_40dp.asDp)
            .height(R.dimen.sw_48dp.asDp)
            .background(
                color = MaterialTheme.colorScheme.dressUpBgEnd,
                shape = RoundedCornerShape(R.dimen.sw_8dp.asDp)
            ), contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // lineHeight equals fontSize, which keeps the label lined up vertically with the
            // countdown blocks.
            AppThemeText(
                text = stringResource(R.string.dressup_event_ends_in),
                style = MaterialTheme.textStyle.copy(
                    fontSize = R.dimen.sw_14sp.asSp,
                    color = MaterialTheme.colorScheme.headlineText,
                    lineHeight = R.dimen.sw_14sp.asSp,

                ),
            )
            Spacer(modifier = Modifier.width(R.dimen.sw_8dp.asDp))
            CountdownTimer(
                remainingSeconds = remainingSeconds,
            )
        }
    }
}


/**
 * This preview uses a time-limited, enabled sample item with no free-trial callback, so the
 * free-trial button never appears.
 */
@ThemePreviews
@Composable
private fun DressUpDetailDialogPreview() {
    AppTheme {
        DressUpDetailDialog(
            item = DressUpItem(
                id = "1",
                title = "Weekly Lingerie",
                imageUrl = "https://cdn.example/dressup/sample.png",
                coin = 100,
                description = "",
                gender = DressUpGender.FEMALE, isDefault = false, isOwn = false, type = DressUpType.CLOTHES,
                endTime = Clock.System.now().minus(2.days),
            ),
            onDismiss = {},
            onUnlock = {},
            onShowIntimacy = {
            },
            isSubmitting = false,
            onFreeTry = null
        )
    }

}

/**
 * This preview passes the same item fields as the one above, so DressUpItem's own properties
 * decide which branch is drawn.
 */
@ThemePreviews
@Composable
private fun DressUpIntimacyDetailDialogPreview() {
    AppTheme {
        DressUpDetailDialog(
            item = DressUpItem(
                id = "1",
                title = "Weekly Lingerie",
                imageUrl = "https://cdn.example/dressup/sample.png",
                coin = 100,
                description = "",
                gender = DressUpGender.FEMALE, isDefault = false, isOwn = false, type = DressUpType.CLOTHES,
                endTime = Clock.System.now().minus(2.days),
            ),
            onDismiss = {},
            onUnlock = {},
            onShowIntimacy = {

            },
            isSubmitting = false,
            onFreeTry = null
        )
    }
}

/**
 * This preview sets the end time further in the past than the others and uses otherwise identical
 * fields and callbacks.
 */
@ThemePreviews
@Composable
private fun DressUpIntimacyDetailDialogExpired_Preview() {
    AppTheme {
        DressUpDetailDialog(
            item = DressUpItem(
                id = "1",
                title = "Weekly Lingerie",
                imageUrl = "https://cdn.example/dressup/sample.png",
                coin = 100,
                description = "",
                gender = DressUpGender.FEMALE, isDefault = false, isOwn = false, type = DressUpType.CLOTHES,
                endTime = Clock.System.now().minus(7.days),
            ),
            onDismiss = {},
            onUnlock = {},
            onShowIntimacy = {

            },
            isSubmitting = false,
            onFreeTry = null
        )
    }
}
