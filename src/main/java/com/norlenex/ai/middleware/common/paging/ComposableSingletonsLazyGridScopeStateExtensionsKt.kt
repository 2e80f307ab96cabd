/*
 * Holds one shared composable lambda that, called within a lazy grid item with a Throwable, shows
 * the fixed text "empty".
 */
package com.norlenex.ai.middleware.common.paging

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.component.text.AppThemeText

object ComposableSingletonsLazyGridScopeStateExtensionsKt {
    internal val emptyErrorItem: @Composable LazyGridItemScope.(Throwable) -> Unit = {
        AppThemeText(text = "empty")
    }
}
