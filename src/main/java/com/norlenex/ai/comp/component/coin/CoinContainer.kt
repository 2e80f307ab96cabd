/*
 * Draws a coin icon followed by a coin count, in four variants: a pill with a tinted background, a
 * plain row, and two animated versions that count up to a new value. The animated versions keep
 * the shown number in remembered state, drive it through an Animatable when the target changes,
 * and pass each in-between value to the static containers. They can also vibrate when the count
 * rises. The private previews at the end render each variant, and the animated ones get a button
 * that raises the count.
 */
package com.norlenex.ai.comp.component.coin

import android.os.Vibrator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.format.toCoinDisplay
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.coinNumber
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.onDarkBackgroundText
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.resources.R
import kotlin.math.pow

/**
 * [CoinContainer] Coin Container
 *
 * @param currentCoins Current Coin Number
 *
 * @param modifier Modifier
 * @param innerPadding Inner padding
 * @param imageSize Coin Size Icon
 * @param fontSize Coin number of text size
 * @param lineHeight Coin Text Height
 * @param needPlusMark Whether to display "+"
 * @param needFormat Whether to format the number
 * @param minNumberSize Minimum number of digits reserved for alignment. Note that lineHeight also affects the alignment.
 *
 */
@Composable
fun CoinContainer(
    currentCoins: Long?,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues = PaddingValues(
        dimensionResource(R.dimen.sw_8dp),
        dimensionResource(R.dimen.sw_2dp)
    ),
    imageSize: Dp = dimensionResource(R.dimen.sw_16dp),
    fontSize: TextUnit = dimensionResource(R.dimen.sw_16sp).value.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    needPlusMark: Boolean = false,
    needFormat: Boolean = true,
    minNumberSize: Int? = null,
) {
    // The plus sign is only added when there is a count, so a null count shows "--" without a
    // leading "+".
    val plusMark = if (needPlusMark && currentCoins != null)"+" else ""
    // Each branch has its own elvis operator, so a null count gives "--" whether or not formatting
    // is requested.
    val displayInfoText = if (needFormat) currentCoins?.toCoinDisplay() ?: "--" else currentCoins?.toString() ?: "--"
    val contentText = plusMark + displayInfoText
    // The Box centres all its children on top of each other. When the invisible placeholder row
    // below is present, the wider of the two rows sets the pill's width, and a shorter real number
    // is centred inside that width.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.liteButton)
            .padding(innerPadding),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_coin_extra_large),
                contentDescription = null,
                modifier = Modifier.size(imageSize),
            )
            Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
            AppThemeText(
                text = contentText,
                color = MaterialTheme.colorScheme.onLiteButton,
                fontSize = fontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = lineHeight
            )
        }
        // Zero, negative or null values reserve no extra width, so the pill then follows the
        // length of the current text.
        if (minNumberSize != null && minNumberSize > 0) {
            // Invisible placeholder that reserves the width of a number with minNumberSize digits
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty box of the icon's size and the same spacer mirror the visible row, so
                // the placeholder's width matches a real row holding the placeholder number.
                Box(modifier = Modifier.size(imageSize))
                Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                // The smallest number with minNumberSize digits is 10 to the power of (digits
                // minus one). For example, minNumberSize 5 gives 10^4 = 10000, and minNumberSize 1
                // gives 1.
                val maxNumber = 10.0.pow(minNumberSize - 1).toLong()
                // The placeholder goes through the same plus-mark and formatting path as the
                // visible text, so both widths are measured the same way. Here the "+" depends
                // only on needPlusMark, not on whether the count is null.
                val placeholderText = (if (needPlusMark) "+" else "") + if (needFormat) {
                    maxNumber.toCoinDisplay()
                } else maxNumber.toString()
                AppThemeText(
                    text = placeholderText,
                    color = Color.Transparent,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = lineHeight
                )
            }
        }
    }
}

/**
 * Coin Container None Background Version
 *
 * @param currentCoins Current Coin
 * @param modifier Modifier Modifier
 * @param fontSize Font Size
 * @param imageSize Image Size
 * @param isOnDarkBackground Whether to use the text color for dark backgrounds
 * @param overrideTextColor Overrides the text color when set
 * @param needPlusMark Whether to display "+"
 *
 */
@Composable
fun CoinContainerLite(
    currentCoins: Long?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = dimensionResource(R.dimen.sw_16sp).value.sp,
    imageSize: Dp = dimensionResource(R.dimen.sw_16dp),
    isOnDarkBackground: Boolean = false,
    overrideTextColor: Color? = null,
    needPlusMark: Boolean = false,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_coin_extra_large),
            contentDescription = null,
            modifier = Modifier.size(imageSize),
        )
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
        // Same text rules as CoinContainer, except that toCoinDisplay is always used because this
        // variant has no needFormat switch.
        val plusMark = if (needPlusMark && currentCoins != null)"+" else ""
        val displayInfoText = currentCoins?.toCoinDisplay() ?: "--"
        val contentText = plusMark + displayInfoText
        // overrideTextColor wins when given. Otherwise isOnDarkBackground chooses between the
        // dark-background text colour and the usual coin-number colour.
        val textColor = overrideTextColor ?:
        if (isOnDarkBackground) MaterialTheme.colorScheme.onDarkBackgroundText else MaterialTheme.colorScheme.coinNumber
        // The line height is tied to the font size here, unlike CoinContainer, where it can be set
        // on its own.
        AppThemeText(
            text = contentText,
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Normal,
            lineHeight = fontSize
        )
    }
}

/**
 * Coin Container Animation Version
 *
 * @param currentCoinsPair Target coin amount, and whether to vibrate when it increases
 * @param modifier Modifier Modifier
 * @param fontSize Font Size
 * @param imageSize Image Size
 * @param isOnDarkBackground Whether to use the text color for dark backgrounds
 * @param overrideTextColor Overrides the text color when set
 * @param enableHapticFeedback Whether to vibrate when the amount increases
 * @param countUpDuration Numerical increase in animation time
 *
 */
@Composable
fun AnimatedCoinContainer(
    currentCoinsPair: Pair<Long?, Boolean>,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = dimensionResource(R.dimen.sw_16sp).value.sp,
    imageSize: Dp = dimensionResource(R.dimen.sw_16dp),
    isOnDarkBackground: Boolean = false,
    overrideTextColor: Color? = null,
    enableHapticFeedback: Boolean = true,
    countUpDuration: Int = 500,
) {
    val context = LocalContext.current
    // The system service lookup can give null, which is why each vibrate call below uses a safe
    // call.
    val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)

    val targetCoins = currentCoinsPair.first
    // The second element lets a caller raise the count without vibration. LaunchedEffect is keyed
    // only on the count, so the flag is read when a new count starts an animation.
    val needViberate = currentCoinsPair.second

    // Remembered without a key, this keeps the last value shown across recompositions. On first
    // composition it equals the target, so the check below skips any animation.
    val displayCoinsState = remember { mutableStateOf(targetCoins) }
    // The Animatable keeps its running value between targets. If a new target arrives
    // mid-animation, the relaunched effect cancels the old run and animates from wherever the
    // number had reached, without a jump.
    val coinsAnimatable = remember { Animatable(targetCoins?.toFloat() ?: 0f) }

    LaunchedEffect(targetCoins) {
        if (targetCoins != displayCoinsState.value) {
            // A null shown value counts as 0 when deciding whether the count went up.
            val oldCoins = displayCoinsState.value ?: 0
            if (enableHapticFeedback) {
                // Vibration needs all three conditions: feedback enabled, a non-null target above
                // the value shown right now, and the caller's flag. It lasts countUpDuration
                // milliseconds, so it runs for as long as the count-up.
                if (targetCoins != null && targetCoins > oldCoins && needViberate) {
                    vibrator?.vibrate(countUpDuration.toLong())
                }
            }
            coinsAnimatable.animateTo(
                targetValue = targetCoins?.toFloat() ?: 0f,
                animationSpec = tween(durationMillis = countUpDuration)
            ) {
                // Runs on each animation frame and truncates the float to a Long. For example,
                // going from 5612 to 6464 over 500 ms shows whole numbers climbing between the
                // two.
                displayCoinsState.value = this.value.toLong()
            }
            // Sets the exact target once the animation has finished, with no float rounding. A
            // null target settles on 0 here rather than "--".
            displayCoinsState.value = targetCoins ?: 0L
        }
    }
    // needPlusMark is not passed, so the animated number never shows a "+".
    CoinContainerLite(
        currentCoins = displayCoinsState.value,
        modifier = modifier,
        fontSize = fontSize,
        imageSize = imageSize,
        isOnDarkBackground = isOnDarkBackground,
        overrideTextColor = overrideTextColor
    )
}

/**
 * CoinContainerAnimated version with background
 *
 * @param currentCoins Current number of coins
 * @param modifier Modifier Modifier
 * @param fontSize Font Size
 * @param imageSize Image size
 * @param enableHapticFeedback Whether to vibrate when the amount increases
 * @param countUpDuration Numerical increase in animation time
 *
 */
@Composable
fun AnimatedCoinContainerWithBackground(
    currentCoins: Long,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = dimensionResource(R.dimen.sw_16sp).value.sp,
    imageSize: Dp = dimensionResource(R.dimen.sw_16dp),
    enableHapticFeedback: Boolean = true,
    countUpDuration: Int = 500,
) {
    val context = LocalContext.current
    val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)
    // Holds the shown count as a primitive Long state. It starts at the first count, so the effect
    // below does nothing until the count changes.
    val displayCoinsState = remember { mutableLongStateOf(currentCoins) }
    val coinsAnimatable = remember { Animatable(currentCoins.toFloat()) }
    // Same flow as AnimatedCoinContainer, but with a non-null count and no per-update vibration
    // flag.
    LaunchedEffect(currentCoins) {
        if (currentCoins != displayCoinsState.longValue) {
            val oldCoins = displayCoinsState.longValue
            if (enableHapticFeedback) {
                if (currentCoins > oldCoins) {
                    // The vibration here is a fixed 1000 ms, whatever countUpDuration is.
                    vibrator?.vibrate(1000)
                }
            }
            coinsAnimatable.animateTo(
                targetValue = currentCoins.toFloat(),
                animationSpec = tween(durationMillis = countUpDuration)
            ) {
                displayCoinsState.longValue = this.value.toLong()
            }
            displayCoinsState.longValue = currentCoins
        }
    }
    // Only the size settings are passed on. Formatting stays at its default, no width is reserved,
    // and the pill can widen as the count grows.
    CoinContainer(
        currentCoins = displayCoinsState.longValue,
        modifier = modifier,
        imageSize = imageSize,
        fontSize = fontSize
    )
}

/* ----  multiple previews starts  ----- */

@ThemePreviews
@Composable
private fun CoinContainerPreview() {
    AppTheme {
        // Reserves the width of 10000 while showing 56, so the number sits centred in a wider
        // pill.
        CoinContainer(currentCoins = 56, minNumberSize = 5)
    }
}

@ThemePreviews
@Composable
private fun CoinContainerLitePreview() {
    AppTheme {
        CoinContainerLite(currentCoins = 5612)
    }
}

@ThemePreviews
@Composable
private fun CoinContainerLiteDarkPreview() {
    AppTheme {
        CoinContainerLite(currentCoins = 12341, isOnDarkBackground = true)
    }
}

@ThemePreviews
@Composable
private fun AnimatedCoinContainerPreview() {
    AppTheme {
        val coinState = remember { mutableStateOf(5612L) }
        Column {
            // Each tap adds 852 and passes true, so the count animates up and vibration is
            // allowed.
            AnimatedCoinContainer(currentCoinsPair = coinState.value to true)
            Spacer(Modifier.height(15.dp))
            Button(
                onClick = {
                    coinState.value += 852L
                }
            ) {
                Text(text = "test")
            }
        }

    }
}

@ThemePreviews
@Composable
private fun AnimatedCoinContainerWithBackgroundPreview() {
    AppTheme {
        val coinState = remember { mutableLongStateOf(5612L) }
        Column {
            // Each tap adds 85, and the pill animates from the old count to the new one.
            AnimatedCoinContainerWithBackground(currentCoins = coinState.longValue)
            Spacer(Modifier.height(15.dp))
            Button(
                onClick = {
                    coinState.longValue += 85L
                }
            ) {
                Text(text = "test")
            }
        }
    }
}

@ThemePreviews
@Composable
private fun AnimatedCoinContainerDarkPreview() {
    AppTheme {
        val coinState = remember { mutableStateOf(5612L) }
        Column {
            // The white override takes precedence over the default coin-number colour.
            AnimatedCoinContainer(
                currentCoinsPair = coinState.value to true,
                overrideTextColor = Color.White
            )
            Spacer(Modifier.height(15.dp))
            Button(
                onClick = {
                    coinState.value += 852L
                }
            ) {
                Text(text = "test")
            }
        }

    }
}

/* ----  multiple previews end  ----- */
