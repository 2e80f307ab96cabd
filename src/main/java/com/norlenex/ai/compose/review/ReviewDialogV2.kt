/*
 * Shows a rating dialog over a bot's avatar and name, where the user taps one of five stars and
 * the chosen count decides the bot's message, the lower area and which callback fires.
 * ReviewDialogV2 hosts ReviewContentAreaV2 in a dialog only when info is present.
 * ReviewContentAreaV2 owns the stars state and passes it to ReviewContentBottomAreaV2, which shows
 * live stars for zero, fixed stars plus a text box and send button for one to four, or a single
 * button for five. Selecting a star stores the count and reports it through onReviewSubmitClick,
 * and the close button reports the current count through onDismissRequest.
 */
package com.norlenex.ai.compose.review

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.draw.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.*
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.dashedBorder
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.shape.OvalShape
import com.norlenex.ai.comp.shape.StarShape
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.markPrimaryBackgroundBrush
import com.norlenex.ai.comp.theme.reviewNewStarNormalBackground
import com.norlenex.ai.comp.theme.reviewNewStarNormalShadow
import com.norlenex.ai.comp.theme.reviewNewStarSelectBackground
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.review.CheckScoreIntroductionResp
import com.norlenex.ai.resources.R

/**
 * The Dialog's own dismiss passes null, while the close button inside passes the current star
 * count, so callers can tell the two paths apart.
 */
@Composable
fun ReviewDialogV2(
    info: CheckScoreIntroductionResp?,
    onDismissRequest: (stars: Int?) -> Unit,
    onSendReview: (stars: Int, text: String) -> Unit = {_,_->},
    onReviewSubmitClick: (stars: Int) -> Unit = {},
    onV2LikeClick: () -> Unit = {},
) {
    // Nothing is composed while info is null, so the dialog appears only once a response object
    // exists.
    if (info != null) {
        // Back press and outside taps are turned off, and usePlatformDefaultWidth is false so the
        // Box below sets the width through its horizontal padding instead of the platform's
        // default dialog width.
        Dialog(
            onDismissRequest = { onDismissRequest(null) },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_40dp))
            ) {
                ReviewContentAreaV2(
                    info = info,
                    onDismissRequest = onDismissRequest,
                    onReviewSubmitClick = onReviewSubmitClick,
                    onSendReview = onSendReview,
                    onV2LikeClick = onV2LikeClick,
                )
            }
        }
    }
}

/**
 * Stacks the header image and name, the bot message bubble and the bottom area inside a bordered
 * card, with a round close button below the card.
 */
@Composable
fun ReviewContentAreaV2(
    info: CheckScoreIntroductionResp?,
    onDismissRequest: (stars: Int?) -> Unit,
    onReviewSubmitClick: (stars: Int) -> Unit = {},
    onSendReview: (stars: Int, text: String) -> Unit,
    onV2LikeClick: () -> Unit = {},
) {
    // 0 means no star chosen yet, and 1..5 is the count set through onChangeStars; being
    // remembered, it survives recomposition but starts at 0 again when this leaves composition.
    var stars by remember { mutableIntStateOf(0) }
    val itemCornerRadius = dimensionResource(R.dimen.sw_16dp)
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // aspectRatio takes width over height, so 1 / 0.84 makes the image 0.84 times as
                // tall as it is wide; only the top corners are rounded so the card continues into
                // the bottom area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1 / 0.84f)
                        .clip(
                            RoundedCornerShape(
                                topStart = itemCornerRadius,
                                topEnd = itemCornerRadius
                            )
                        )
                ) {
                    // With a null botAvatar the bundled character drawable is the model,
                    // placeholder and error image; with an avatar URL the chat background drawable
                    // is shown while loading and on error.
                    AsyncImage(
                        model = info?.botAvatar ?: R.drawable.ic_review_new_top_char,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(R.drawable.bg_chat_page_back_default)
                            .takeIf { info?.botAvatar != null }
                            ?: painterResource(R.drawable.ic_review_new_top_char),
                        error = painterResource(R.drawable.bg_chat_page_back_default)
                            .takeIf { info?.botAvatar != null }
                            ?: painterResource(R.drawable.ic_review_new_top_char),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop,
                    )
                    // Strip 0.32 times the width tall, pinned to the bottom and drawn before the
                    // name text, so the text sits on top of the brush.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .aspectRatio(1 / 0.32f)
                            .background(
                                brush = MaterialTheme.colorScheme.markBackGroundBrush
                            )
                    )
                    // Shows an empty string when botName is null; font size and line height are
                    // read from dimension resources and reused value-for-value as sp.
                    AppThemeText(
                        text = info?.botName ?: "",
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = Color.White,
                            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
                        )
                    )
                }
                // Modifier order builds the bubble: the first padding pair insets it inside the
                // dark fill, the translucent background with a small top-start corner is the
                // bubble itself, and the last padding pair insets the text inside it.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.backgroundDarkMain)
                        .padding(vertical = dimensionResource(R.dimen.sw_4dp))
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                        .background(
                            color = MaterialTheme.colorScheme.auxGray.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(
                                topStart = dimensionResource(R.dimen.sw_2dp),
                                topEnd = dimensionResource(R.dimen.sw_24dp),
                                bottomEnd = dimensionResource(R.dimen.sw_24dp),
                                bottomStart = dimensionResource(R.dimen.sw_24dp),
                            )
                        )
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_12dp))
                ) {
                    // Zero and five stars pick a gender-specific text, one to four share the
                    // dislike text for any gender, and any other value falls back to the female
                    // like text.
                    val isMale = info?.botGender == BotGender.MALE
                    AppThemeText(
                        text = stringResource(
                            when (stars) {
                                0 -> if (isMale) R.string.review_v2_message_male_normal else R.string.review_v2_message_female_normal
                                in 1..4 -> R.string.review_v2_message_dislike
                                5 -> if (isMale) R.string.review_v2_message_male_like else R.string.review_v2_message_female_like
                                else -> R.string.review_v2_message_female_like
                            }
                        ),
                        style = MaterialTheme.typography.displayMedium.copy(
                            color = Color.White,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        ),
                    )
                }
                // onChangeStars both stores the new count, which recomposes the message and the
                // bottom area, and reports it through onReviewSubmitClick right away.
                ReviewContentBottomAreaV2(
                    stars = stars,
                    onChangeStars = {
                        stars = it
                        onReviewSubmitClick(it)
                    },
                    onReviewSubmitClick = onReviewSubmitClick,
                    onSendReview = onSendReview,
                    onV2LikeClick = onV2LikeClick,
                )
            }
            // Drawn after the column and sized with matchParentSize, so the gradient border
            // overlays the whole card, rounded only at the bottom.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .border(
                        width = dimensionResource(R.dimen.sw_1dp),
                        brush = MaterialTheme.colorScheme.markPrimaryBackgroundBrush,
                        shape = RoundedCornerShape(
                            bottomEnd = itemCornerRadius,
                            bottomStart = itemCornerRadius,
                        )
                    )
            )
        }
        // The handler is wrapped in debounceInteraction before clickable; it reports the current
        // stars, so 0 means the user closed without rating.
        Box(
            modifier = Modifier
                .padding(vertical = itemCornerRadius)
                .align(Alignment.CenterHorizontally)
                .size(dimensionResource(R.dimen.sw_32dp))
                .clip(CircleShape)
                .clickable(onClick = debounceInteraction {
                    onDismissRequest(stars)
                })
                .background(Color.Black.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = IconPack.Close,
                contentDescription = "Review dialog close button",
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.subTitleText,
            )
        }
    }
}

/**
 * Layers three things in one Box: a background column with a filled oval, a dashed oval and a
 * coloured block; the interactive content column on top, pushed down by topPadding; and three
 * small decorative stars. The two columns feed each other through state, the first recording its
 * width for the oval scales and the second its height for the block. On the first frame both are
 * 0.dp, so the scales are 1f and the block is empty until the measurements land and trigger
 * another pass.
 */
@Composable
private fun ReviewContentBottomAreaV2(
    stars: Int,
    onChangeStars: (stars: Int) -> Unit,
    onReviewSubmitClick: (stars: Int) -> Unit,
    onSendReview: (stars: Int, text: String) -> Unit,
    onV2LikeClick: () -> Unit = {},
) {
    val density = LocalDensity.current
    val itemCornerRadius = dimensionResource(R.dimen.sw_16dp)
    val horizontalPadding = dimensionResource(R.dimen.sw_24dp)
    val topPadding = dimensionResource(R.dimen.sw_48dp)
    // Subtracted from the content column's height to size the coloured block; the no-star layout
    // uses the sw_24dp value, every rated layout the sw_28dp one.
    val starHeightOffset =
        if (stars == 0) dimensionResource(R.dimen.sw_24dp) else dimensionResource(R.dimen.sw_28dp)
    // Written only from onGloballyPositioned, so both values are right only after a layout pass.
    var columnWidth by remember { mutableStateOf(0.dp) }
    var customBackgroundAreaHeight by remember { mutableStateOf(0.dp) }
    val bgShape = RoundedCornerShape(
        bottomEnd = itemCornerRadius,
        bottomStart = itemCornerRadius,
    )
    // animateContentSize animates the height change when stars switches between the three layouts;
    // clip keeps the scaled oval and decorative stars inside the rounded bottom.
    Box(
        Modifier
            .clip(bgShape)
            .fillMaxWidth()
            .animateContentSize()
            .background(MaterialTheme.colorScheme.backgroundDarkMain)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned {
                    columnWidth = with(density) { it.size.width.toDp() }
                },
        ) {
            val pillShape = OvalShape()
            // Scale that widens the oval by a fixed amount: for a 300dp column with sw_32dp
            // resolving to 32dp it is 332 / 300 ≈ 1.107. The 0.dp check avoids a division by zero
            // before the first measurement.
            val pillFirstAreaScale =
                if (columnWidth == 0.dp) 1f else (columnWidth + dimensionResource(R.dimen.sw_32dp)) / columnWidth
            val pillSecondAreaScale =
                if (columnWidth == 0.dp) 1f else (columnWidth + dimensionResource(R.dimen.sw_40dp)) / columnWidth
            // Extra width from the scale, divided by the same ratio passed to aspectRatio below,
            // gives the extra height: in the example 32 / 4.4210525 ≈ 7.24dp.
            val balancingAreaOffset =
                (pillFirstAreaScale - 1f) * columnWidth / 4.4210525f// 4.4210525是椭圆Box的宽高比
            // Same derivation for the second scale; with sw_40dp at 40dp it gives 40 / 4.4210525 ≈
            // 9.05dp.
            val balancingAreaHeight =
                (pillSecondAreaScale - 1f) * columnWidth / 4.4210525f// 4.4210525是椭圆Box的宽高比
            val pillColor = MaterialTheme.colorScheme.brandColor
            Box(modifier = Modifier.fillMaxWidth()) {
                // scale enlarges the oval around its centre without changing its layout size, so
                // it spills past its slot; the top padding moves it down by both offsets, about
                // 16.29dp in the example.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = balancingAreaOffset + balancingAreaHeight)
                        .scale(pillFirstAreaScale)
                        .aspectRatio(4.4210525f)
                        .background(
                            color = pillColor,
                            shape = pillShape,
                        )
                )
                // Dashed outline with the larger scale but a smaller top padding of 1.25 times the
                // second offset, about 11.31dp in the example, so the two ovals are not
                // concentric.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = balancingAreaHeight * 1.25f)
                        .scale(pillSecondAreaScale)
                        .aspectRatio(4.4210525f)
                        .dashedBorder(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = pillColor.copy(alpha = 0.4f),
                            shape = pillShape,
                            dashWidth = dimensionResource(R.dimen.sw_4dp),
                            gapWidth = dimensionResource(R.dimen.sw_4dp),
                        )
                )
            }
            // Its height comes from the content column's measurement, so this block grows and
            // shrinks with the star layout and is empty until that column is first measured.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(customBackgroundAreaHeight)
                    .background(Color(0xFF9668FF), bgShape)
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topPadding)
                .onGloballyPositioned {
                    // Writing state from a layout callback schedules another pass; for example
                    // 200dp of content with sw_24dp at 24dp gives a 176dp block.
                    customBackgroundAreaHeight =
                        (with(density) { it.size.height.toDp() }) - starHeightOffset
                }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding)
                    .padding(bottom = itemCornerRadius)
            ) {
                // Only this branch has tappable stars; each passes index + 1, so the first star
                // selects 1 and the last selects 5.
                if (stars == 0) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = itemCornerRadius),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        repeat(5) { index ->
                            Star(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
                                isSelect = false,
                                enabled = true,
                                onSelect = {
                                    onChangeStars(index + 1)
                                }
                            )
                        }
                    }
                } else if (stars in 1..4) {
                    // Remembered inside this branch, so the text is dropped when stars leaves 1..4
                    // and starts empty if the branch is entered again.
                    var reviewText by remember { mutableStateOf("") }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = itemCornerRadius),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Stars up to the chosen count are drawn selected; enabled = false is
                        // passed to each star's click modifier.
                        repeat(5) { index ->
                            Star(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
                                isSelect = index < stars,
                                enabled = false,
                                onSelect = {
                                    onChangeStars(index + 1)
                                    onReviewSubmitClick(stars)
                                }
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(itemCornerRadius))
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.backgroundDarkMain.copy(alpha = 0.4f),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                        )
                        .innerShadow(
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                            shadow = Shadow(
                                radius = dimensionResource(R.dimen.sw_6dp),
                                color = Color.Black.copy(alpha = 0.1f),
                                spread = dimensionResource(R.dimen.sw_6dp),
                            )
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)) {
                        // Input longer than 1000 characters is cut to its first 1000, so a long
                        // paste keeps the beginning and drops the rest; length counts UTF-16
                        // chars.
                        OutlinedTextField(
                            value = reviewText,
                            onValueChange = {
                                reviewText =
                                    if (it.length > 1000) {
                                        it.take(1000)
                                    } else {
                                        it
                                    }
                            },
                            modifier = Modifier
                                .fillMaxWidth(),
                            textStyle = MaterialTheme.textStyle.copy(
                                color = Color.White,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
                            ),
                            placeholder = {
                                ComposableSingletonsReviewDialogV2.dislikePlaceholder()
                            },
                            singleLine = false,
                            maxLines = 3,
                            minLines = 3,
                            colors = OutlinedTextFieldDefaults.colors(
                                cursorColor = Color.White,
                                focusedBorderColor = Color.Transparent,
                                unfocusedBorderColor = Color.Transparent,
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                    // Enabled only while the text is non-empty; sends the current count and text
                    // through onSendReview, with the handler wrapped in debounceInteraction.
                    Button(
                        onClick = debounceInteraction {
                            onSendReview(stars, reviewText)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = reviewText.isNotEmpty(),
                        colors = ButtonStyles.onPrimaryButtonStyle()
                    ) {
                        ComposableSingletonsReviewDialogV2.submitButtonContent(this)
                    }
                } else if (stars == 5) {
                    // Five stars skips the text box and hands off through onV2LikeClick alone.
                    Button(
                        onClick = debounceInteraction {
                            onV2LikeClick()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonStyles.onPrimaryButtonStyle()
                    ) {
                        ComposableSingletonsReviewDialogV2.rateButtonContent(this)
                    }
                }
            }
        }
        // Three fixed decorative stars; this first one is top-start by the Box's default
        // alignment, the next two are pinned top-end. Padding comes before rotate and size, so it
        // places each star and the rotation turns only the shape.
        Box(
            modifier = Modifier
                .padding(
                    start = 18.dp,
                    top = 27.dp
                )
                .rotate(33f)
                .size(itemCornerRadius)
                .background(
                    color = MaterialTheme.colorScheme.brandColor,
                    shape = StarShape()
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 18.dp,
                    end = 24.dp
                )
                .rotate(33f)
                .size(dimensionResource(R.dimen.sw_12dp))
                .background(
                    color = MaterialTheme.colorScheme.brandColor,
                    shape = StarShape()
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 14.dp,
                    end = 14.dp
                )
                .rotate(77f)
                .size(dimensionResource(R.dimen.sw_6dp))
                .background(
                    color = MaterialTheme.colorScheme.auxIntimacy,
                    shape = StarShape()
                )
        )
    }
}

/**
 * Star-shaped tap target. On a click it plays a predefined tick on API 29 and above, then calls
 * onSelect; below API 29 it calls onSelect without vibrating. Selected stars get a flat fill,
 * unselected ones a different fill plus an inner shadow shifted 1dp down.
 */
@Composable
private fun Star(
    modifier: Modifier = Modifier,
    isSelect: Boolean,
    enabled: Boolean,
    onSelect: () -> Unit,
) {
    val context = LocalContext.current
    val vibrator = context.getSystemService(Vibrator::class.java)
    val vibrationEffect =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
        } else {
            null
        }
    // Vibration is started before onSelect, so the tick plays before the state change the callback
    // causes.
    val newOnClick = {
        if (vibrationEffect != null) {
            vibrator!!.vibrate(vibrationEffect)
        }
        onSelect()
    }
    Box(
        modifier = modifier
            .noEffectClickable(
                enabled =  enabled,
                onClick = newOnClick,
            )
            .then(
                if (isSelect) {
                    Modifier.background(
                        color = MaterialTheme.colorScheme.reviewNewStarSelectBackground,
                        shape = StarShape(),
                    )
                } else {
                    Modifier.background(
                        color = MaterialTheme.colorScheme.reviewNewStarNormalBackground,
                        shape = StarShape(),
                    ).innerShadow(
                        shape = StarShape(),
                        shadow = Shadow(
                            radius = 6.dp,
                            color = MaterialTheme.colorScheme.reviewNewStarNormalShadow,
                            spread = 3.dp,
                            offset = DpOffset(x = 0.dp, y = 1.dp),
                        )
                    )
                }
            )
    )
}

/**
 * Preview with a null avatar, so the bundled character drawable serves as image, placeholder and
 * error.
 */
@ThemePreviews
@Composable
fun ReviewDialogV2Preview() {
    val info = CheckScoreIntroductionResp(
        botAvatar = null,
        botName = "Boty",
        needScore = true,
    )
    // Only info and onDismissRequest are given; every other callback keeps its empty default.
    ReviewDialogV2(
        info = info,
        onDismissRequest = {}
    )
}
