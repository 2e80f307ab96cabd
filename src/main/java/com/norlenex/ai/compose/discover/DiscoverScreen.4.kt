package com.norlenex.ai.compose.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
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
import com.norlenex.ai.comp.theme.getMarkBackGroundBrush
import com.norlenex.ai.comp.theme.getOnBlackMask
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

private fun invokeBotSelection(onClick: (String, Int) -> Unit, bot: BotModel, index: Int) {
    onClick(bot.id, index)
}
/**
 * Avatar card with the name and age line and the intro drawn over the image's bottom.
 */
@Composable
fun BotCard(
    bot: BotModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping before clickable keeps the touch ripple inside the rounded corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .clickable { onClick() },
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
    ) {
        Box {
            AsyncImage(
                model = bot.avatar,
                contentDescription = bot.characterName,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.64615387f)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                placeholder = painterResource(R.drawable.bot_empty_new),
                error = painterResource(R.drawable.bot_empty_new),
                contentScale = ContentScale.Crop
            )

            // Anchored to the image's bottom edge and at least sw_80dp tall, growing upward with
            // the text it holds.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(dimensionResource(R.dimen.sw_80dp))
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = MaterialTheme.colorScheme.getMarkBackGroundBrush()
                    )
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_8dp),
                            vertical = dimensionResource(R.dimen.sw_16dp)
                        )
                ) {
                    AppThemeText(
                        text = "${bot.characterName}${bot.age.takeIf { it > 0 }?.let { ", $it" } ?: ""}",
                        color = MaterialTheme.colorScheme.getOnBlackMask(),
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                    AppThemeText(
                        text = bot.introduce,
                        color = MaterialTheme.colorScheme.getOnBlackMask(),
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        minLines = 2
                    )
                }
            }
        }
    }
}
