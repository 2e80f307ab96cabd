/*
 * Holds ready-made composable lambdas for the role-play list screen: icons, images, tab labels,
 * the create-button content, an empty slot and two previews. Each lambda is stored in a val of a
 * single object, so it is built once and the same instance is returned on every read. None of them
 * takes parameters; sizes, strings and colors come from resources and the current MaterialTheme at
 * composition time. The previews run `EmptyStoryView` and `RolePlayListScreen` with fixed data and
 * no-op callbacks.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.paging.PagingData
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.resources.R
import kotlinx.coroutines.flow.MutableStateFlow

/** Shared composable lambdas of the role-play list screen and its previews. */
internal object ComposableSingletonsRolePlayListScreenKt {
    /**
     * Stacks both states of `EmptyStoryView` in one column, loading first and then idle, so a
     * single preview shows both.
     */
    internal val emptyStoryViewPreview: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            EmptyStoryView(
                isLoading = true,
                onClick = {},
            )
            EmptyStoryView(
                isLoading = false,
                onClick = {},
            )
        }
    }

    /**
     * Its content description comes from a string resource, so accessibility services read a
     * localized label.
     */
    internal val helpImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_help_reverse),
            contentDescription = stringResource(R.string.roleplay_help)
        )
    }

    /**
     * A null content description marks the icon as decorative; its size comes from the `sw_20dp`
     * dimension.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.Add,
            contentDescription = null,
            modifier = Modifier.size(size = dimensionResource(id = R.dimen.sw_20dp)),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    /**
     * Declared with a `ColumnScope` receiver so it fits slots that call their content inside a
     * column.
     */
    internal val featuredTabText: @Composable ColumnScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.roleplay_featured),
            fontSize = with(LocalDensity.current) {
                // `Dp.toSp()` divides by the font scale, so the text keeps the dp size on screen.
                // For example, with a font scale of 1.4, 14dp becomes 10sp and still renders at
                // 14dp.
                dimensionResource(id = R.dimen.sw_14dp).toSp()
            },
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Uses the same dp-to-sp conversion as the featured tab, so both labels stay the same size at
     * any font scale.
     */
    internal val customTabText: @Composable ColumnScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.roleplay_custom),
            fontSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.sw_14dp).toSp()
            },
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * The content description is the fixed literal "Back", and the tint is the theme's
     * `onBlackMask` color.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onBlackMask
        )
    }

    /**
     * Puts the add icon in front of the create label, with both centered vertically.
     */
    internal val createButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The end padding is applied outside the 14dp size. The icon takes 22dp of width in
            // total and leaves an 8dp gap before the text.
            Icon(
                imageVector = IconPack.Add,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = dimensionResource(id = R.dimen.sw_8dp))
                    .size(dimensionResource(id = R.dimen.sw_14dp)),
                tint = MaterialTheme.colorScheme.onPrimary
            )
            // Font size and line height reuse the plain numbers of the `sw_18sp` and `sw_24sp`
            // dimensions as sp values.
            AppThemeText(
                text = stringResource(R.string.roleplay_create),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = dimensionResource(id = R.dimen.sw_18sp)
                    .value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(id = R.dimen.sw_24sp)
                    .value.sp
            )
        }
    }

    /**
     * Feeds the screen a state flow holding one fixed `PagingData` page with a single story. Its
     * long, multi-line intro and name show how the layout handles wrapping. All callbacks do
     * nothing, and `onNavigationClicked` is null.
     */
    internal val rolePlayListScreenPreview: @Composable () -> Unit = {
        val mutableStateFlow = MutableStateFlow(
            value = PagingData.from(
                data = listOf(
                    StoryItem(
                        greeting = "Greeting",
                        intro = "IntroIntroIntroIntroIntroIntroIntroIntroIntroIntroIntroIntroIntroIntroIntro\nIntroIntroIntroIntroIntro\nIntroIntro",
                        name = "NameNameNameNameName\nNameNameNameNameName\nNameName"
                    )
                )
            )
        )
        RolePlayListScreen(
            rolePlayList = mutableStateFlow,
            onNavigationClicked = null,
            onCreatePlayClicked = {},
            onMoreClicked = {},
            highLighting = { _: StoryItem, _: Boolean, _: Boolean -> },
        )
    }

    /**
     * Drawn as a decorative image with no content description, at the `sw_20dp` size.
     */
    internal val moreImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_chat_roleplay_more),
            contentDescription = null,
            modifier = Modifier.size(size = dimensionResource(id = R.dimen.sw_20dp))
        )
    }

    /**
     * Draws nothing; it can be passed where a composable slot is required but no content should
     * appear.
     */
    internal val emptyContent: @Composable () -> Unit = {}
}
