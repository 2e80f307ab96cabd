package com.norlenex.ai.comp.icon

import androidx.compose.ui.graphics.vector.ImageVector
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft

/**
 * Named icons of the app, drawn from the icon pack.
 */
object AppIcon {
    /** Left chevron of a back button. */
    val Chevron_Left: ImageVector get() = IconPack.ArrowLeft
}
