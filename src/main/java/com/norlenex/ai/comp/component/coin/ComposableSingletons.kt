/*
 * Holds fixed Compose lambdas that render coin containers with different option combinations. The
 * static lambdas stack several CoinContainer or CoinContainerLite calls with hard-coded values.
 * The animated lambdas keep the value in remembered state and change it on a timer from a
 * LaunchedEffect. Each change recomposes the container with the new value.
 */
package com.norlenex.ai.comp.component.coin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay

/**
 * Each lambda is a val on an object, so it is built once when the object is first initialized and
 * then reused.
 */
internal object ComposableSingletons {
    val coinContainers: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            horizontalAlignment = Alignment.Start
        ) {
            CoinContainer(
                coin = 10000
            )
            CoinContainer(
                coin = 10000,
                round = true
            )
            CoinContainer(
                coin = 10000,
                abbreviate = false
            )
            CoinContainer(
                coin = 10000,
                minDigits = 9
            )
            CoinContainer(
                coin = 10000,
                round = true,
                minDigits = 9
            )
            // Uses the same options as the call above but with a null coin, so the null case
            // renders next to a set value.
            CoinContainer(
                coin = null,
                round = true,
                minDigits = 9
            )
            // In the rows below, minDigits changes along with the coin, for example 10 with 7 and
            // 1000 with 6.
            Text("same width")
            CoinContainer(
                coin = 10,
                abbreviate = false,
                minDigits = 7
            )
            CoinContainer(
                coin = 100,
                abbreviate = false,
                minDigits = 7
            )
            CoinContainer(
                coin = 1000,
                abbreviate = false,
                minDigits = 6
            )
            CoinContainer(
                coin = 100000,
                abbreviate = false,
                minDigits = 6
            )
            CoinContainer(
                coin = 1000000,
                abbreviate = false,
                minDigits = 6
            )
        }
    }
    val liteCoinContainers: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CoinContainerLite(coin = 100)
            CoinContainerLite(coin = null)
        }
    }
    val roundLiteCoinContainer: @Composable () -> Unit = {
        CoinContainerLite(coin = 100, round = true)
    }
    val animatedCoinWithBackground: @Composable () -> Unit = {
        val coin = remember { mutableLongStateOf(100) }
        LaunchedEffect(key1 = Unit) {
            // The effect is keyed on Unit, so it starts once when this lambda enters composition
            // and does not restart on the recompositions its own writes cause. The value goes 100,
            // then 1234 at 1 s, 5678 at 3 s and 999 at 5 s.
            delay(1000)
            coin.longValue = 1234L
            delay(2000)
            coin.longValue = 5678L
            delay(2000)
            coin.longValue = 999L
        }
        AnimatedCoinContainerWithBackground(coin = coin.longValue, abbreviate = false)
    }
    val animatedCoin: @Composable () -> Unit = {
        val coinState = remember { mutableStateOf(100L to false) }
        LaunchedEffect(Unit) {
            delay(1000)
            // The initial pair has false as its second element, while every timed update sets it
            // to true.
            coinState.value = 150L to true
            delay(2000)
            coinState.value = 200L to true
            delay(2000)
            coinState.value = 50L to true
        }
        AnimatedCoinContainer(coinState = coinState.value, abbreviate = false)
    }
    val animatedCoinUnflagged: @Composable () -> Unit = {
        val coinState = remember { mutableStateOf(500L to false) }
        LaunchedEffect(key1 = Unit) {
            // Every pair keeps false and this call passes onlyIncrease, so the last step from 2000
            // down to 750 is a decrease. The updates land at 0.5 s, 1.5 s and 2.5 s.
            delay(500)
            coinState.value = 1000L to false
            delay(1000)
            coinState.value = 2000L to false
            delay(1000)
            coinState.value = 750L to false
        }
        AnimatedCoinContainer(
            coinState = coinState.value,
            onlyIncrease = true,
            abbreviate = false,
            animationDuration = 800,
        )
    }
}
