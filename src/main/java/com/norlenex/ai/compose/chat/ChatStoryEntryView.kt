/*
 * Draws one clickable story-entry row from the chat history as layered children of a single Box. A
 * parallelogram background sits at the bottom, a dark translucent rounded panel over it, then two
 * decorative clip icons pinned to the top end, and finally a row with the story name and a
 * "continue" label. Tapping anywhere on the row hands the same entry model back through the
 * callback. The view keeps no state of its own, and each layer is drawn on top of the ones
 * declared before it.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.primaryLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.ParallelogramBackgroundView
import com.norlenex.ai.compose.chat.component.ParallelogramDirection
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.resources.R

/**
 * The caller's modifier is applied first, and the height is then fixed from the sw_58dp resource,
 * so a height set by the caller is overridden by this one.
 */
@Composable
fun ChatStoryEntryView(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.StoryEntry,
    onStoryEntryClick: (ItemChatHistoryModel.StoryEntry) -> Unit,
) {
    // Children without an alignment are drawn from the top-left corner and stacked in declaration
    // order. Every fillMaxSize child takes the fixed row height.
    Box(
        modifier = modifier
            .height(dimensionResource(R.dimen.sw_58dp))
            .clickable {
            // The whole StoryEntry is passed back, not selected fields, so the handler gets
            // exactly the model that was rendered.
            onStoryEntryClick(chatModel)
        }) {
        // 平行四边形背景
        ParallelogramBackgroundView(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp), vertical = 0.dp),
            direction = ParallelogramDirection.VERTICAL_LEFT_HIGH,
            cornerRadiusDp = dimensionResource(R.dimen.sw_8dp),
            skewOffsetDp = dimensionResource(R.dimen.sw_8dp)
        )
        // The panel is inset 4dp top and bottom but not at the sides, while the parallelogram is
        // inset 8dp at the sides but not vertically. For a 58dp row, the panel covers the middle
        // 50dp at full width, so the parallelogram shows only in the 4dp strips above and below.
        // At 0.8 alpha, a fifth of it still shows through the panel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp, vertical = dimensionResource(R.dimen.sw_4dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(
                    Color.Black.copy(alpha = 0.8f)
                )
        )


        // 右上角装饰线
        Row(
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.sw_12dp)).align(
                    Alignment.TopEnd
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Two identical 16dp icons sit side by side in a Row that hugs the top edge, 12dp in
            // from the end.
            Image(painter = painterResource(R.drawable.ic_roleplay_clip), contentDescription = null, modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)))
            Image(painter = painterResource(R.drawable.ic_roleplay_clip), contentDescription = null, modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)))
        }
        // 内容
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp, vertical = dimensionResource(R.dimen.sw_10dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp), vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 剧情名
            AppThemeText(
                text = chatModel.storyName,
                modifier = Modifier.weight(1f),
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onBlackMask,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                ),
            )

            // The story name has weight(1f), so it takes all width left after this gap and the
            // label. A long name is therefore cut to one line with an ellipsis while the label
            // keeps its natural width.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

            // The label is the localized string with " >" appended. It uses the plain color and
            // size parameters rather than a copied text style, and up to three lines are allowed
            // before it is ellipsized.
            AppThemeText(
                text = stringResource(R.string.chat_continue) + " >",
                maxLines = 3,
                color = MaterialTheme.colorScheme.primaryLite,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
            )
        }
    }
}
