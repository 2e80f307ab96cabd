/*
 * Draws a pill-shaped intimacy badge whose fill, border, text and extra animations follow the last
 * event received from an optional flow. One LaunchedEffect collects the flow, stores each event in
 * currentEvent, turns isShowingText on, and runs a child job that fades or hides the text through
 * the shared textAlpha animatable; the rest of the composable only reads these three states. An
 * increase of 5 or more switches on a strong style: gradient fill and border, a looping bounce of
 * the number, a swinging ring image and a different PAG asset, while isFrozen swaps the fill for a
 * cropped frozen image. A preview stacks one badge per event kind, each fed from a state flow that
 * a button rewrites.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.intimacyStatusCriticalBorderHorizontalGradientBrush
import com.norlenex.ai.comp.theme.intimacyStatusCriticalHorizontalGradientBrush
import com.norlenex.ai.comp.theme.intimacyStatusNormalBackground
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.resources.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * With a null eventFlow nothing is collected, so currentEvent stays null, no text is shown and the
 * pill uses the plain solid background with no border. The badge needs a bounded height from the
 * caller (the preview passes 72dp), because the status square and the overlays size themselves
 * with fillMaxHeight and aspectRatio.
 */
@Composable
fun IntimacyProgressBadge(
    modifier: Modifier = Modifier,
    isFrozen: Boolean = false,
    eventFlow: Flow<EmitTriggerWithParam<IntimacyEvent>>? = null,
    intimacyStatusContent: @Composable () -> Unit = {}
) {
    // 文字动画状态
    val textAlpha = remember { Animatable(1f) }

    // 事件状态
    var currentEvent by remember { mutableStateOf<IntimacyEvent?>(null) }
    // The text area appears only while this is true and currentEvent is non-null. The ring and the
    // PAG overlay are also tied to this flag, so they disappear as soon as the text job sets it to
    // false.
    var isShowingText by remember { mutableStateOf(false) }

    // 监听事件流
    eventFlow?.let { flow ->
        LaunchedEffect(flow) {
            // Lives inside the effect, so it is dropped when the effect restarts. The effect is
            // keyed on the flow instance, so passing a new Flow object cancels the old collection
            // and starts a fresh one.
            var textJob: Job? = null
            // Events are handled one at a time in arrival order. A newer event replaces the
            // previous one completely: there is no queue and no merging, and the last event wins.
            flow.collect { eventWithTimestamp ->
                val event = eventWithTimestamp.param

                // Set before the child job starts, so the next recomposition already draws the new
                // event's background, border and text while the job is still running.
                currentEvent = event
                isShowingText = true

                // Launched as a child so collect returns at once and the next event is received
                // without waiting out the 2 s delay or the 500 ms fade. The previous child is
                // cancelled first.
                textJob?.cancel()
                // If a job is cancelled mid-fade it never reaches its own isShowingText = false.
                // The new job and the state set just above decide what is shown next.
                textJob = launch {
                    // 每个新事件都从完全不透明开始
                    textAlpha.snapTo(1f)
                    // Worked timings for the text: LevelUpgrade shows for 2000 ms, fades for 500
                    // ms and hides at about 2500 ms. IntimacyIncrease runs only the 500 ms fade.
                    // InitialDisplay stays visible until the next event, and Idle hides the text
                    // at once.
                    when (event) {
                        is IntimacyEvent.LevelUpgrade -> {
                            // 升级时等待2秒后消失
                            delay(2000)
                            // 文字淡出动画
                            textAlpha.animateTo(
                                targetValue = 0f,
                                animationSpec = tween(durationMillis = 500)
                            )
                            // textAlpha is left at 0 here, which is why each job snaps it back to
                            // 1 before anything else. Without that, a second LevelUpgrade would be
                            // drawn fully transparent.
                            isShowingText = false
                        }

                        is IntimacyEvent.IntimacyIncrease -> {
                            // 淡出动画
                            textAlpha.animateTo(
                                targetValue = 0f,
                                animationSpec = tween(durationMillis = 500)
                            )
                            // The IntimacyIncrease text is not wrapped in textAlpha, so this 500
                            // ms animation only sets how long the number, the ring and the PAG
                            // overlay stay on screen before the flag drops.
                            isShowingText = false
                        }

                        is IntimacyEvent.InitialDisplay -> {
                            // 初始显示，文字保持显示
                        }

                        is IntimacyEvent.Idle -> {
                            // currentEvent stays Idle after this, so the background and border
                            // fall into their else branches, the same as the null state.
                            isShowingText = false
                        }
                    }
                }
            }
        }
    }

    // Outer container. The PAG overlay is a later child of this Box, so it is drawn on top of the
    // pill at its top-start corner.
    Box(
        modifier = modifier
    ) {
        // Sizes itself to the Row. The frozen image Box matches this size through matchParentSize,
        // and the ring image aligns to its end.
        Box(
            modifier = Modifier.wrapContentSize()
        ) {
            // 冰冻背景图片
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                    .padding(end = dimensionResource(R.dimen.sw_24dp))
                    .clip(
                        shape = RoundedCornerShape(
                            topEndPercent = 50,
                            bottomEndPercent = 50
                        )
                    )
            ) {
                // The image uses the same vertical and end padding and the same right-rounded
                // shape as contentModifier, so it lines up exactly with the pill drawn above it.
                if (isFrozen) {
                    AsyncImage(
                        model = R.drawable.bg_intimacy_frozen,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.CenterStart,
                        contentScale = ContentScale.Crop // 保持宽高比并裁剪填满
                    )
                }
            }

            // Outer spacing, applied before the background. The 24dp end gap therefore sits
            // outside the pill and leaves room for the ring image to stick out on the right.
            val contentModifier = Modifier
                .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                .padding(end = dimensionResource(R.dimen.sw_24dp))

            // When frozen, no fill is drawn, so the frozen image shows through. The border below
            // still follows the event, so a frozen badge with a strong increase keeps its gradient
            // border.
            val backgroundModifier = if (isFrozen) {
                Modifier.background(color = Color.Transparent)
            } else {
                // 增长值 >= 5 时使用强化样式
                val bgColor = when (val event = currentEvent) {
                    is IntimacyEvent.LevelUpgrade -> MaterialTheme.colorScheme.intimacyStatusNormalBackground
                    is IntimacyEvent.IntimacyIncrease -> if (event.increaseValue >= 5) MaterialTheme.colorScheme.intimacyStatusNormalBackground else Color.Transparent
                    is IntimacyEvent.InitialDisplay -> Color.Transparent
                    else -> Color.Transparent
                }
                // Two layers are painted: bgColor first, then bgBrush over it in the same shape.
                // For increaseValue 3 the result is a transparent base under the solid normal
                // background. For 10, it is the normal colour under the critical gradient. null,
                // Idle and InitialDisplay get the solid normal background.
                val bgBrush = when (val event = currentEvent) {
                    is IntimacyEvent.LevelUpgrade -> MaterialTheme.colorScheme.intimacyStatusCriticalHorizontalGradientBrush
                    is IntimacyEvent.IntimacyIncrease -> if (event.increaseValue >= 5) MaterialTheme.colorScheme.intimacyStatusCriticalHorizontalGradientBrush else SolidColor(
                        MaterialTheme.colorScheme.intimacyStatusNormalBackground
                    )

                    is IntimacyEvent.InitialDisplay -> SolidColor(MaterialTheme.colorScheme.intimacyStatusNormalBackground)
                    else -> SolidColor(MaterialTheme.colorScheme.intimacyStatusNormalBackground)
                }
                // Both layers clip to a shape rounded only on the right (50% of height at the
                // top-end and bottom-end corners), so the left edge stays square.
                Modifier
                    .background(
                        color = bgColor,
                        shape = RoundedCornerShape(
                            topEndPercent = 50,
                            bottomEndPercent = 50
                        )
                    )
                    .background(
                        brush = bgBrush,
                        shape = RoundedCornerShape(
                            topEndPercent = 50,
                            bottomEndPercent = 50
                        )
                    )
            }

            // A 1dp gradient border is drawn only for LevelUpgrade or an increase of 5 or more.
            // Any other event returns the bare Modifier, so it adds nothing to the chain.
            val borderModifier = when (val event = currentEvent) {
                is IntimacyEvent.LevelUpgrade -> Modifier.border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    brush = MaterialTheme.colorScheme.intimacyStatusCriticalBorderHorizontalGradientBrush,
                    shape = RoundedCornerShape(
                        topEndPercent = 50,
                        bottomEndPercent = 50
                    )
                )

                is IntimacyEvent.IntimacyIncrease -> if (event.increaseValue >= 5) Modifier.border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    brush = MaterialTheme.colorScheme.intimacyStatusCriticalBorderHorizontalGradientBrush,
                    shape = RoundedCornerShape(
                        topEndPercent = 50,
                        bottomEndPercent = 50
                    )
                ) else Modifier

                is IntimacyEvent.InitialDisplay -> Modifier
                else -> Modifier
            }

            // Order matters. Because background and border come before animateContentSize, they
            // are drawn at the animated size, so the pill grows and shrinks smoothly as text
            // appears or disappears. The trailing 8dp padding is inside the fill, unlike the outer
            // padding in contentModifier.
            val containerModifier = contentModifier
                .then(backgroundModifier)
                .then(borderModifier)
                .animateContentSize() // 添加大小变化动画
                .padding(end = dimensionResource(R.dimen.sw_8dp))

            // Items are laid out left to right: the square status slot, then the event text when
            // shown, spaced 8dp apart.
            Row(
                modifier = containerModifier,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 左侧：状态内容
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_8dp),
                            vertical = dimensionResource(R.dimen.sw_6dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The caller's content is centred in a square whose side is the row height,
                    // inset by 8dp horizontally and 6dp vertically.
                    intimacyStatusContent()
                }

                if (isShowingText) {
                    currentEvent?.let { event ->
                        // 事件文字显示
                        Box(
                            modifier = Modifier.padding(end = dimensionResource(R.dimen.sw_16dp))
                        ) {
                            // Idle renders an empty Box. In practice isShowingText is already
                            // false for Idle, so this branch only keeps the when exhaustive.
                            when (event) {
                                is IntimacyEvent.InitialDisplay -> {
                                    // Reads textAlpha.value during composition, so every animation
                                    // frame recomposes this column. The level text stays at full
                                    // alpha because the InitialDisplay job never animates it.
                                    Column(
                                        modifier = Modifier.alpha(textAlpha.value)
                                    ) {
                                        // The level is drawn as "Lv." followed by the number. Font
                                        // size and line height both come from the same dimension,
                                        // so the two lines sit tightly stacked.
                                        AppThemeText(
                                            text = "Lv.${event.level}",
                                            modifier = Modifier,
                                            color = MaterialTheme.colorScheme.onBlackMask,
                                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                            fontWeight = FontWeight.Medium,
                                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                        )
                                        AppThemeText(
                                            text = event.levelText,
                                            color = MaterialTheme.colorScheme.intimacyPrimary,
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            fontWeight = FontWeight.Normal,
                                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                        )
                                    }
                                }

                                is IntimacyEvent.IntimacyIncrease -> {
                                    // 5 is the same threshold used by the background, border, ring
                                    // and PAG choices. All of them switch together at exactly 5,
                                    // so 4 is normal and 5 is strong.
                                    val isStrong = event.increaseValue >= 5
                                    // Remembered by its position in this branch, so it survives
                                    // across successive increase events. The effect below resets
                                    // it to 1 each time.
                                    val textAnimation = remember { Animatable(1f) }
                                    // 强化时循环跳动，普通时跳动一次
                                    val animationSpec: AnimationSpec<Float> = if (isStrong) {
                                        // Strong pattern in one 1500 ms cycle: scale 1 → 1.35 at
                                        // 225 ms → 1 at 450 → 1.2 at 675 → 1 at 900 → 1.2 at 1200
                                        // → 1 at 1500, then restart. It loops until the effect is
                                        // cancelled.
                                        infiniteRepeatable(
                                            animation = keyframes {
                                                durationMillis = 1500
                                                1f at 0 using LinearEasing
                                                1.35f at 225 using LinearEasing
                                                1f at 450 using LinearEasing
                                                1.2f at 675 using LinearEasing
                                                1f at 900 using LinearEasing
                                                1.2f at 1200 using LinearEasing
                                                1f at 1500 using LinearEasing
                                            },
                                            repeatMode = RepeatMode.Restart
                                        )
                                    } else {
                                        // Normal pattern, played once: 1 → 1.4 at 300 ms → back to
                                        // 1 at 500 ms, then it holds at 1 until the 1500 ms
                                        // duration ends.
                                        keyframes {
                                            durationMillis = 1500
                                            1f at 0 using LinearEasing
                                            1.4f at 300 using LinearEasing
                                            1f at 500 using LinearEasing
                                        }
                                    }
                                    // Keyed on the event object, so a new increase event restarts
                                    // the bounce. The target equals the start value of 1, and the
                                    // visible motion comes entirely from the keyframes. With the
                                    // infinite spec animateTo never returns and ends only when
                                    // this effect leaves composition or the key changes.
                                    LaunchedEffect(event) {
                                        textAnimation.snapTo(1f)
                                        textAnimation.animateTo(1f, animationSpec)
                                    }
                                    // Scales the drawn layer without changing layout size, so the
                                    // bounce does not resize the pill or push against
                                    // animateContentSize.
                                    Box(
                                        modifier = Modifier.scale(textAnimation.value)
                                    ) {
                                        // TextMotion.Animated is set because the glyphs are scaled
                                        // every frame. The number is drawn as "+" followed by the
                                        // value, for example "+10". It is white and bold when
                                        // strong, otherwise intimacyPrimary and medium weight.
                                        AppThemeText(
                                            text = buildAnnotatedString {
                                                withStyle(
                                                    style = SpanStyle(
                                                        color = if (isStrong) Color.White else MaterialTheme.colorScheme.intimacyPrimary,
                                                        fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                                                        fontWeight = if (isStrong) FontWeight.Bold else FontWeight.Medium
                                                    )
                                                ) {
                                                    // Drawn in the one style set by the enclosing
                                                    // SpanStyle. The lineHeight in the outer style
                                                    // matches the 24sp font so the box hugs the glyphs.
                                                    append("+${event.increaseValue}")
                                                }
                                            },
                                            style = MaterialTheme.textStyle.copy(
                                                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                                                textMotion = TextMotion.Animated
                                            )
                                        )
                                        // For strong increases a second copy with identical size,
                                        // weight and text is stacked in the same Box. Its 1px
                                        // stroke in intimacyPrimary outlines the white filled
                                        // digits beneath it.
                                        if (isStrong) {
                                            // 描边文字（上层）
                                            AppThemeText(
                                                text = buildAnnotatedString {
                                                    // drawStyle Stroke draws only glyph outlines.
                                                    // Everything else must match the fill layer above,
                                                    // or the outline would not line up with it.
                                                    withStyle(
                                                        style = SpanStyle(
                                                            drawStyle = Stroke(width = 1f),
                                                            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                                                            fontWeight = FontWeight.Bold,
                                                            color = MaterialTheme.colorScheme.intimacyPrimary
                                                        )
                                                    ) {
                                                        append("+${event.increaseValue}")
                                                    }
                                                },
                                                style = MaterialTheme.textStyle.copy(
                                                    lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                                                    textMotion = TextMotion.Animated
                                                )
                                            )
                                        }
                                    }
                                }

                                is IntimacyEvent.LevelUpgrade -> {
                                    // The fade works the same way as in InitialDisplay, but here
                                    // the job actually animates textAlpha to 0 after 2000 ms, so
                                    // this column fades out before being removed.
                                    Column(
                                        modifier = Modifier.alpha(textAlpha.value)
                                    ) {
                                        // Shows the new level in white over the critical gradient
                                        // fill that LevelUpgrade selects.
                                        AppThemeText(
                                            text = "Lv.${event.newLevel}",
                                            color = Color.White,
                                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                            fontWeight = FontWeight.Medium,
                                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                        )
                                        // levelText is shown exactly as passed in the event, under
                                        // the level line.
                                        AppThemeText(
                                            text = event.levelText,
                                            color = Color.White,
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            fontWeight = FontWeight.Normal,
                                            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                        )
                                    }
                                }

                                is IntimacyEvent.Idle -> {}
                            }
                        }
                    }
                }
            }

            // 强化增长时右侧旋转的圆圈
            if (isShowingText) {
                (currentEvent as? IntimacyEvent.IntimacyIncrease)?.let { increase ->
                    if (increase.increaseValue >= 5) {
                        // Remembered inside this branch, so it is created fresh each time a strong
                        // increase starts showing and discarded when the branch leaves
                        // composition.
                        val imageRotationAnimatable = remember { Animatable(0f) }
                        // The value is used as rotation in degrees: over 2000 ms it swings 0 → 15
                        // at 500 ms → 0 at 1000 → -15 at 1500 → 0 at 2000, then repeats.
                        val animationSpec: InfiniteRepeatableSpec<Float> = infiniteRepeatable(
                            animation = keyframes {
                                durationMillis = 2000
                                0f at 0 using LinearEasing
                                15f at 500 using LinearEasing
                                0f at 1000 using LinearEasing
                                -15f at 1500 using LinearEasing
                                0f at 2000 using LinearEasing
                            },
                            repeatMode = RepeatMode.Restart
                        )
                        // Keyed on Unit, so a further strong increase that arrives while this
                        // branch is still shown does not restart the swing. It keeps its current
                        // phase until isShowingText drops.
                        LaunchedEffect(Unit) {
                            imageRotationAnimatable.snapTo(0f)
                            imageRotationAnimatable.animateTo(1f, animationSpec)
                        }
                        // Aligned to the end of the inner Box, so it sits over the right end of
                        // the pill. Its side equals the badge height minus 4dp top and bottom, and
                        // it is kept 16dp from the edge.
                        AsyncImage(
                            model = R.drawable.stub_intimacy_increase_strike_circle,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(vertical = dimensionResource(R.dimen.sw_4dp))
                                .padding(end = dimensionResource(R.dimen.sw_16dp))
                                .aspectRatio(1f)
                                .align(Alignment.CenterEnd)
                                .rotate(imageRotationAnimatable.value),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }

        // 亲密值增长的 PAG 动画
        if (isShowingText) {
            // Copied to a local val because currentEvent is a delegated property, which cannot be
            // smart-cast. The local makes the is-check below narrow the type.
            val event = currentEvent
            if (event is IntimacyEvent.IntimacyIncrease) {
                // Height follows the badge and width is derived from the fixed aspect ratio. The
                // box is placed at the outer Box's top-start and drawn over the pill and status
                // slot.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1.8611112f)
                ) {
                    // Picks the strong or the normal asset with the same ≥ 5 rule. Either one
                    // stays composed only while the increase text is shown, which is about 500 ms.
                    if (event.increaseValue >= 5) {
                        PAGAnimation(
                            PAGCompositionSpec.Asset("anim_intimacy_increase_strike.pag"),
                            Modifier.fillMaxSize()
                        )
                    } else {
                        PAGAnimation(
                            PAGCompositionSpec.Asset("anim_intimacy_increase_normal.pag"),
                            Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each badge below maps the same trigger flow to one fixed event. A MutableStateFlow replays its
 * current value to every new collector, so each badge shows its event as soon as it starts
 * collecting.
 */
@ThemePreviews
@Composable
private fun IntimacyProgressBadgePreview() {
    // An empty status slot, so only the pill, text and overlays are visible in the preview.
    val statusContent: @Composable () -> Unit = {}
    // 创建一个触发流
    val flow = MutableStateFlow(EmitTrigger())

    // AppTheme supplies the colour scheme extensions and textStyle that the badge reads through
    // MaterialTheme.
    AppTheme {
        // Badges are stacked in this order: no flow, InitialDisplay, LevelUpgrade, normal
        // increase, frozen strong increase, and a two-event sequence.
        Column(
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp))
        ) {

            // 按钮触发事件
            Button(onClick = {
                flow.value = EmitTrigger()
            }, content = {})

            // 无事件流
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                intimacyStatusContent = { statusContent() }
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // Level 1 stays shown indefinitely, because the InitialDisplay job never hides the
            // text.
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                eventFlow = flow.map {
                    EmitTriggerWithParam<IntimacyEvent>(
                        IntimacyEvent.InitialDisplay(level = 1, levelText = "初识", progress = 50)
                    )
                },
                intimacyStatusContent = { statusContent() }
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // Shows white level text on the critical gradient and border for about 2.5 s, then
            // only the status slot remains.
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                eventFlow = flow.map {
                    EmitTriggerWithParam<IntimacyEvent>(
                        IntimacyEvent.LevelUpgrade(newLevel = 2, levelText = "熟悉", progress = 50)
                    )
                },
                intimacyStatusContent = { statusContent() }
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // With an increase of 3 the badge takes the normal path: a solid background, no
            // border, a single bounce and the normal PAG asset, all gone after about 500 ms.
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                eventFlow = flow.map {
                    EmitTriggerWithParam<IntimacyEvent>(
                        IntimacyEvent.IntimacyIncrease(increaseValue = 3, progress = 50)
                    )
                },
                intimacyStatusContent = { statusContent() }
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // Combines frozen with an increase of 34. The fill is the frozen image instead of the
            // gradient, while the border, the looping bounce, the ring and the strike PAG still
            // appear.
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                isFrozen = true,
                eventFlow = flow.map {
                    EmitTriggerWithParam<IntimacyEvent>(
                        IntimacyEvent.IntimacyIncrease(increaseValue = 34, progress = 50)
                    )
                },
                intimacyStatusContent = { statusContent() }
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // flatMapConcat emits the two events back to back. The second cancels the first
            // event's job almost at once, so the badge ends up showing the strong +10 state.
            IntimacyProgressBadge(
                modifier = Modifier.height(dimensionResource(R.dimen.sw_72dp)),
                eventFlow = flow.flatMapConcat {
                    flowOf(
                        EmitTriggerWithParam<IntimacyEvent>(
                            IntimacyEvent.InitialDisplay(level = 1, levelText = "初识", progress = 50)
                        ),
                        EmitTriggerWithParam<IntimacyEvent>(
                            IntimacyEvent.IntimacyIncrease(increaseValue = 10, progress = 50)
                        )
                    )
                },
                intimacyStatusContent = { statusContent() }
            )
        }
    }
}
