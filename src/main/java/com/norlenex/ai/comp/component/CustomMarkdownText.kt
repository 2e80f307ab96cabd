/*
 * Renders a Markdown string as one styled text. The org.intellij.markdown CommonMark parser builds
 * a syntax tree. processNode walks it depth first and writes plain text and span styles into one
 * shared MarkdownTextBuilder. parseMarkdownToAnnotatedString then folds each run of two or more
 * line breaks into a single short spacer line and trims outer whitespace. List bullets and
 * numbers, quote markers, emphasis delimiters, code backticks and link URLs are dropped. Emphasis
 * becomes italic in the emphasis color, strong text becomes bold, and headings become bold in the
 * emphasis color.
 */
package com.norlenex.ai.comp.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.mobile.logger.AppLogger
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Tag for the debug log lines written when a long emphasis gets breaks added before or after it.
 */
private const val TAG = "CustomMarkdownText"

/**
 * 自定义 Markdown 文本组件，通过 jetbrains markdown 库解析。
 * 强调（EMPH）的长文本会在前后追加分段空白行。
 */
@Composable
fun CustomMarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    emphasisColor: Color = MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.5f),
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Clip,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // The parse runs directly in the composable body with no remember, so each recomposition
    // parses the markdown again. style and emphasisColor feed both the spacer height and the
    // emphasis and heading spans.
    val annotatedString = parseMarkdownToAnnotatedString(markdown, style, emphasisColor)

    AppThemeText(
        text = annotatedString,
        modifier = modifier,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        style = style,
        onTextLayout = onTextLayout,
    )
}

/** 作为文本直接输出的 Token 类型 */
val MarkdownTokenTypes.Companion.allTextValues: List<IElementType>
    get() = listOf(
        MarkdownTokenTypes.TEXT,
        // 符号
        MarkdownTokenTypes.SINGLE_QUOTE,        // '
        MarkdownTokenTypes.DOUBLE_QUOTE,        // " 双引号
        MarkdownTokenTypes.LPAREN,              // (
        MarkdownTokenTypes.RPAREN,              // )
        MarkdownTokenTypes.LBRACKET,            // [
        MarkdownTokenTypes.RBRACKET,            // ]
        MarkdownTokenTypes.LT,                  // <
        MarkdownTokenTypes.GT,                  // >
        MarkdownTokenTypes.COLON,               // :
        MarkdownTokenTypes.EXCLAMATION_MARK,    // !
        MarkdownTokenTypes.HARD_LINE_BREAK,
        MarkdownTokenTypes.BACKTICK,
        MarkdownTokenTypes.ESCAPED_BACKTICKS,
        MarkdownTokenTypes.BAD_CHARACTER,
        MarkdownTokenTypes.WHITE_SPACE,
    )

/**
 * Builds the text in two passes. The tree walk writes raw line breaks. The regex pass then turns
 * each multi-break run into one spacer paragraph and trims leading and trailing whitespace. Both
 * passes slice with AnnotatedString.subSequence, so the spans inside each kept range survive.
 */
private fun parseMarkdownToAnnotatedString(
    markdown: String,
    baseStyle: TextStyle,
    emphasisColor: Color
): AnnotatedString {
    val flavour = CommonMarkFlavourDescriptor()
    // A new flavour and parser are created on every call. Nothing is cached between calls.
    val astRoot = MarkdownParser(flavour).buildMarkdownTreeFromString(markdown)

    // 分段空白行的段落样式：有行高时取行高的 0.2 倍，否则取字号的 0.3 倍
    val spacerParagraphStyle: ParagraphStyle = run {
        val lineHeight = baseStyle.lineHeight
        // Example: lineHeight 20.sp gives a 4.sp spacer line. With lineHeight unspecified and
        // fontSize 14.sp, the spacer is 4.2.sp. Either way the spacer is much shorter than a
        // normal line.
        val spacerLineHeight = if (lineHeight != TextUnit.Unspecified) {
            lineHeight * 0.2f
        } else {
            baseStyle.fontSize * 0.3f
        }
        ParagraphStyle(
            lineHeight = spacerLineHeight,
        )
    }

    // The builder is shared across the whole recursion. processNode pushes styles through its
    // annotated builder and reads isAtLineStart to decide whether whitespace and leading breaks
    // are written.
    val builder = MarkdownTextBuilder()
    processNode(astRoot, markdown, emphasisColor, spacerParagraphStyle, builder)
    // 构建最终的 AnnotatedString
    var result = builder.annotated.toAnnotatedString()

    // 将匹配到的片段替换为使用分段样式的换行符
    // (a run of line ends, e.g. blank lines after a paragraph or the breaks around a long emphasis, is one spacer line)
    val pattern = Regex("\n{2,}")
    // Example: "a\n\n\nb" matches once, covering indices 1 to 3. It becomes "a", then one
    // spacer-styled "\n", then "b". A single "\n" is not matched and stays a normal line break.
    val matches = pattern.findAll(result.text)
    if (matches.any()) {
        val builderWithFixedSpaces = AnnotatedString.Builder()
        var lastEnd = 0
        matches.forEach { match ->
            // 添加匹配片段之前的内容
            val before: AnnotatedString = result.subSequence(lastEnd, match.range.first)
            builderWithFixedSpaces.append(before)
            builderWithFixedSpaces.withStyle(spacerParagraphStyle) {
                builderWithFixedSpaces.append("\n")
            }
            // match.range is inclusive, so the next copy starts one past the last removed newline.
            lastEnd = match.range.last + 1
        }
        // If the text ends with a break run, lastEnd equals the length and nothing is left to
        // copy.
        if (lastEnd < result.length) {
            builderWithFixedSpaces.append(result.subSequence(lastEnd, result.length))
        }

        result = builderWithFixedSpaces.toAnnotatedString()
    }
    // 去除字符串前后的所有空白字符（包括空格、换行、制表符等）
    var startIndex = 0
    // Hand-written trim so the result stays an AnnotatedString. A spacer newline at either end is
    // removed here as well. An all-whitespace input ends as an empty string, because endIndex
    // stops at startIndex.
    while (startIndex < result.length && result[startIndex].isWhitespace()) startIndex++
    var endIndex = result.length
    while (endIndex > startIndex && result[endIndex - 1].isWhitespace()) endIndex--
    result = result.subSequence(startIndex, endIndex)
    return result
}

/**
 * @param spacerParagraphStyle 用于分段空白行的段落样式
 */
private fun processNode(
    node: ASTNode,
    markdown: String,
    emphasisColor: Color,
    spacerParagraphStyle: ParagraphStyle,
    builder: MarkdownTextBuilder
) {
    // Dispatches on node type and recurses into children in source order, so text reaches the
    // builder in document order. Nested styles stack because each withStyle block wraps its
    // recursive calls. A leaf whose type is neither handled here nor listed in allTextValues has
    // no children, so it adds nothing.
    when (node.type) {
        // 强调（斜体），长文本前后分段
        MarkdownElementTypes.EMPH -> {
            // 获取节点文本内容
            val content = node.getTextInNode(markdown).toString()

            // 去掉首尾的强调标记字符
            val pureContent = content
                .drop(1)
                .dropLast(1)

            // 长度不小于 20 时，需要换行以起到分段作用
            val needsNewlines = pureContent.length >= 20

            // 如果是长文本且当前不在行首，先添加分段
            if (needsNewlines && !builder.isAtLineStart) {
                // pureContent counts every source character between the outer delimiters, nested
                // markup included. So "*abc*" has length 3 and stays inline. Twenty or more
                // characters get a spacer break here, unless the builder is already at a line
                // start.
                AppLogger.d(TAG) { "EMPH 段前追加换行: +1，内容=[" + content + "" + pureContent.length }
                builder.annotated.withStyle(spacerParagraphStyle) {
                    builder.append("\n")
                }
            }

            val builderAnnotated = builder.annotated
            // Italic and emphasisColor cover all nested children, so a strong span inside is both
            // bold and italic. Child tokens of type EMPH are the delimiter characters and are
            // skipped.
            builderAnnotated.withStyle(SpanStyle(
                color = emphasisColor,
                fontStyle = FontStyle.Italic,
            )) {
                // 跳过强调标记符号
                node.children.forEach { child ->
                    if (child.type != MarkdownTokenTypes.EMPH) {
                        processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                    }
                }
            }

            // 在段落后添加分段
            if (needsNewlines) {
                AppLogger.d(TAG) { "EMPH 段后追加换行: +1，内容=[" + content + "" + pureContent.length }
                // This break is added whether or not more text follows on the same source line.
                // Combined with the next line end, it forms a run that the post pass folds into
                // one spacer.
                builder.annotated.withStyle(spacerParagraphStyle) {
                    builder.append("\n")
                }
            }
        }

        // 加粗
        MarkdownElementTypes.STRONG -> {
            val builderAnnotated = builder.annotated
            // The delimiter characters of STRONG are EMPH tokens too, so the same filter keeps
            // only the content.
            builderAnnotated.withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                // 跳过强调标记符号
                node.children.forEach { child ->
                    if (child.type != MarkdownTokenTypes.EMPH) {
                        processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                    }
                }
            }
        }

        // 段落
        MarkdownElementTypes.PARAGRAPH -> {
            node.children.forEach { child ->
                processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
            }
        }

        // 段内换行
        MarkdownTokenTypes.EOL, MarkdownTokenTypes.HARD_LINE_BREAK -> {
            // Each source line end becomes one newline. A blank line between paragraphs yields two
            // in a row, which the post pass turns into a spacer.
            builder.append("\n")
        }

        // 去除代码块标记
        MarkdownElementTypes.CODE_BLOCK -> {
            node.children.forEach { child ->
                if (child.type == MarkdownTokenTypes.CODE_LINE) {
                    // Only the first four spaces are removed from each indented code line, so
                    // deeper indentation stays. The code gets no monospace or other span style.
                    builder.append(child.getTextInNode(markdown).toString().removePrefix("    "))
                } else if (child.type == MarkdownTokenTypes.EOL) {
                    builder.append("\n")
                }
            }
        }

        // 去除代码块标记
        MarkdownElementTypes.CODE_FENCE -> {
            node.children.forEach { child ->
                if (child.type == MarkdownTokenTypes.CODE_FENCE_CONTENT) {
                    // Fence lines and the info string are not CODE_FENCE_CONTENT, so only the body
                    // lines and line ends are written.
                    builder.append(child.getTextInNode(markdown).toString())
                } else if (child.type == MarkdownTokenTypes.EOL) {
                    builder.append("\n")
                }
            }
        }

        // 行内代码，去除前后的反引号
        MarkdownElementTypes.CODE_SPAN -> {
            val content = node.getTextInNode(markdown).toString()

            val length = content.length
            // Example: "``a`b``" has i = 2 and length 7 > 4, so "a`b" is written. The same count
            // is dropped from the end, taking the closing run to match the opening one. The span
            // is written with no code style.
            var i = 0
            // i 为开头反引号的个数
            while (i < length && content[i] == '`') i++
            if (content.length > i * 2) {
                builder.append(content.drop(i).dropLast(i))
            }
        }

        // 标题，输出后换行
        MarkdownElementTypes.ATX_1,
        MarkdownElementTypes.ATX_2,
        MarkdownElementTypes.ATX_3,
        MarkdownElementTypes.ATX_4,
        MarkdownElementTypes.ATX_5,
        MarkdownElementTypes.ATX_6 -> {
            // 只取标题内容（ATX_CONTENT），不含前后的 # 标记
            val value = node.children.firstOrNull { it.type == MarkdownTokenTypes.ATX_CONTENT }?.getTextInNode(markdown)?.toString().orEmpty()
            // Only the raw ATX_CONTENT text is used, so inline markup such as * or backticks
            // inside the heading appears as typed. A heading without ATX_CONTENT still writes its
            // trailing newline.
            val cleanValue = value.trimStart().trim().trimEnd().trim()

            builder.annotated.withStyle(SpanStyle(color = emphasisColor, fontWeight = FontWeight.Bold)) {
                builder.append(cleanValue)
            }
            builder.append("\n")
        }

        MarkdownElementTypes.SETEXT_1,
        MarkdownElementTypes.SETEXT_2 -> {
            // Example: "Title\n=====" gives ["Title", "====="] and writes "Title". With several
            // non-blank lines, the last one is taken as the underline and dropped.
            val value = node.getTextInNode(markdown).toString()
                .lines()
                .filter { it.isNotBlank() }

            val content = if (value.size > 1) {
                value.dropLast(1).joinToString("\n")
            } else {
                value.firstOrNull() ?: ""
            }

            builder.annotated.withStyle(SpanStyle(color = emphasisColor, fontWeight = FontWeight.Bold)) {
                builder.append(content)
            }
            builder.append("\n")
        }

        // 无序列表
        MarkdownElementTypes.UNORDERED_LIST,
        // 有序列表
        MarkdownElementTypes.ORDERED_LIST -> {
            // 处理列表项
            node.children.forEach { child ->
                processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
            }
        }

        // 列表项
        MarkdownElementTypes.LIST_ITEM -> {
            // Bullet and number tokens are skipped, so each item shows only its text, with no
            // marker or indent.
            builder.append("")

            // 跳过列表符号节点
            node.children.forEach { child ->
                if (child.type != MarkdownTokenTypes.LIST_BULLET && child.type != MarkdownTokenTypes.LIST_NUMBER) {
                    processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                }
            }
        }

        // 引用块
        MarkdownElementTypes.BLOCK_QUOTE -> {
            // Only the > marker tokens are skipped. Quoted content gets no indent or color of its
            // own.
            node.children.forEach { child ->
                if (child.type != MarkdownTokenTypes.BLOCK_QUOTE) { // 跳过引用标记节点
                    processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                }
            }
        }

        // 行内链接
        MarkdownElementTypes.INLINE_LINK -> {
            // 查找链接文本
            val linkText = node.children.firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT }
            // Only the bracketed text is written, with no link style and no URL. A link without a
            // LINK_TEXT child writes nothing.
            if (linkText != null) {
                // 处理链接文本，跳过 [ ]
                linkText.children.forEach { child ->
                    if (child.type != MarkdownTokenTypes.LBRACKET && child.type != MarkdownTokenTypes.RBRACKET) {
                        processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                    }
                }
            }
        }

        // 引用链接
        MarkdownElementTypes.SHORT_REFERENCE_LINK,
        MarkdownElementTypes.FULL_REFERENCE_LINK -> {
            // 查找链接标签
            val linkLabel = node.children.firstOrNull { it.type == MarkdownElementTypes.LINK_LABEL }
            // Only the children of the first LINK_LABEL child are written, so for a full reference
            // link the label's content is what appears.
            if (linkLabel != null) {
                // 处理链接标签，跳过 [ ]
                linkLabel.children.forEach { child ->
                    if (child.type != MarkdownTokenTypes.LBRACKET && child.type != MarkdownTokenTypes.RBRACKET) {
                        processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                    }
                }
            }
        }

        // 图片
        MarkdownElementTypes.IMAGE -> {
            // 处理图片链接
            val inlineLink = node.children.firstOrNull { it.type == MarkdownElementTypes.INLINE_LINK }
            // The image's INLINE_LINK child is handled like a link, so its alt text shows. An
            // image with no INLINE_LINK child writes nothing.
            if (inlineLink != null) {
                processNode(inlineLink, markdown, emphasisColor, spacerParagraphStyle, builder)
            }
        }

        // 自动链接
        MarkdownElementTypes.AUTOLINK -> {
            // 处理链接内容
            node.children.forEach { child ->
                if (child.type == MarkdownTokenTypes.URL || child.type == MarkdownTokenTypes.EMAIL_AUTOLINK) {
                    // Children of any type other than URL or EMAIL_AUTOLINK are left out.
                    builder.append(child.getTextInNode(markdown).toString())
                }
            }
        }

        // 跳过分隔线 ---
        MarkdownTokenTypes.HORIZONTAL_RULE,
        // 跳过 HTML 相关
        MarkdownElementTypes.HTML_BLOCK,
        MarkdownTokenTypes.HTML_TAG,
        // 跳过链接定义
        MarkdownElementTypes.LINK_DEFINITION -> {
            // 跳过
        }

        else -> {
            // 处理空白字符
            if (node.type == MarkdownTokenTypes.WHITE_SPACE) {
                // 只有在非行首时才添加空白字符
                if (!builder.isAtLineStart) {
                    // Source whitespace is copied as is from markdown, except at a line start.
                    // This keeps list and paragraph indentation from leading a rendered line.
                    builder.append(markdown, node.startOffset, node.endOffset)
                }
            }
            // 处理文本内容信息
            else if (node.type in MarkdownTokenTypes.allTextValues) {
                // Listed tokens keep their source text. This is why brackets, quotes and similar
                // marks outside handled nodes still appear.
                builder.append(node.getTextInNode(markdown).toString())
            } else {
                // 递归处理子节点
                node.children.forEach { child ->
                    processNode(child, markdown, emphasisColor, spacerParagraphStyle, builder)
                }
            }
        }
    }
}

/**
 * Sample with two ordered list items and runs of blank lines. The list numbers are not shown, and
 * each blank-line run renders as one spacer line.
 */
@ThemePreviews
@Composable
private fun CustomMarkdownTextPreview() {
    AppTheme {
        // 测试单个标记
        CustomMarkdownText(
            markdown = """1. dasdas
                |
                |
                |1. dasdqw
                |
                |sdwww
                |ssssss
                |
                |
                |
                |dddd
            """.trimMargin()
        )
    }
}
