/*
 * Holds the close icon for the renewal popup as a reusable composable lambda. It draws the
 * CloseNoPadding vector at the sw_10dp dimension, tinted with the theme's auxGray color.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.CloseNoPadding
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.resources.R

/**
 * The contentDescription string is what accessibility services announce for this icon, so keep it
 * meaningful if the icon changes.
 */
internal object ComposableSingletonsRenewalScreenKt {
    // Close icon of the renewal popup
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.CloseNoPadding,
            contentDescription = "Renewal popup close button",
            modifier = Modifier.size(dimensionResource(R.dimen.sw_10dp)),
            tint = MaterialTheme.colorScheme.auxGray
        )
    }
}
