/*
 * Provides composable lambdas that render MemberDiscountTrapezoidBackgroundView with default
 * colors, with one given color, and with an empty color list.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.resources.R

internal object ComposableSingletonsMemberDiscountTrapezoidBackgroundViewKt {
    // Empty box content
    val boxScopeLambda: @Composable BoxScope.() -> Unit = {
    }

    /**
     * Width comes from sw_78dp and height from sw_66dp, and colors keep their default.
     */
    val discountPreviewDefault: @Composable () -> Unit = {
        MemberDiscountTrapezoidBackgroundView(
            Modifier.size(dimensionResource(R.dimen.sw_78dp), dimensionResource(R.dimen.sw_66dp))
        )
    }

    /**
     * Uses the same size as the default preview but passes a one-element colors list.
     */
    val discountPreviewWithColor: @Composable () -> Unit = {
        MemberDiscountTrapezoidBackgroundView(
            Modifier.size(dimensionResource(R.dimen.sw_78dp), dimensionResource(R.dimen.sw_66dp)),
            colors = listOf(Color(0x7FFFBEA0))
        )
    }

    /**
     * No modifier is passed, so the view chooses its own size, and colors is empty.
     */
    val discountPreviewEmpty: @Composable () -> Unit = {
        MemberDiscountTrapezoidBackgroundView(colors = emptyList())
    }
}
