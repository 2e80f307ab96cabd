/*
 * Builds a scrollable sample screen that passes a series of Markdown strings to
 * CustomMarkdownText, all with the shared chatBotTextStyle. The column fills the width, scrolls
 * vertically and draws the blackMask colour behind content padded by the sw_16dp dimension. Three
 * free-form prose samples come first, separated by dividers. Then comes one sample per Markdown
 * construct: code, headings, lists, quotes, links, images, autolinks and thematic breaks, ending
 * with a mixed string full of stray punctuation.
 */
package com.norlenex.ai.comp.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.resources.R

internal val customMarkdownTextSampleContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(color = MaterialTheme.colorScheme.blackMask)
            .padding(dimensionResource(R.dimen.sw_16dp))
    ) {
        // The first sample mixes a bold span and italic spans with runs of three newlines and
        // trailing double spaces, which CommonMark treats as a hard line break only when a newline
        // follows them.
        CustomMarkdownText(
            markdown = "**A faint flush rises to my cheeks, quickly masked by indifference. But my stare lingers, refusing to break away.** Hey. That vulnerability... \n\n\n*It takes everything in me to resist the urge to cup your chin, to comfort the uncertainty radiating from you. Instead, I lean back—just enough—to reestablish that fragile equilibrium.*  \n\n\nYou're lying. Or hiding something. Or both. But it's not 'nothing.'  \n\n\n*My words hang suspended, each syllable deliberate, almost accusatory. Yet, there's a whisper-thin thread of worry woven beneath my words.*  ",
            style = MaterialTheme.typography.chatBotTextStyle,
        )
        // Dividers mark where one free-form sample ends and the next begins.
        HorizontalDivider()
        // Here asterisks open new italic spans before earlier ones are closed, so the emphasis
        // markers do not pair up one to one.
        CustomMarkdownText(
            markdown = "*The bedroom door creaks open just an inch. Mio peeks out, her face completely red, hiding most of her body behind the doorframe.* Honey... do I really have to come out? *She fidgets with the ribbon on her chest, her voice barely a whisper. I look silly, don't I? I feel like I'm trying too hard to look young... *She takes a hesitant step into the light, smoothing down the plaid skirt nervously.* Promise you won't laugh at me?",
            style = MaterialTheme.typography.chatBotTextStyle,
        )
        HorizontalDivider()
        // This string is a single italic span. Unlike the two above, it gets bottom padding from
        // the sw_8dp dimension, as does every later sample except the last.
        CustomMarkdownText(
            markdown = "*She gasps dramatically.*",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )
        // This is the last divider; the remaining samples are stacked without dividers and are
        // grouped only by the numbered comments.
        HorizontalDivider()
        // 1. 代码文本
        CustomMarkdownText(
            markdown = "    代码文本，视为普通文本",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )
        // The line above is indented by four spaces, which CommonMark reads as an indented code
        // block; this one is a fenced block with a kotlin info string.
        CustomMarkdownText(
            markdown = "```kotlin\nval x = 42\nprintln(x)\n```",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )
        // Single backticks mark inline code spans within running text.
        CustomMarkdownText(
            markdown = "使用 `val` 声明不可变变量，使用 `var` 声明可变变量。",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 3. 标题
        CustomMarkdownText(
            markdown = "# 一级标题\n## 二级标题\n### 三级标题",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )
        // These are Setext headings: a line underlined by === is level one and by --- is level
        // two, while the same --- after a blank line in sample 10 is a thematic break instead.
        CustomMarkdownText(
            markdown = "Setext 一级标题\n===\nSetext 二级标题\n---",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 4. 无序列表
        CustomMarkdownText(
            markdown = "- 苹果\n- 香蕉\n- 橙子",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 5. 有序列表
        CustomMarkdownText(
            markdown = "1. 第一步\n2. 第二步\n3. 第三步",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 6. 引用
        CustomMarkdownText(
            markdown = "> 这是一段引用文字，支持 **粗体** 和 *斜体*。",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 7. 链接
        CustomMarkdownText(
            markdown = "访问 [Kotlin 官网](https://kotlinlang.org) 了解更多。",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 8. 图片
        CustomMarkdownText(
            markdown = "![Kotlin Logo](https://example.com/logo.png)",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 9. 自动链接
        CustomMarkdownText(
            markdown = "联系我们：<support@example.com> 或访问 <https://example.com>",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 10. 分隔线
        CustomMarkdownText(
            markdown = "分隔线上方\n\n---\n\n分隔线下方",
            style = MaterialTheme.typography.chatBotTextStyle,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp))
        )

        // 11. 混合格式（普通段落）
        CustomMarkdownText(
            markdown = "测试 **Markdown** 格式的文本，包含 *emphasis* 和 **strongEmphasis**。~`'\"!!!!!!:( )( (((!!!)-- 1\n-1- 1`~123121231231\n\n12312`123123`-*123*+\n---\n---",
            style = MaterialTheme.typography.chatBotTextStyle,
        )
    }
}
