/*
 * Builds the paged DiscoverBotRequest from the Discover filter UI state. mapToRequest copies the
 * selected category IDs and hands ages and genders to two private helpers, each mapping one set
 * element to one list entry in set iteration order.
 */
package com.norlenex.ai.compose.discover.data.mapper

import com.norlenex.ai.compose.discover.data.model.AgeRangeFilter
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.network.model.bot.AgeRange
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DiscoverBotRequest

object DiscoverFilterMapper {

    /**
     * Convert UI filter model to the API request.
     */
    fun mapToRequest(
        filterModel: DiscoverFilterUIModel,
        page: Int = 1,
        pageSize: Int = 20
    ): DiscoverBotRequest {
        // Both flags are true on every call whatever the selection; an empty selection gives empty
        // lists, not nulls.
        return DiscoverBotRequest(
            ageList = mapAgeRanges(filterModel.selectedAgeRanges),
            categoryIdList = filterModel.selectedCategoryIds.toList(),
            genderList = mapGenders(filterModel.selectedGenders),
            showAll = true,
            hasFilter = true,
            page = page,
            pageSize = pageSize
        )
    }

    /**
     * Convert age-range filters into API age ranges.
     */
    private fun mapAgeRanges(selectedAgeRanges: Set<AgeRangeFilter>): List<AgeRange> {
        return selectedAgeRanges.map { ageFilter ->
            when (ageFilter) {
                // Open-ended bands leave one bound to AgeRange's default: UNDER_25 sends only max
                // = 24 and OVER_45 only min = 46.
                AgeRangeFilter.UNDER_25 -> AgeRange(max = 24)
                AgeRangeFilter.AGE_25_35 -> AgeRange(min = 25, max = 35)
                AgeRangeFilter.AGE_36_45 -> AgeRange(min = 36, max = 45)
                AgeRangeFilter.OVER_45 -> AgeRange(min = 46)
            }
        }
    }

    /**
     * Convert gender filters into API gender values.
     */
    private fun mapGenders(selectedGenders: Set<BotGender>): List<Int> {
        // Only each BotGender's Int value is sent, one entry per selected gender.
        return selectedGenders.map { gender ->
            gender.value
        }
    }
}
