/*
 * Holds reusable composable lambdas for the discover screen; as fields of an object they are
 * created once and then shared by every caller. The search lambda draws a prompt out of an icon
 * and placeholder text inside the caller's column, with no input field of its own. The sample card
 * lambda builds a BotCard from made-up data for a grid index. botGridPreview passes that lambda as
 * the item content of a fixed two-column lazy grid, so each of its ten cells receives its index
 * and shows a generated card. Every size comes from a dimension resource, so the layout follows
 * those resource values.
 */
package com.norlenex.ai.compose.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Search
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

import kotlin.random.Random

/**
 * Composable singletons for the discover module
 */
object ComposableSingletonsDiscoverScreenKt {
    
    /**
     * Empty full-size box shown for the main discover route.
     */
    internal val mainRouteBox: @Composable (DiscoverRoute.Main) -> Unit = {
        Box(modifier = Modifier.fillMaxSize())
    }
    
    /**
     * Search bar row with an icon and placeholder text.
     */
    internal val searchBarRow: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.sw_36dp))
                .padding(horizontal = dimensionResource(id = R.dimen.sw_12dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon is decorative: its null contentDescription lets accessibility services skip
            // it, and it shares the descriptionText tint with the placeholder, so the two read as
            // one muted hint.
            Icon(
                imageVector = IconPack.Search,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.sw_12dp)),
                tint = MaterialTheme.colorScheme.descriptionText,
            )
            // A fixed gap separates the icon from the placeholder, and Arrangement.Start keeps
            // both packed at the left edge instead of spreading them across the row.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
            // fontSize and lineHeight read the same dimension resource, take its Dp number and
            // reinterpret it as sp, so the line height always equals the text size and the
            // one-line prompt gets no extra leading.
            AppThemeText(
                text = stringResource(id = R.string.discover_search_placeholder),
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(id = R.dimen.sw_14sp).value.sp
            )
        }
    }
    
    /**
     * Bot card filled with sample data for the given index.
     */
    internal val sampleBotCard: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        BotCard(
            bot = BotModel(
                id = "bot_$index",
                characterName = "Bot $index",
                introduce = "This is a description for Bot $index.".repeat(Random.Default.nextInt(1, 3)),
                avatar = "https://example.com/avatar_$index.png"
            ),
            onClick = {}
        )
    }
    
    /**
     * Two-column grid of ten sample bot cards.
     */
    internal val botGridPreview: @Composable () -> Unit = {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            content = {
                items(10, itemContent = sampleBotCard)
            })
    }
}
