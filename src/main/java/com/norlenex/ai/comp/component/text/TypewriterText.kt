package com.norlenex.ai.comp.component.text

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformSpanStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.lerp
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.lerp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.textStyle

/**
 * Use [Writer] to generate [AnnotatedString] in Text Composable,
 * which shows typewriter animation whenever the text changes.
 *
 * For example, using [Writer.WordWriterData] to make impression that
 * "Hi everyone! Welcome to open my mind."
 * is inputted word by word continuously.
 *
 * @param writer Steps through the text and tells which region is animating.
 * @param textState State holding the text which is shown gradually.
 * @param startStyle The style the animating region starts from.
 * @param targetStyle The style of the text before the animating region,
 * and the style the animating region ends in.
 * @param animationSpec Animation of each step of [writer].
 * @param finishedListener Invoked once after all steps of [writer] are finished.
 */
@Composable
fun typewriterState(
    writer: Writer = Writer.TypewriterData(),
    textState: State<String>,
    startStyle: SpanStyle = styleTransparent,
    targetStyle: SpanStyle = styleNormal,
    animationSpec: AnimationSpec<Float> = tween(durationMillis = 150, easing = FastOutSlowInEasing),
    finishedListener: (() -> Unit)? = null
): AnnotatedString = typewriter(
    writer = writer,
    text = textState.value,
    startStyle = startStyle,
    targetStyle = targetStyle,
    animationSpec = animationSpec,
    finishedListener = finishedListener
)

/**
 * Use [Writer] to generate [AnnotatedString] in Text Composable,
 * which shows typewriter animation whenever [text] changes.
 *
 * For example, using [Writer.WordWriterData] to make impression that
 * "Hi everyone! Welcome to open my mind."
 * is inputted word by word continuously.
 *
 * @param writer Steps through [text] and tells which region is animating.
 * @param text Input raw text which contains all texts which shows gradually.
 * @param startStyle The style the animating region starts from.
 * @param targetStyle The style of the text before the animating region,
 * and the style the animating region ends in.
 * @param animationSpec Animation of each step of [writer].
 * @param finishedListener Invoked once after all steps of [writer] are finished.
 */
@Composable
fun typewriter(
    writer: Writer = Writer.TypewriterData(),
    text: String,
    startStyle: SpanStyle = styleTransparent,
    targetStyle: SpanStyle = styleNormal,
    animationSpec: AnimationSpec<Float> = tween(durationMillis = 150, easing = FastOutSlowInEasing),
    finishedListener: (() -> Unit)? = null
): AnnotatedString {
    // remember without keys keeps the first writer for the life of this call site, so a different
    // writer passed on a later recomposition is ignored.
    val writerData = remember { writer }
    val animatedTime = remember { Animatable(0f) }

    // A new text cancels the running loop and restarts from reset, so finishedListener fires only
    // when every step of the current text has completed.
    LaunchedEffect(text) {
        writerData.reset(text)

        while (writerData.hasNext()) {
            writerData.next()
            // Each step starts from fraction 0, so the newly marked region begins at startStyle
            // instead of where the previous step ended.
            animatedTime.snapTo(0f)
            animatedTime.animateTo(1f, animationSpec)
        }

        finishedListener?.invoke()
    }

    // 128 is only the starting capacity; longer text grows the builder.
    return AnnotatedString.Builder(128).apply {
        append(text)

        // Text before the animating region is already written; the region itself is interpolated.
        var start = writerData.startIndex
        var end = writerData.endIndex
        // The effect runs after composition, so right after text changes the indices can still
        // describe the old text. If they reach past the new length, the whole text is treated as
        // animating until reset updates them.
        if (length >= writerData.endIndex) {
            addStyle(
                style = targetStyle,
                start = 0,
                end = start,
            )
        } else {
            start = 0
            end = length
        }

        // animatedTime is read during composition, so every animation frame recomposes and
        // rebuilds this string.
        addStyle(
            style = lerpSpanStyle(startStyle, targetStyle, animatedTime.value),
            start = start,
            end = end,
        )
    }.toAnnotatedString()
}

@ThemePreviews
@Composable
private fun Preview_TypewriterText() {
    val writer = Writer.WordWriterData()

    val startStyle = SpanStyle(
        color = Color.White.copy(0f),
        fontSize = 40.sp,
        fontWeight = FontWeight.ExtraBold,
    )
    val targetStyle = SpanStyle(
        color = Color.White,
        fontSize = 40.sp,
        fontWeight = FontWeight.ExtraBold,
    )

    val annotatedText = typewriter(
        writer = writer,
        text = "A friend to spill to\n" +
                "A relationship to explore\n" +
                "A night to spend\n" +
                "On your terms. Always.\n" +
                "Thousands of AI characters to match",
        startStyle = startStyle,
        targetStyle = targetStyle,
        animationSpec = tween(
            durationMillis = 400,
            easing = LinearEasing,
        ),
    )
    // The base style is fully transparent, so only characters covered by a span become visible.
    AppTheme {
        AppThemeText(
            text = annotatedText,
            modifier = Modifier
                .width(400.dp)
                .background(Color.Blue),
            style = MaterialTheme.textStyle.copy(
                color = Color.White.copy(0f),
                fontSize = 40.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/**
 * The default start is transparent at half the default target size. At fraction 0.5 the text is
 * 12.sp and half-opaque black.
 */
private val styleTransparent: SpanStyle = SpanStyle(
    color = Color.Transparent,
    fontSize = 8.sp,
)
private val styleNormal: SpanStyle = SpanStyle(
    color = Color.Black,
    fontSize = 16.sp,
)

private fun lerpSpanStyle(
    start: SpanStyle,
    stop: SpanStyle,
    fraction: Float
): SpanStyle {
    // Compute the start and end color/fontsize
    val startColor = start.color
    val endColor = stop.color
    val startFontSize = start.fontSize
    val endFontSize = stop.fontSize
    val colorLerp =
        androidx.compose.ui.graphics.lerp(
            startColor,
            endColor,
            fraction
        )
    val fontSizeLerp =
        lerpTextUnit(startFontSize, endFontSize, fraction)
    // A missing weight counts as Normal so both ends have a numeric weight to interpolate.
    val startFontWeight = start.fontWeight ?: FontWeight.Normal
    val endFontWeight = stop.fontWeight ?: FontWeight.Normal
    val fontWeightLerp =
        androidx.compose.ui.text.font.lerp(startFontWeight, endFontWeight, fraction)
    val fontStyle = lerpDiscrete(start.fontStyle, stop.fontStyle, fraction)
    val fontSynthesis =
        lerpDiscrete(start.fontSynthesis, stop.fontSynthesis, fraction)
    val fontFamily =
        lerpDiscrete(start.fontFamily, stop.fontFamily, fraction)
    val fontFeatureSettings =
        lerpDiscrete(start.fontFeatureSettings, stop.fontFeatureSettings, fraction)
    val lerpLetterSpacing =
        lerpTextUnit(start.letterSpacing, stop.letterSpacing, fraction)
    // A missing shift counts as no shift, so a shift on one side eases in from zero.
    val baselineShift =
        lerp(
            start.baselineShift ?: BaselineShift(0f),
            stop.baselineShift ?: BaselineShift(0f),
            fraction
        )
    // Scale 1 and skew 0 is the identity transform, used when a side sets none.
    val lerpTextGeometricTransform =
        lerp(
            start.textGeometricTransform ?: TextGeometricTransform(1f, 0.0f),
            stop.textGeometricTransform ?: TextGeometricTransform(1f, 0.0f),
            fraction
        )
    val localeList = lerpDiscrete(start.localeList, stop.localeList, fraction)
    val background = lerp(start.background, stop.background, fraction)
    val textDecoration = lerpDiscrete(
        start.textDecoration,
        stop.textDecoration,
        fraction
    )
    // A missing shadow becomes an invisible, unoffset, unblurred one, so a shadow on one side
    // fades in.
    val shadow =
        lerp(
            start.shadow ?: Shadow(Color.Transparent, Offset.Zero, 0f),
            stop.shadow ?: Shadow(Color.Transparent, Offset.Zero, 0f),
            fraction
        )
    val platformStyle = lerpPlatformStyle(start.platformStyle, stop.platformStyle, fraction)
    val drawStyle = lerpDiscrete(start.drawStyle, stop.drawStyle, fraction)

    return SpanStyle(
        color = colorLerp,
        fontSize = fontSizeLerp,
        fontWeight = fontWeightLerp,
        fontStyle = fontStyle,
        fontSynthesis = fontSynthesis,
        fontFamily = fontFamily,
        fontFeatureSettings = fontFeatureSettings,
        letterSpacing = lerpLetterSpacing,
        baselineShift = baselineShift,
        textGeometricTransform = lerpTextGeometricTransform,
        localeList = localeList,
        background = background,
        textDecoration = textDecoration,
        shadow = shadow,
        platformStyle = platformStyle,
        drawStyle = drawStyle,
    )
}

/**
 * Unspecified units cannot be interpolated numerically, so the value jumps at the midpoint.
 * Otherwise 8.sp to 16.sp at fraction 0.25 gives 10.sp.
 */
private fun lerpTextUnit(start: TextUnit, stop: TextUnit, fraction: Float) = when {
    start.isUnspecified || stop.isUnspecified ->
        when {
            fraction < 0.5f -> start
            else -> stop
        }

    else -> androidx.compose.ui.unit.lerp(start, stop, fraction)
}

/**
 * Properties with no numeric scale take start below 0.5 and stop from 0.5 on, including when
 * either side is null.
 */
private fun <T> lerpDiscrete(start: T?, stop: T?, fraction: Float) = when {
    fraction < 0.5f -> start
    else -> stop
}

private fun lerpPlatformStyle(
    start: PlatformSpanStyle?,
    stop: PlatformSpanStyle?,
    fraction: Float
) = when {
    // The result stays null only when neither side sets a platform style; otherwise the missing
    // side uses the default.
    start == null && stop == null -> null
    else ->
        androidx.compose.ui.text.lerp(
            start ?: PlatformSpanStyle.Default,
            stop ?: PlatformSpanStyle.Default,
            fraction
        )
}
