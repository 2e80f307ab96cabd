/*
 * Keeps one shared composable lambda that draws a rounded highlight band centred in a Box, in the
 * theme's primarySuperLite colour.
 */
package com.norlenex.ai.comp.component.wheel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.resources.R

/**
 * The band is 20% of the Box height and spans its full width. For example, a 250dp-tall wheel gets
 * a 50dp band, which is one row when five rows are visible. Because the lambda lives in a
 * singleton, callers reuse the same instance.
 */
internal object `ComposableSingletons$SingleWheelPickerKt` {
    // Highlight band drawn behind the selected row of the wheel
    @Suppress("ktlint:standard:property-naming")
    internal val highlightBand: @Composable BoxScope.() -> Unit =
        {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxHeight(0.2f)
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.primarySuperLite, shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
            )
        }
}
