/*
 * Keeps the main screen's back icon and its preview as lambdas stored once in a shared object, so
 * each recomposition gets the same instances instead of new ones.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.resources.R

internal object ComposableSingletons_NotificationMainScreen {

    /**
     * The icon size comes from the sw_16dp dimension resource, so it takes whatever value that
     * resource resolves to for the current configuration.
     */
    val `backIcon`: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = "Back",
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
        )
    }

    /**
     * A no-op back handler lets the screen render without any navigation attached.
     */
    val `previewMainScreen`: @Composable () -> Unit = {
        NotificationMainScreen(onBackClick = {})
    }
}
