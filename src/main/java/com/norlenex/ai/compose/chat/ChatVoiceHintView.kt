/*
 * Draws a tappable chat bubble holding a voice icon and the voice-call label, placed against the
 * right edge for human speakers and the left edge for everyone else. The VoiceHint model's speaker
 * type is read once. That one flag then sets which side the bubble sits on, which top corner stays
 * square, and which background color is used. Taps on the bubble go straight to onTap with no
 * arguments, and the default onTap does nothing.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Voice
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.resources.R

/**
 * 语音聊天提示卡片
 * 
 * 功能说明：
 * - 显示语音聊天提示卡片
 * - 支持点击回调
 * - 根据消息类型（人类/AI）调整对齐方式
 * 
 * @param modifier 修饰符
 * @param chatModel 语音聊天提示模型
 * @param onTap 点击回调
 */
@Composable
fun ChatVoiceHintView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.VoiceHint,
    onTap: () -> Unit = {},
) {
    // 是否为人类消息
    val isHuman = chatModel.speakerType == SpeakerType.HUMAN
    
    // The outer row spans the full width. A weight(1f) Spacer on one side takes all the width the
    // bubble leaves free, so the bubble is pushed to the opposite edge. The arrangement names that
    // same side.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = if (isHuman) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 人类消息左侧添加占位（将消息推到右侧）
        if (isHuman) {
            // This leading spacer only appears for HUMAN, so it pushes the bubble right. The shape
            // below then squares the top end corner, the one facing the right edge, and rounds the
            // other three by sw_8dp. The AI case mirrors this and squares the top start corner
            // instead.
            Spacer(
                modifier = Modifier.weight(1f)
            )
        }
        
        // 卡片形状（圆角，根据消息类型调整）
        val shape = RoundedCornerShape(
            topStart = if (isHuman) dimensionResource(R.dimen.sw_8dp) else 0.dp,
            topEnd = if (isHuman) 0.dp else dimensionResource(R.dimen.sw_8dp),
            bottomEnd = dimensionResource(R.dimen.sw_8dp),
            bottomStart = dimensionResource(R.dimen.sw_8dp)
        )
        
        // 根据消息类型选择背景颜色
        val colorVoiceItemBg = if (isHuman) {
            // Human bubbles use subTitleText and AI bubbles use blackMask. Both are drawn at 0.7
            // alpha by the copy in the background modifier, so the screen behind shows through.
            // The icon and text use onBlackMask in both cases.
            MaterialTheme.colorScheme.subTitleText
        } else {
            MaterialTheme.colorScheme.blackMask
        }
        
        // 卡片容器
        Row(
            modifier = Modifier
                .clip(shape)
                .background(
                    color = colorVoiceItemBg.copy(alpha = 0.7f)
                )
                .clickable { onTap() }
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_16dp),
                    vertical = dimensionResource(R.dimen.sw_12dp)
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 语音图标
            Icon(
                imageVector = IconPack.Voice,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.onBlackMask
            )
            
            // 提示文本
            AppThemeText(
                text = stringResource(R.string.voice_call),
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal
            )
        }
        
        // AI消息右侧添加占位（将消息推到左侧）
        if (isHuman.not()) {
            // This trailing spacer is the mirror of the leading one. It is added for every speaker
            // type other than HUMAN, so any non-human value lands on the left.
            Spacer(
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * 语音聊天提示卡片预览
 */
@ThemePreviews
@Composable
private fun ChatVoiceHintViewPreview() {
    AppTheme {
    }
}
