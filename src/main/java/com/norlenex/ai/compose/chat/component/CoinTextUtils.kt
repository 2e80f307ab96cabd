package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.norlenex.ai.resources.R

object CoinTextUtils {


    /**
     * Every {coinMark} becomes the "coin" inline slot. Text with no marker comes back unchanged,
     * and adjacent markers give adjacent icons.
     */
    fun parseAnnotatedText(text: String): AnnotatedString {
        return buildAnnotatedString {
            val parts = text.split("{coinMark}")
            parts.forEachIndexed { index, string ->
                append(string)
                // No slot follows the last part, so n markers give exactly n icons.
                if (index < parts.size - 1) {
                    // This id must match the key in the map from getInlineContentMap, or the slot
                    // has no content to lay out.
                    appendInlineContent("coin", "[coin]")
                }
            }
        }
    }

    /**
     * Parses a text string containing placeholders for a coin image and a number,
     * and combines them with a given brush for styling.
     *
     * The placeholders are structured as `{coin} {coinMark}` or `{coinMark} {coin}`.
     *
     * @param rawText The input string, which can have two formats:
     *             - `...{coin} {coinMark}...` (number is first)
     *             - `...{coinMark} {coin}...` (image is first)
     * @param coin The integer value to be displayed.
     * @param brush The gradient or solid color brush to apply to the number.
     * @return An [AnnotatedString] with the coin image and number inserted in the correct order.
     */
    fun parseColoredAnnotatedText(rawText: String, coin: Int, brush: Brush): AnnotatedString {
        return buildAnnotatedString {
            // Determine which format is used in the string: `{coin} {coinMark}` or `{coinMark} {coin}`
            val isNumberFirst = rawText.contains("{coin} {coinMark}")

            // Split the string based on the found format
            val parts = if (isNumberFirst) rawText.split("{coin} {coinMark}") else rawText.split("{coinMark} {coin}")

            // Example: "Get {coin} {coinMark} now" with coin 50 splits into ["Get ", " now"].
            // Index 0 equals size - 2, so the result is "Get 50 " + icon + " now". With neither
            // pattern present only one part remains, and nothing is inserted.
            parts.forEachIndexed { index, part ->
                append(part)

                // Insert the coin and number only once, before the last part
                if (index == parts.size - 2) {
                    if (isNumberFirst) {
                        // Format: ...{coin} {coinMark}...
                        // Order: [Number] [Image]
                        withStyle(SpanStyle(brush = brush)) {
                            append(coin.toString())
                        }
                        append(" ")
                        appendInlineContent("coin", "[coin]")
                    } else {
                        // Format: ...{coinMark} {coin}...
                        // Order: [Image] [Number]
                        appendInlineContent("coin", "[coin]")
                        append(" ")
                        withStyle(SpanStyle(brush = brush)) {
                            append(coin.toString())
                        }
                    }
                }
            }
        }
    }


    /**
     * Composable only because the default size reads a dimension resource. Being in sp, the square
     * placeholder scales with the font size.
     */
    @Composable
    fun getInlineContentMap(coinSizeInPlaceholder: TextUnit = dimensionResource(R.dimen.sw_14sp).value.sp): Map<String, InlineTextContent> {
        return mapOf(
            "coin" to InlineTextContent(
                Placeholder(
                    width = coinSizeInPlaceholder,
                    height = coinSizeInPlaceholder,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                )
            ) {
            }
        )
    }
}
