package com.norlenex.ai.compose.mine

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.format.toCoinDisplay
import com.norlenex.ai.comp.theme.buttonGradientEnd
import com.norlenex.ai.comp.theme.buttonGradientStart
import com.norlenex.ai.comp.theme.coinNumber
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mine screen: the coin and daily-task section with its custom subcomposed row layout.
private fun MineScreenContentLambda9_0_1_0_0_0_0(
    function: (String) -> Unit,
    value: String,
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
) {
    function(value)
    scope.launch {
    }
}

/** My Coins (left) + Daily Tasks (right) — fixed equal width. A null coinCount shows "--" instead of a number. */
@Composable
private fun MineFunctionSection(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
    onDailyTasksClick: () -> Unit,
    isDailyTaskShow: Boolean,
) {
    val horizontalPadding = dimensionResource(R.dimen.sw_16dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
    ) {
        // The Row holds a single child, so its spacedBy adds no gap. The space between the cards
        // comes from this value.
        val columnSpacing = dimensionResource(R.dimen.sw_12dp)
        val minCardHeight = dimensionResource(R.dimen.sw_100dp)
        val myCoinsContent: @Composable () -> Unit = {
            MyCoinsArea(onMyCoinsClick, coinCount)
        }
        val dailyTasksContent: @Composable () -> Unit = {
            MineFunctionSectionLambda0_1(onDailyTasksClick, isDailyTaskShow)
        }
        SubcomposeLayout(
            measurePolicy = remember<SubcomposeMeasureScope.(Constraints) -> MeasureResult>(columnSpacing, minCardHeight) {
                measurePolicy@{   constraints: Constraints ->
                    val spacePx = columnSpacing.roundToPx()
                    // Each card takes half of the width left after the gap, with any odd pixel
                    // dropped: 1000px wide with a 36px gap gives (1000 - 36) / 2 = 482px. Clamped
                    // at zero so a very narrow row can't produce a negative width.
                    val cardWidth = ((constraints.maxWidth - spacePx) / 2).coerceAtLeast(0)
                    val cardConstraints = constraints.copy(minWidth = cardWidth, maxWidth = cardWidth)
                    // Both cards are measured once here only to find the tallest one before
                    // placement.
                    val measurables = subcompose("measure") {
                        myCoinsContent()
                        dailyTasksContent()
                    }
                    val placeables = measurables.map { it.measure(cardConstraints) }
                    // The row height is the taller of the two measured cards, but never below
                    // minCardHeight. The fallback is used only when nothing is subcomposed.
                    val maxHeightPx = maxOf(minCardHeight.roundToPx(), placeables.maxOfOrNull { it.height } ?: minCardHeight.roundToPx())
                    // Pins width and height to exact values so both cards come out the same size,
                    // even when one card's content is shorter.
                    val finalConstraints = cardConstraints.copy(minHeight = maxHeightPx, maxHeight = maxHeightPx)
                    layout(constraints.maxWidth, maxHeightPx) {
                        MineFunctionSectionLambda0_2_0_5(this@measurePolicy, myCoinsContent, dailyTasksContent, finalConstraints, cardWidth, spacePx, this)
                    }
                }
            },
        )
    }
}

@Composable
private fun MyCoinsArea(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
) {
    MineFunctionAreaSection(
        function = onMyCoinsClick,
        list = listOf(
            MaterialTheme.colorScheme.buttonGradientStart,
            MaterialTheme.colorScheme.buttonGradientEnd,
        ),
        s = stringResource(R.string.user_my_coins),
        function1 = {
            Image(
                painter = painterResource(R.drawable.ic_coin),
                contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp)),
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
            val displayValue = coinCount?.toCoinDisplay() ?: "--"
            AppThemeText(
                text = displayValue,
                color = MaterialTheme.colorScheme.coinNumber,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal,
            )
        },
    )
}
