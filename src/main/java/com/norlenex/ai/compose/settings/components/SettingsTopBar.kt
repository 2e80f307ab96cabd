/*
 * Builds the top app bar used on settings screens: a Material 3 TopAppBar with a styled title, an
 * optional back button and a slot for caller-supplied action content. Title sizes come from
 * dimension resources, and the bar's container takes the theme's surface colour. A themed preview
 * shows the bar with only a title.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * The opt-in is needed because Material 3 marks TopAppBar as experimental; the actions default is
 * an empty lambda, so callers with no actions get no trailing content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsTopBar(
    title: String,
    onBackClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The title's sizes reuse the numeric value of a Dp resource as sp, so a resource of 16 gives
    // 16.sp.
    TopAppBar(
        title = {
            AppThemeText(
                text = title,
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(id = R.dimen.sw_20sp).value.sp
            )
        },
        navigationIcon = {
            // The back button is only shown when a back handler is supplied
            if (onBackClick != null) {
                // Padding comes before clickable in the chain, so the padded margin is not part of
                // the tap area.
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.sw_8dp),
                            top = dimensionResource(R.dimen.sw_8dp),
                            bottom = dimensionResource(R.dimen.sw_8dp)
                        )
                        .clickable { onBackClick() }
                ) {
                    // With a null contentDescription, accessibility services get no label for this
                    // button.
                    Icon(
                        imageVector = IconPack.ArrowLeftPadding,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                    )
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    )
}

@ThemePreviews
@Composable
fun SettingsTopBarPreview() {
    AppTheme {
        // No onBackClick is passed, so the preview shows no back button.
        SettingsTopBar(title = "Settings")
    }
}
