package com.norlenex.ai.comp.component.icons.iconpack

/**
 * Marks an icon preview. Like ThemePreviews, this marker annotation declares no members, targets or
 * meta-annotations.
 */
annotation class ComponentPreviewIcon
