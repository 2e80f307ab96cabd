package com.norlenex.ai.compose.coin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.dailyBonusConnectionGradientBrush
import com.norlenex.ai.resources.R

// Row of four decorative connector dots, two at each end with a spacer between them.
@Composable
fun ConnectionSection(modifier: Modifier = Modifier) {
    // The height equals each dot's 28dp, so the Top alignment moves nothing. The shadows, offset
    // 4dp down, are drawn past the row's bottom edge.
    Row(
        modifier = modifier.height(dimensionResource(R.dimen.sw_28dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalAlignment = Alignment.Top
    ) {
        // CircleShape on a 12x28 box gives a pill with fully rounded ends. dropShadow comes before
        // background so the shadow is painted under the gradient fill.
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        // The weight takes all width left after the four dots, pushing one pair to each end.
        // spacedBy also puts 8dp on both sides of this spacer, so the inner gap is the leftover
        // width plus 16dp.
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
        Box(
            modifier = Modifier
                .size(width = dimensionResource(R.dimen.sw_12dp), height = dimensionResource(R.dimen.sw_28dp))
                .dropShadow(
                    shape = CircleShape, shadow = Shadow(radius = dimensionResource(R.dimen.sw_4dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)))
                )
                .background(MaterialTheme.colorScheme.dailyBonusConnectionGradientBrush, CircleShape)
        )
    }
}
