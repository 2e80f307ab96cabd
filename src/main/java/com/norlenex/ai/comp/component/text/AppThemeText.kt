/*
 * Wraps BasicText so callers get material3 Text style parameters on top of the app's text style.
 * Both overloads build the final TextStyle through mergeAppThemeTextStyle, so they resolve colour
 * and overrides the same way, then pass the layout options straight to BasicText. Only the
 * AnnotatedString overload takes inlineContent.
 */
package com.norlenex.ai.comp.component.text

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.norlenex.ai.comp.theme.textStyle

/**
 * Text in the app's font (MaterialTheme.textStyle). The arguments follow material3 Text: each one
 * that is given overrides the same field of style, and a colour left unspecified comes from the
 * style, then from LocalContentColor. autoSize shrinks or grows the font to fit the bounds.
 */
@Composable
fun AppThemeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = MaterialTheme.textStyle,
    autoSize: TextAutoSize? = null,
) {
    // BasicText does not read LocalTextStyle, so the style built here, starting from
    // MaterialTheme.textStyle unless overridden, is all the text uses. BasicText requires 1 <=
    // minLines <= maxLines, and this wrapper does no checks of its own.
    BasicText(
        text = text,
        modifier = modifier,
        style = mergeAppThemeTextStyle(
            style, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
            textDecoration, textAlign, lineHeight
        ),
        onTextLayout = onTextLayout,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        autoSize = autoSize,
    )
}

/**
 * The AnnotatedString form: span styles win over the arguments, and inlineContent fills the
 * string's inline placeholders.
 */
@Composable
fun AppThemeText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = MaterialTheme.textStyle,
    autoSize: TextAutoSize? = null,
) {
    // Same path as the String overload, except that inlineContent is forwarded so placeholders in
    // the string can be filled.
    BasicText(
        text = text,
        modifier = modifier,
        style = mergeAppThemeTextStyle(
            style, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
            textDecoration, textAlign, lineHeight
        ),
        onTextLayout = onTextLayout,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        inlineContent = inlineContent,
        autoSize = autoSize,
    )
}

/**
 * Composable only because it reads LocalContentColor. Colour falls back in three steps: an
 * explicit color, else style.color, else LocalContentColor. For example, Color.Unspecified with a
 * white style colour gives white. TextStyle.merge keeps the style's value for any argument left
 * unspecified or null, so only the arguments actually given override it. A null textAlign becomes
 * TextAlign.Unspecified because merge takes a non-null TextAlign.
 */
@Composable
private fun mergeAppThemeTextStyle(
    style: TextStyle,
    color: Color,
    fontSize: TextUnit,
    fontStyle: FontStyle?,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: TextUnit,
    textDecoration: TextDecoration?,
    textAlign: TextAlign?,
    lineHeight: TextUnit,
): TextStyle = style.merge(
    color = color.takeOrElse { style.color.takeOrElse { LocalContentColor.current } },
    fontSize = fontSize,
    fontWeight = fontWeight,
    textAlign = textAlign ?: TextAlign.Unspecified,
    lineHeight = lineHeight,
    fontFamily = fontFamily,
    textDecoration = textDecoration,
    fontStyle = fontStyle,
    letterSpacing = letterSpacing,
)
