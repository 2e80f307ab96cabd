/*
 * Preview that fills a 200 dp gray square with the default FolderShape inside AppTheme, so the
 * step in the top edge ends 140 dp from the start edge and drops 32 dp.
 */
@file:JvmName("FolderShapeKt")

package com.norlenex.ai.comp.shape

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

@ThemePreviews
@Composable
private fun PreviewFolderShape() {
    AppTheme {
        Box(
            modifier = Modifier
                .size(200.dp)
                .background(Color.Gray, FolderShape())
        )
    }
}
