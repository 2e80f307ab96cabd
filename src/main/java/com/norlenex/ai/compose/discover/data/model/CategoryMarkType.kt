package com.norlenex.ai.compose.discover.data.model

/**
 * Category tag type.
 */
enum class CategoryMarkType {
    /**
     * Names must match incoming strings exactly; any other value decodes as PRO.
     */
    PRO,
}
