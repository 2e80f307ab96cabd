package com.norlenex.ai.compose.bot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.resources.R

// Three-column grid of generated images; each cell forwards the callbacks to its item.
@Composable
private fun GeneratedImageGrid(
    isProStyle: Boolean = false,
    images: List<GeneratedImage>,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit,
    onUnlockRare: (String) -> Unit
) {
    // Column count stays at three whatever the screen width. Rows and columns share one spacing
    // dimension, so gaps match both ways.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
    ) {
        // Each image takes one cell, and an empty list draws an empty grid. Every cell gets the
        // same isProStyle flag.
        items(images) { image ->
            GeneratedImageItem(
                image = image,
                isProStyle = isProStyle,
                onSelected = onImageSelected,
                onPreview = onImagePreview,
                onUnlockRare = onUnlockRare
            )
        }
    }
}
