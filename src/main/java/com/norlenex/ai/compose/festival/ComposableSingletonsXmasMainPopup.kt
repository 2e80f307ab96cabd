package com.norlenex.ai.compose.festival

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.norlenex.ai.resources.R

/**
 * Composable lambdas used by the main Xmas popup.
 */
internal object ComposableSingletonsXmasMainPopup {

    /**
     * The main popup dialog content with no-op callbacks.
     */
    val mainDialogContent: @Composable () -> Unit = {
        XmasMainDialogContent(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_40dp), vertical = 0.dp
                ),
            onSureClick = remember { { } },
            onDismiss = remember { { } },
        )
    }

}
