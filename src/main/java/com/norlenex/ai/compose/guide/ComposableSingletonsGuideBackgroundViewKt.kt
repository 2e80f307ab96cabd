/*
 * Supplies two composable page lambdas for a horizontal pager of background images: one maps each
 * page index onto one of five login background pages, the other ignores the index and shows a
 * single fixed image.
 */
package com.norlenex.ai.compose.guide

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.norlenex.ai.resources.R

@StabilityInferred(parameters = 0)
@Suppress("ktlint:standard:annotation", "ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsGuideBackgroundViewKt {
    /**
     * For a non-negative page index the modulo keeps the argument in 0 to 4, so page 7 renders
     * LoginBackgroundPage(2) and page 5 wraps back to 0.
     */
    val loopingBackgroundPage: @Composable PagerScope.(page: Int) -> Unit = { page ->
        // The pager loops over the five login backgrounds
        LoginBackgroundPage(page % 5)
    }
    /**
     * Always loads bg_login_5 through Coil, scaled to the full width with its aspect ratio kept;
     * the null contentDescription marks it as decorative for accessibility services.
     */
    val lastBackgroundPage: @Composable PagerScope.(page: Int) -> Unit = {
        AsyncImage(
            model = R.drawable.bg_login_5,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )
    }
}
