/*
 * Provides two ParallelogramBackgroundView setups that lean in opposite directions, plus an empty
 * BoxScope content lambda. The first stretches to the parent width and passes explicit skew and
 * corner sizes. The second uses a fixed size and leaves skew and corner at the view's defaults.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.resources.R

/**
 * Width fills the parent less 8dp on each side, height is 136dp, and the shape leans
 * VERTICAL_LEFT_HIGH with a 16dp skew offset and 2dp rounded corners.
 */
internal val parallelogramFullWidthLambda: @Composable ((() -> Unit)) = {
    ParallelogramBackgroundView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp))
            .height(dimensionResource(id = R.dimen.sw_136dp)),
        direction = ParallelogramDirection.VERTICAL_LEFT_HIGH,
        skewOffsetDp = dimensionResource(id = R.dimen.sw_16dp),
        cornerRadiusDp = dimensionResource(id = R.dimen.sw_2dp)
    )
}

/**
 * Fixed 300dp by 136dp box leaning the opposite way (VERTICAL_RIGHT_HIGH); skewOffsetDp and
 * cornerRadiusDp are omitted, so ParallelogramBackgroundView's defaults apply.
 */
internal val parallelogramSizedLambda: @Composable ((() -> Unit)) = {
    ParallelogramBackgroundView(
        modifier = Modifier.size(
            width = dimensionResource(id = R.dimen.sw_300dp),
            height = dimensionResource(id = R.dimen.sw_136dp)
        ),
        direction = ParallelogramDirection.VERTICAL_RIGHT_HIGH
    )
}

// Empty box content
internal val parallelogramBoxLambda: @Composable (BoxScope.() -> Unit) = {
}
