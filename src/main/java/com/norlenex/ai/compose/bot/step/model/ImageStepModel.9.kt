package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.member.MemberMark
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.getBrandColorSuperLite
import com.norlenex.ai.comp.theme.getHeadlineText
import com.norlenex.ai.comp.theme.getMarkBackGroundBrush
import com.norlenex.ai.comp.theme.getMarkPrimaryBackgroundBrush
import com.norlenex.ai.resources.R

@Composable
private fun <T> ColumnScope.SelectItemCardContent(
    item: T,
    hasImage: (T) -> Boolean,
    imageModel: @Composable (T) -> Any?,
    isSelected: Boolean,
    label: @Composable (T) -> String,
    onRemove: ((T) -> Unit)?,
    showMark: (T) -> Boolean,
) {
    // The 3dp inset is applied before clipping, so the rounded 8dp corners sit inside that margin.
    // Clip comes before background so the fill follows the corners.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_3dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.getBrandColorSuperLite()),
        contentAlignment = Alignment.TopStart
    ) {
        if (!hasImage(item)) {
            AsyncImage(
                model = imageModel(item),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Declared after the AsyncImage, so this strip draws over the image's bottom edge. Its
            // padding follows the background, so the brush also covers the 6dp vertical padding.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.sw_36dp))
                    .background(
                        brush = if (isSelected) {
                            MaterialTheme.colorScheme.getMarkPrimaryBackgroundBrush()
                        } else {
                            MaterialTheme.colorScheme.getMarkBackGroundBrush()
                        }
                    )
                    .padding(vertical = dimensionResource(R.dimen.sw_6dp))
                    .align(Alignment.BottomCenter)
            ) {
                AppThemeText(
                    text = label(item),
                    color = Color.White,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {

            AppThemeText(
                text = label(item),
                color = MaterialTheme.colorScheme.getHeadlineText(),
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_8dp))
                    .align(Alignment.Center)
            )
        }

        // The remove button and the member mark never show together. The mark appears only when
        // there is no remove button.
        if (hasImage(item) && onRemove != null) {
            IconButton(
                onClick = remember(onRemove, item) { { onRemove(item) } },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.sw_24dp))
                   .padding(dimensionResource(R.dimen.sw_3dp))
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.cross_in_circle),
                    contentDescription = stringResource(R.string.remove_selected_photo),
                    tint = Color.White,
                )
            }
        } else if (showMark(item)) {
            MemberMark(
                modifier = Modifier.align(Alignment.TopEnd),
                // Corner sizes are percentages
                shape = RoundedCornerShape(topEnd = 50, bottomStart = 50),
                size = DpSize(dimensionResource(R.dimen.sw_28dp), dimensionResource(R.dimen.sw_18dp)),
                textSize = LocalDensity.current.toSp(dimensionResource(R.dimen.sw_12dp))
            )
        }
    }
}

@ThemePreviews
@Composable
private fun ImageSelectionScreenPreview() {
    AppTheme {

    }
}

@ThemePreviews
@Composable
private fun ImageSelectionScreenWithContentPreview() {
    AppTheme {

    }
}
