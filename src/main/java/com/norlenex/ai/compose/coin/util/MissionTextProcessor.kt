package com.norlenex.ai.compose.coin.util

import android.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import com.norlenex.ai.network.model.mission.NetworkMissionCondition
import androidx.compose.ui.graphics.Color as ComposeColor

object MissionTextProcessor {
    
    /**
     * Fills the $condition.progress and $condition.goal placeholders, then turns each <text
     * style='color: #RRGGBB;'> span into a colored run and strips every other tag.
     */
    fun processDescription(
        description: String,
        condition: NetworkMissionCondition
    ): AnnotatedString {
        // 1. 常规变量替换 (Regular variable replacement)
        var processed = description
            .replace("\$condition.progress", condition.progress.toString())
            .replace("\$condition.goal", condition.goal.toString())

        // 2. 处理自定义 HTML 标签 <text style='color: #RRGGBB;'>...</text>
        // Process custom HTML tags like <text style='color: #FF0000;'>...</text>
        val annotatedStringBuilder = AnnotatedString.Builder()
        
        // 简单的正则解析器，寻找并创建带样式的 AnnotatedString
        // Simple regex parser to build styled AnnotatedString
        val regex = Regex("<text[^>]*style='color:\\s*#([0-9a-fA-F]{6});'[^>]*>(.*?)</text>")
        
        var lastIndex = 0
        // Match ranges index into the substituted string, not the original description. A span
        // containing a line break is not matched, so its tags are stripped and its text stays
        // uncolored.
        val matches = regex.findAll(processed).toList()
        
        if (matches.isEmpty()) {
            // 如果没有自定义标签，移除所有可能的其他 HTML 标签
            // If no custom tags, remove any other potential HTML tags using simple replacement
            val plainText = processed.replace(Regex("<[^>]*>"), "")
            annotatedStringBuilder.append(plainText)
        } else {
            for (match in matches) {
                // 添加匹配项之前的普通文本
                // Append plain text before the match
                val before = processed.substring(lastIndex, match.range.first)
                annotatedStringBuilder.append(before.replace(Regex("<[^>]*>"), ""))
                
                val colorHex = match.groupValues[1]
                // The inner text is appended as-is, so any tag nested inside a colored span stays
                // visible.
                val textContent = match.groupValues[2]
                
                // 创建样式并添加彩色文本
                // Create SpanStyle and append colored text
                val color = try {
                    ComposeColor(Color.parseColor("#$colorHex"))
                } catch (_: Exception) {
                    ComposeColor(0xFF9668FF) // Fallback color
                }
                
                annotatedStringBuilder.withStyle(SpanStyle(color = color)) {
                    append(textContent)
                }
                
                // range.last is inclusive, so the +1 resumes right after the closing </text>.
                lastIndex = match.range.last + 1
            }
            // 添加最后一个匹配项之后的普通文本
            // Append plain text after the last match
            if (lastIndex < processed.length) {
                annotatedStringBuilder.append(processed.substring(lastIndex).replace(Regex("<[^>]*>"), ""))
            }
        }

        return annotatedStringBuilder.toAnnotatedString()
    }
}
