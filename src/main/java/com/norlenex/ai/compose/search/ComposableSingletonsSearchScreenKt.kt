/*
 * Holds fixed pieces of search UI as composable lambdas stored in vals of one object, so each is
 * created once and the same instance is reused wherever it is referenced. Some have LazyItemScope
 * or RowScope receivers, so they can only run as lazy list item content or inside a row scope; the
 * others need no receiver. None takes parameters: sizes come from dimension resources and colors
 * from the current MaterialTheme, so they follow whatever theme is active where they are called.
 * The last three render SearchScreen, EmptySearchResultView and KeywordTag with fixed inputs.
 */
package com.norlenex.ai.compose.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.resources.R

internal object ComposableSingletonsSearchScreenKt {

    /**
     * The icon has no click modifier, so any clearing behaviour must come from the element that
     * hosts this lambda.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            IconPack.Close,
            contentDescription = "Clear",
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
            tint     = MaterialTheme.colorScheme.descriptionText
        )
    }

    /**
     * The Box fills the item's width, so the 24dp spinner with its 2dp stroke is centred across
     * the list rather than within its own bounds.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier         = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier    = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                color       = MaterialTheme.colorScheme.primary,
                strokeWidth = dimensionResource(R.dimen.sw_2dp)
            )
        }
    }

    /**
     * Uses the same full-width padded centred Box as loadingItem, so switching between the two
     * keeps the row's size and position steady; the message is a fixed resource with no retry
     * action.
     */
    internal val errorItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier         = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp)),
            contentAlignment = Alignment.Center
        ) {
            AppThemeText(
                text  = stringResource(R.string.discover_error_load),
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }

    /**
     * dimensionResource returns Dp, so the font size takes its float value and re-wraps it as sp.
     */
    internal val suggestTitle: @Composable LazyItemScope.() -> Unit = {
        AppThemeText(
            text       = stringResource(R.string.search_suggest_title),
            modifier   = Modifier
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
            color      = MaterialTheme.colorScheme.headlineText,
            fontSize   = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Neither the icon nor the label is given a color; the Icon falls back to the current
     * LocalContentColor from the surrounding content.
     */
    internal val createButtonContent: @Composable RowScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Icon(IconPack.Add, contentDescription = "Add", modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)))
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            val text: String = stringResource(R.string.search_create_button)
            AppThemeText(
                text       = text,
                fontSize   = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    /**
     * Calls SearchScreen with no arguments, so this preview relies entirely on its default
     * parameters.
     */
    internal val searchScreenPreview: @Composable () -> Unit = {
        SearchScreen()
    }

    /**
     * Passes a no-op callback, so actions in the preview do nothing.
     */
    internal val emptyResultPreview: @Composable () -> Unit = {
        EmptySearchResultView({}, Modifier.padding(dimensionResource(R.dimen.sw_32dp)))
    }

    /**
     * Uses a fixed sample keyword and a no-op click handler.
     */
    internal val keywordTagPreview: @Composable () -> Unit = {
        KeywordTag("Cat girl", {}, Modifier.padding(dimensionResource(R.dimen.sw_8dp)))
    }
}
