/*
 * Immutable, serializable filter state that pairs the user's gender, age-range and category
 * selections with the category list and flags; changes come as new instances built with copy.
 */
package com.norlenex.ai.compose.discover.data.model

import com.norlenex.ai.network.model.bot.BotGender
import kotlinx.serialization.Serializable

@Serializable
data class DiscoverFilterUIModel(
    val selectedGenders: Set<BotGender> = emptySet(),
    val selectedAgeRanges: Set<AgeRangeFilter> = emptySet(),
    val selectedCategoryIds: Set<String> = emptySet(),
    val categories: List<CategoryItem> = emptyList(),
    val isLoading: Boolean = false,
    // False once saved by the user; a fresh model is the default filter.
    val isDefault: Boolean = true,
) {
    /**
     * Counts only the three selection sets, so loaded categories or isDefault being false don't
     * count as applied filters.
     */
    fun hasFiltersApplied(): Boolean {
        return selectedGenders.isNotEmpty() ||
                selectedAgeRanges.isNotEmpty() ||
                selectedCategoryIds.isNotEmpty()
    }

    /**
     * Clears selections only; isDefault is kept, so a reset saved filter stays non-default.
     */
    fun reset(): DiscoverFilterUIModel {
        return copy(
            selectedGenders = emptySet(),
            selectedAgeRanges = emptySet(),
            selectedCategoryIds = emptySet()
        )
    }
}
