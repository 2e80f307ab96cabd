/*
 * Draws a vertical wheel picker. It is a snapping LazyColumn with two rows of padding above and
 * below, so the row at the first visible index is the centred selection. The Box measures its own
 * height and divides it by five to get itemHeight. Three effects wait for that height. One scrolls
 * once to the starting value, one follows changes to currentValue, and one reports the settled
 * selection with a tick vibration. lastEmittedValue is shared between them so a value already
 * reached is not scrolled to again. A gradient mask fades the top and bottom rows.
 */
package com.norlenex.ai.comp.component.wheel

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.resources.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun <T> SingleWheelPicker(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    values: List<T>,
    initialValue: T? = null,
    currentValue: T? = null,
    valueDisplay: @Composable (T?) -> String = { it.toString() },
    onValueChange: (T) -> Unit,
    highlightBackground: @Composable (BoxScope.() -> Unit) = {},
) {
    val localDensity = LocalDensity.current
    val context = LocalContext.current
    // getSystemService may return null, so the vibrate call below goes through a safe call.
    val vibrator = context.getSystemService(Vibrator::class.java)
    // The predefined tick exists only from API 29. On older devices this is null and no vibration
    // happens.
    val vibrationEffect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
    } else null

    val coroutineScope = rememberCoroutineScope()
    var itemHeight by remember {
        mutableStateOf(0.dp)
    }
    // The top padding pushes each row down by two slots, so the first visible item is the one
    // drawn in the middle slot.
    val centerItemIndex by remember {
        derivedStateOf {
            state.firstVisibleItemIndex
        }
    }
    var isInitialized by remember { mutableStateOf(false) }
    // It starts as null, so any non-null currentValue counts as new to the sync effect.
    var lastEmittedValue by remember { mutableStateOf<T?>(null) }

    // 初始化滚动位置
    LaunchedEffect(itemHeight, values) {
        // itemHeight is 0.dp until the first layout pass, and the key change re-runs this effect
        // once it is measured.
        if (itemHeight <= 0.dp) return@LaunchedEffect
        // After the first successful run, later changes to values or itemHeight never repeat the
        // initial scroll.
        if (isInitialized) return@LaunchedEffect
        // currentValue wins over initialValue. With currentValue = 7 and initialValue = 5 in the
        // list 1..20, index 6 is used. If neither is found, the index stays -1 and no scroll
        // happens, but the picker still counts as initialized.
        val target = currentValue ?: initialValue
        val index = target?.let { values.indexOf(it) } ?: -1
        if (index >= 0) {
            state.scrollToItem(index)
            // Remember the value so the sync effect below doesn't scroll to it again
            lastEmittedValue = target
        }
        isInitialized = true
    }

    // 外部状态变化时同步滚动
    LaunchedEffect(currentValue, itemHeight, isInitialized) {
        if (!isInitialized || itemHeight <= 0.dp) return@LaunchedEffect
        if (currentValue == null || currentValue == lastEmittedValue) return@LaunchedEffect
        
        val index = values.indexOf(currentValue)
        if (index >= 0 && index != state.firstVisibleItemIndex) {
            // An external value that arrives mid-gesture is dropped, and the effect only retries
            // when one of its keys changes.
            if (!state.isScrollInProgress) {
                state.animateScrollToItem(index)
                // Update lastEmittedValue after scrolling to track state
                lastEmittedValue = currentValue
            }
        }
    }

    // 监听用户滚动 (触发onValueChange + 震动)
    LaunchedEffect(state, values, isInitialized) {
        // Collection starts only after the initial scroll, so that jump is not reported as a user
        // change.
        if (!isInitialized) return@LaunchedEffect
        var isFirst = true
        // Pairing the index with the scroll flag makes each index change during a scroll emit,
        // plus one more emission when scrolling stops.
        snapshotFlow { state.firstVisibleItemIndex to state.isScrollInProgress }
            .distinctUntilChanged() // Prevent repeated triggers of the same state
            .collect { (index, isScrolling) ->
                // Only trigger onValueChange when scrolling ends (isScrolling = false)
                if (!isScrolling && index in values.indices) {
                    // The range check means getOrNull returns an element here. T itself may be
                    // nullable, hence the cast rather than a null check.
                    val selected = values.getOrNull(index)
                    lastEmittedValue = selected
                    @Suppress("UNCHECKED_CAST")
                    onValueChange(selected as T)
                }
                
                // 震动逻辑: 第一次跳过,之后每次变化都震动
                if (!isFirst) {
                    // Every emission after the first vibrates, not only index changes. Starting at
                    // index 3 at rest and scrolling to 5 emits (3,true), (4,true), (5,true) and
                    // (5,false), giving four ticks.
                    vibrationEffect?.let { vibrator?.vibrate(it) }
                }
                isFirst = false
            }
    }

    val mask = MaterialTheme.colorScheme.blackMask
    Box(
        modifier = modifier
            .onGloballyPositioned {
                // Five rows fill the box. A 200dp box gives 40dp rows.
                itemHeight = with(localDensity) { (it.size.height / 5).toDp() }
            }
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent {
                drawContent()
                // DstIn keeps content in proportion to the gradient's alpha, so the outer 20% at
                // top and bottom fade to transparent.
                drawRect(
                    brush = Brush.linearGradient(
                        0.0f to Color.Transparent,
                        0.2f to mask,
                        0.8f to mask,
                        1f to Color.Transparent,
                        start = Offset(0f, 0f),
                        end = Offset(0f, size.height)
                    ),
                    blendMode = BlendMode.DstIn
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // It is drawn before the list, so it sits beneath the rows, centred by contentAlignment.
        highlightBackground()
        // The vertical padding of two item heights lets the first and last values reach the middle
        // slot.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(
                horizontal = 0.dp,
                vertical = itemHeight * 2,
            ),
            flingBehavior = rememberSnapFlingBehavior(lazyListState = state)
        ) {
            items(values.size) { index ->
                val isSelected by remember {
                    derivedStateOf { index == centerItemIndex }
                }
                // The index comes from values.indices, so getOrNull always returns an element
                // here.
                val text = valueDisplay(values.getOrNull(index))
                Box(
                    modifier = Modifier
                        .height(if (itemHeight > 0.dp) itemHeight + 2.dp else 48.dp)
                        .fillMaxWidth()
                        .noEffectClickable(onClick = debounceInteraction {
                            // Click item to jump to its position
                            if (!isSelected) {
                                coroutineScope.launch {
                                    // Scrolling the tapped row to the first visible position
                                    // centres it, and the collector reports it once the scroll
                                    // ends.
                                    state.animateScrollToItem(index)
                                }
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    AppThemeText(
                        text = text,
                        color = if (isSelected) {
                            MaterialTheme.colorScheme.headlineText
                        } else {
                            MaterialTheme.colorScheme.descriptionText
                        },
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

@ThemePreviews
@Composable
fun SingleWheelPickerPreview() {
    // Holds the reported selection. initialValue 5 starts the wheel at index 4.
    var selectedValue by remember {
        mutableStateOf<Int?>(null)
    }
    SingleWheelPicker(
        modifier = Modifier
            .size(200.dp)
            .fillMaxWidth(),
        values = (1..20).toList(),
        initialValue = 5,
        valueDisplay = {
            "$it years"
        },
        onValueChange = {
            selectedValue = it
        }
    )
}
