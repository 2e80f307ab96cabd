/*
 * A single trailing row for a lazy feed list, shown once the feed has been fully read. It is typed
 * as a LazyItemScope lambda so it can be passed straight to a lazy list's item content.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.resources.R

/** Trailing list item shown when the feed has been fully read. */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.sw_40dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Alpha 0.1f keeps only ten percent of auxGray's opacity, so the large caption appears
        // faint; the top padding separates it from the item above.
        AppThemeText(
            text = stringResource(R.string.feed_empty_caught_up),
            color = MaterialTheme.colorScheme.auxGray.copy(alpha = 0.1f),
            fontSize = dimensionResourceSp(R.dimen.sw_36sp),
            lineHeight = dimensionResourceSp(R.dimen.sw_43sp),
        )
    }
}
