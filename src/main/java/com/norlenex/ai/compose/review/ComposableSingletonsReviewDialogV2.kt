package com.norlenex.ai.compose.review

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/** Shared composable content used by the review dialog. */
internal object ComposableSingletonsReviewDialogV2 {

    /** Placeholder text shown in the empty dislike feedback field. */
    val dislikePlaceholder: @Composable (() -> Unit) = {
        AppThemeText(
            text = stringResource(R.string.review_v2_dislike_placeholder),
            color = Color.White.copy(alpha = 0.4f),
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
        )
    }

    /** Label of the button that submits dislike feedback. */
    val submitButtonContent: @Composable (RowScope.() -> Unit) = {
        AppThemeText(
            text = stringResource(R.string.review_dislike_action_submit)
        )
    }

    /** Label of the button that opens the store rating. */
    val rateButtonContent: @Composable (RowScope.() -> Unit) = {
        AppThemeText(
            text = stringResource(R.string.review_v2_action_rate)
        )
    }
}
