package com.norlenex.ai.compose.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.theme.dragHandler
import com.norlenex.ai.resources.R

/**
 * Shared composable lambdas used by the language selection sheet.
 */

/**
 * Drag handle pill drawn at the top of the sheet.
 */
internal val languageSheetDragHandleBar: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .size(
                width = dimensionResource(R.dimen.sw_46dp),
                height = dimensionResource(R.dimen.sw_4dp)
            )
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.dragHandler)
    )
}

/**
 * Padded surface wrapping the drag handle pill.
 * Declared after the pill so that the pill is already initialized here.
 */
internal val languageSheetDragHandle: @Composable () -> Unit = {
    Surface(
        modifier = Modifier
            .padding(
                top = dimensionResource(R.dimen.sw_8dp),
                bottom = dimensionResource(R.dimen.sw_24dp)
            ),
        content = languageSheetDragHandleBar
    )
}

/**
 * "Show Sheet" button content.
 */
internal val languageSheetShowSheetLabel: @Composable RowScope.() -> Unit = {
    Text("Show Sheet")
}
