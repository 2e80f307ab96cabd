/*
 * Draws a string that shrinks its font step by step between a maximum and a minimum size to fit
 * its bounds, but only when the device check allows auto-sizing. Otherwise it draws the same text
 * at the style's fixed size, after passing it through the runtime text resolver with compat mode
 * off. Both branches share the caller's line limits, style and overflow.
 */
package com.norlenex.ai.comp.component.text

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * 自适应大小文本
 */
@Composable
fun AutoResizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxFontSize: TextUnit = dimensionResource(R.dimen.sw_32sp).value.sp,
    minFontSize: TextUnit = dimensionResource(R.dimen.sw_12sp).value.sp,
    // 步进尺寸，如果您需要映射非整数像素的字体大小，请考虑定义更细的步长
    stepSize: TextUnit = 0.25.sp,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = MaterialTheme.textStyle,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // The device check alone picks the branch, and TextAutoSize is only given to BasicText in the
    // first one. In the fallback, minFontSize, maxFontSize and stepSize are ignored.
    if (isAutoSizeSafeOnDevice()) {
        // The font size is chosen from values stepSize apart between the bounds. For example, with
        // a 12sp to 32sp range and a 0.25sp step the candidates are 12sp, 12.25sp, and so on up to
        // 32sp, and the largest one that fits is used.
        BasicText(
            text = text,
            modifier = modifier,
            maxLines = maxLines,
            minLines = minLines,
            style = style,
            autoSize =
                TextAutoSize.StepBased(
                    minFontSize = minFontSize,
                    maxFontSize = maxFontSize,
                    stepSize = stepSize,
                ),
            overflow = overflow,
        )
    } else {
        // 当前设备上使用 autoSize 不安全时，不带 autoSize 渲染文本
        val annotatedText =
            remember(text) {
                // Because remember is keyed only on text, the resolved string is rebuilt when text
                // changes but not when style or the other parameters change.
                val raw = AnnotatedString(text)
                resolveTextForAutoSizeRuntime(raw, compatModeEnabled = false)
            }
        BasicText(
            text = annotatedText,
            modifier = modifier,
            maxLines = maxLines,
            minLines = minLines,
            style = style,
            overflow = overflow,
        )
    }
}

/**
 * Preview in a full-width, 100dp-tall area with repeated text and a coarser 1sp step, so the size
 * changes in whole-sp jumps.
 */
@Preview
@Composable
fun AutoResizeTextPreview() {
    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            AutoResizeText(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                text = "Hello World Hello World Hello World Hello World Hello World",
                stepSize = 1.sp
            )
        }
    }
}
