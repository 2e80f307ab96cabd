package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.feedNoticeCardBackground
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R
import com.norlenex.ai.comp.component.icons.iconpack.Send

/**
 * 帖子详情 / 评论区底部输入栏：多行输入 + 发送。圆角输入框 + 品牌色发送按钮。
 *
 * 行为：
 * - 首次进入组合时回调 [onShown]；焦点由调用方通过 [FocusRequester] 控制
 * - 输入框可换行（最多 7 行），超出后内部滚动
 * - 输入为空白时禁用发送按钮（颜色 + 不响应 click）
 * - 不持有键盘状态
 */
@Composable
fun CommentInputBar(
    modifier: Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit,
    onSendClick: () -> Unit,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onShown: () -> Unit = {}
) {
    // Keyed on Unit, so onShown runs once each time the bar enters composition, not on every
    // recomposition or text change.
    LaunchedEffect(Unit) { onShown() }
    // isNotBlank, not isNotEmpty, so text made only of spaces or newlines cannot be sent.
    val canSend = text.isNotBlank()
    // Bottom alignment keeps the send button level with the last line as the input grows taller.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(
                vertical = R.dimen.sw_8dp.asDp,
                horizontal = R.dimen.sw_16dp.asDp
            ),
        horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The box grows from 40dp up to at most 120dp. The field itself allows up to 7 lines,
        // which scroll inside.
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = R.dimen.sw_40dp.asDp, max = R.dimen.sw_120dp.asDp)
                .clip(RoundedCornerShape(R.dimen.sw_8dp.asDp))
                .background(MaterialTheme.colorScheme.feedNoticeCardBackground)
                .padding(
                    horizontal = R.dimen.sw_16dp.asDp,
                    vertical = R.dimen.sw_8dp.asDp
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // The hint and the field share the Box and draw at the same spot. The hint shows only
            // for empty text, so whitespace-only input hides the hint while send stays disabled.
            if (text.isEmpty()) {
                AppThemeText(
                    text = stringResource(id = R.string.feed_comment_input_hint),
                    color = MaterialTheme.colorScheme.fontHint,
                    fontSize = R.dimen.sw_14sp.asSp
                )
            }
            // The default FocusRequester is created here, so only a caller passing its own can
            // move focus into the field.
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                textStyle = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = R.dimen.sw_14sp.asSp
                ),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor),
                maxLines = 7,
                singleLine = false,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
            )
        }
        SendButton(
            enabled = canSend,
            onClick = onSendClick
        )
    }
}

@Composable
private fun SendButton(
    enabled: Boolean,
    onClick: () -> Unit
) {
    val bg = when {
        enabled -> MaterialTheme.colorScheme.brandColor
        else -> MaterialTheme.colorScheme.feedNoticeCardBackground
    }
    val iconTint = when {
        enabled -> MaterialTheme.colorScheme.fontTitleLight
        else -> MaterialTheme.colorScheme.fontHint
    }
    // clickable is attached only when enabled, so a disabled button has no click handler and no
    // ripple, not just a dimmed colour.
    Box(
        modifier = Modifier
            .size(R.dimen.sw_40dp.asDp)
            .clip(RoundedCornerShape(R.dimen.sw_8dp.asDp))
            .background(bg)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = IconPack.Send,
            contentDescription = null,
            modifier = Modifier.size(R.dimen.sw_16dp.asDp),
            tint = iconTint
        )
    }
}
