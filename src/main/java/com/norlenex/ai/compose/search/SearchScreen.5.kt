package com.norlenex.ai.compose.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.middleware.common.annotated.HighlightTextBuilder
import com.norlenex.ai.network.model.search.SearchResultModel
import com.norlenex.ai.resources.R

// Draws one search result row: the avatar, the highlighted name,
// the personality tags and the introduction.
@Composable
private fun SearchResultItem(
    model: SearchResultModel,
    searchText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the padded margin is also tappable and the ripple covers
    // the whole row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_12dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 头像
        AsyncImage(
            model = model.avatar,
            contentDescription = model.characterName,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_48dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
            placeholder = painterResource(id = R.drawable.bot_empty_new),
            error = painterResource(id = R.drawable.bot_empty_new),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )

        // The avatar has a fixed 48dp size. The text column takes the rest through its weight of
        // 1f.
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

        // 内容区域
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 角色名称和标签行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 角色名称
                AppThemeText(
                    text = HighlightTextBuilder.buildHighlightText(
                        text = model.characterName,
                        searchText = searchText,
                        highlightColor = MaterialTheme.colorScheme.primary
                    ),
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 标签 - 可滚动显示
                if (model.personalityTags.isNotEmpty()) {
                    // This gap sits inside the check so a row with no tags has no stray space
                    // after the name.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

                    // Children of a Row are measured in order, so the tags get only the width the
                    // name leaves over. If the name fills the row, the tags get no width.
                    // Horizontal scrolling lets tags past that width still be reached by swiping
                    // instead of being cut off.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Tags keep their list order. spacedBy puts 4dp between them and none
                        // after the last, so no spacer is needed here.
                        model.personalityTags.forEach { tag ->
                            PersonalityTag(tag = tag)
                        }
                    }
                }
            }

            // This 4dp gap separates the name and tag line from the introduction. It is always
            // present, even when there are no tags.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

            // 介绍信息
            AppThemeText(
                text = HighlightTextBuilder.buildHighlightText(
                    text = model.introduce,
                    searchText = searchText,
                    highlightColor = MaterialTheme.colorScheme.primary
                ),
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
