package com.norlenex.ai.compose.discover.data.model

import kotlinx.serialization.Serializable

/**
 * Category item with an optional localization key and tag type.
 */
@Serializable
data class CategoryItem(
    val id: String,           // Category ID
    val name: String,         // Display name
    val i18nKey: String? = null,  // Optional localization key
    @Serializable(with = CategoryMarkTypeSerializer::class)
    val markType: CategoryMarkType? = null  // Tag type, null when absent
)
