/*
 * Two reusable composable lambdas for a feed detail screen: a top-bar title and a loading
 * placeholder. Both read their text, sizes and colors from resources and the Material theme each
 * time they compose, so they follow the current locale, dimension resources and color scheme.
 * Their receivers limit where they can run: the title needs a RowScope, such as a top bar's title
 * slot, and the placeholder needs a ColumnScope, because it relies on weight.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.resources.R

/** Top-bar title: medium weight, font-title color. */
internal val topBarTitle: @Composable RowScope.() -> Unit = {
    AppThemeText(
        text = stringResource(R.string.feed_detail_title),
        color = MaterialTheme.colorScheme.fontTitle,
        fontSize = dimensionResourceSp(R.dimen.sw_15sp),
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
    )
}

/** Loading placeholder: a centered spinner filling the remaining height. */
internal val feedDetailFrame: @Composable ColumnScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner is indeterminate because no progress value is passed. The surrounding Box
        // uses weight(1f), so it takes whatever height the parent column has left after its other
        // children, and the spinner stays centered in that space.
        CircularProgressIndicator(
            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
            color = MaterialTheme.colorScheme.brandColor,
        )
    }
}
