package com.norlenex.ai.compose.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.arrowRight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.cardShadow
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.liteBackground
import com.norlenex.ai.resources.R

// Function area card: a rounded card with a radial glow near the top-right corner,
// a title with an arrow, and an optional trailing row of description content.
@Composable
private fun MineFunctionAreaSection(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    glowColors: List<Color>,
    title: String,
    descriptionArea: (@Composable RowScope.() -> Unit)? = null
) {
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
    val glowInsetXDp = dimensionResource(R.dimen.sw_34dp)
    val glowInsetYDp = dimensionResource(R.dimen.sw_10dp)
    val glowCircleRadiusDp = dimensionResource(R.dimen.sw_100dp)
    // This is the drop shadow's blur radius, not the glow circle's radius.
    val glowRadiusDp = dimensionResource(R.dimen.sw_8dp)
    val shadowColor = MaterialTheme.colorScheme.cardShadow
    val glowOffsetYDp = dimensionResource(R.dimen.sw_2dp)

    // The shadow goes before clip so it is drawn outside the clipped area. clickable goes after
    // clip so its ripple stays inside the rounded corners.
    Box(
        modifier = modifier
            .dropShadow(
                shape = shape,
                shadow = Shadow(
                    radius = glowRadiusDp,
                    color = shadowColor,
                    offset = DpOffset(0.dp, glowOffsetYDp)
                )
            )
            .clip(shape)
            .background(MaterialTheme.colorScheme.liteBackground)
            .drawBehind {
                // The glow centre sits 34dp in from the right edge and 10dp below the top. For a
                // 300dp-wide card that is (266dp, 10dp). Its 100dp circle spills past the card but
                // is cut to the rounded shape by the earlier clip.
                val offsetXPx = -glowInsetXDp.toPx()
                val offsetYPx = glowInsetYDp.toPx()
                val glowOffsetPx = Offset(x = size.width + offsetXPx, y = offsetYPx)
                val glowRadiusPx = glowCircleRadiusDp.toPx()

                // glowColors must not be empty, since first() and last() throw on an empty list.
                // With one colour, both stops use it. The colour stays at 20% alpha out to 35% of
                // the radius (35dp at 100dp), then fades to transparent at the edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0f to glowColors.first().copy(alpha = 0.2f),
                            0.35f to glowColors.last().copy(alpha = 0.2f),
                            1f to glowColors.last().copy(alpha = 0f)
                        ),
                        center = glowOffsetPx,
                        radius = glowRadiusPx
                    ),
                    radius = glowRadiusPx,
                    center = glowOffsetPx
                )
            }
            .clickable(onClick = onClick)
    )
    {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_16dp),
                    vertical = dimensionResource(R.dimen.sw_20dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Row + Icon
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives the title the leftover row width, keeping the arrow at the
                // trailing end.
                AppThemeText(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = MaterialTheme.colorScheme.headlineText,
                    fontWeight = FontWeight.Bold,
                    fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                )

                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))

                // The arrow is decorative; the title text carries the meaning.
                Icon(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                    imageVector = IconPack.arrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.descriptionText
                )
            }

            // Spacer 12dp
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            //DescriptionArea
            descriptionArea?.let {
                // The 12dp spacer above stays even when no description content is given.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    it()
                }
            }
        }
    }
}
