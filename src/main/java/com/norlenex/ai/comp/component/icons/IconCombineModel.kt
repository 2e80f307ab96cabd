/*
 * Sealed model that holds either a drawable resource id or a Compose ImageVector, whose tint
 * defaults to Color.Unspecified.
 */
package com.norlenex.ai.comp.component.icons

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

sealed class IconCombineModel {
    data class Icon(@DrawableRes val icon: Int) : IconCombineModel()
    data class ImageVector(val imageVector: androidx.compose.ui.graphics.vector.ImageVector, val tint : Color = Color.Unspecified) : IconCombineModel()
}
