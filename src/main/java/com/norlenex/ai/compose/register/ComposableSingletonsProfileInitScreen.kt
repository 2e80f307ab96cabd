/*
 * Holds stored composable lambdas for the profile-init screen: two empty slot contents, a
 * back-arrow icon and a preview. Being fields of an object, each lambda is made once and the same
 * instance is reused on every use.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.resources.R

object ComposableSingletonsProfileInitScreenKt {
    // Empty slot content.
    internal val profileInitTitle: @Composable () -> Unit = {}

    /**
     * Sized from the sw_16dp dimension resource and tinted with the theme's fontTitleLight colour;
     * the null content description makes accessibility services treat the arrow as decorative.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
            tint = MaterialTheme.colorScheme.fontTitleLight
        )
    }

    // Empty slot content.
    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * Calls ProfileInitScreen with all its defaults.
     */
    internal val profileInitPreview: @Composable () -> Unit = {
        ProfileInitScreen()
    }
}
