/*
 * Renders one lazy-grid cell: the item at the given index is cast to GeneratedImage and drawn by
 * GeneratedImageItem, with the style flag and the three image callbacks passed through unchanged.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.norlenex.ai.network.model.bot.GeneratedImage

/** Renders the generated image at a grid index. */
class GeneratedImageGridItem(
    private val items: List<Any?>,
    private val isProStyle: Boolean,
    private val onImageSelected: (GeneratedImage) -> Unit,
    private val onImagePreview: (GeneratedImage) -> Unit,
    private val onUnlockRare: (GeneratedImage) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws if that item is null or of another type.
        GeneratedImageItem(
            isProStyle = isProStyle,
            image = items[index] as GeneratedImage,
            onImageSelected = onImageSelected,
            onImagePreview = onImagePreview,
            onUnlockRare = onUnlockRare,
        )
    }
}
