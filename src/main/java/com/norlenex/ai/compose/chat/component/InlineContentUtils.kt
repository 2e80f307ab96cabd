package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit

/**
 * Utility class for creating and managing InlineTextContent in Jetpack Compose.
 * This provides helper functions to easily create inline content for text composition.
 */
object InlineContentUtils {
    
    /**
     * Creates an InlineTextContent map for a single content item.
     *
     * @param contentKey The key to reference this inline content in the text
     * @param width The width of the content placeholder
     * @param height The height of the content placeholder (defaults to width if not specified)
     * @param verticalAlign The vertical alignment of the content placeholder (defaults to CENTER)
     * @param content The composable content to display
     * @return Map of content keys to InlineTextContent
     */
    @Composable
    fun createInlineContentMap(
        contentKey: String,
        width: TextUnit,
        height: TextUnit = width,
        verticalAlign: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
        content: @Composable (String) -> Unit
    ): Map<String, InlineTextContent> {
        // The key here must match the one passed to appendInlineContent in the text, or the
        // placeholder gets no content.
        return mapOf(
            contentKey to InlineTextContent(
                placeholder = Placeholder(
                    width = width,
                    height = height,
                    placeholderVerticalAlign = verticalAlign
                ),
                children = content
            )
        )
    }
    
    /**
     * Creates an InlineTextContent map for multiple content items.
     *
     * @param configs Array of inline content configurations
     * @return Map of content keys to InlineTextContent components
     */
    @Composable
    fun createMultipleInlineContentMap(
        configs: Array<InlineContentConfig>
    ): Map<String, InlineTextContent> {
        // associate keeps the last config when two share a contentKey, so earlier duplicates are
        // silently dropped.
        return configs.associate { config ->
            config.contentKey to InlineTextContent(
                placeholder = Placeholder(
                    width = config.width,
                    height = config.height,
                    placeholderVerticalAlign = config.verticalAlign
                ),
                children = config.content
            )
        }
    }
    
    /**
     * Appends inline content to an AnnotatedString Builder.
     *
     * @param text The text to append
     * @param contentKey The key for the inline content
     * @param alternativeText The text to use for accessibility (optional)
     * @return AnnotatedString with inline content appended
     */
    fun appendInlineContent(
        text: String,
        contentKey: String,
        alternativeText: String = "[$contentKey]"
    ): AnnotatedString {
        return buildAnnotatedString {
            append(text)
            // The content always lands after the whole text. Use insertInlineContent to place it
            // elsewhere.
            appendInlineContent(contentKey, alternativeText)
        }
    }
    
    /**
     * Inserts inline content at a specific position in text.
     *
     * @param text The original text
     * @param contentKey The key for the inline content
     * @param position The position to insert the content
     * @param alternativeText The text to use for accessibility (optional)
     * @return AnnotatedString with inline content inserted
     */
    fun insertInlineContent(
        text: String,
        contentKey: String,
        position: Int,
        alternativeText: String = "[$contentKey]"
    ): AnnotatedString {
        return buildAnnotatedString {
            // Clamping lets take and substring accept any position without throwing. For "abc", -3
            // becomes 0 and prepends the content, while 99 becomes 3 and appends it.
            val safePosition = position.coerceIn(0, text.length)
            append(text.take(safePosition))
            appendInlineContent(contentKey, alternativeText)
            append(text.substring(safePosition))
        }
    }
    
    /**
     * Replaces placeholder text with inline content.
     *
     * @param text The text containing placeholders
     * @param placeholder The placeholder string to replace (e.g., "{image}")
     * @param contentKey The key for the inline content
     * @param alternativeText The text to use for accessibility (optional)
     * @return AnnotatedString with placeholders replaced by inline content
     */
    fun replacePlaceholderWithInlineContent(
        text: String,
        placeholder: String,
        contentKey: String,
        alternativeText: String = "[$contentKey]"
    ): AnnotatedString {
        return buildAnnotatedString {
            // Text without the placeholder splits into a single part, so no inline content is
            // added. Each occurrence adds one part, and adjacent placeholders leave empty parts
            // between them. For example, "a{x}b{x}" splits into ["a", "b", ""] and builds a,
            // content, b, content.
            val parts = text.split(placeholder)
            
            for (i in parts.indices) {
                append(parts[i])
                // Content goes only between parts, so n occurrences give exactly n inline items
                // and none follow the last part.
                if (i < parts.size - 1) {
                    appendInlineContent(contentKey, alternativeText)
                }
            }
        }
    }
    
    /**
     * Configuration class for inline content items.
     */
    data class InlineContentConfig(
        val contentKey: String,
        val width: TextUnit,
        val height: TextUnit = width,
        val verticalAlign: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
        val content: @Composable (String) -> Unit
    )
}
