/*
 * Draws a filter sheet with gender, age-range and category chips in a scrolling section, and Reset
 * and Apply buttons pinned below it. The panel keeps no selection state of its own. Each chip
 * reads whether it is selected from DiscoverFilterUIModel, and a tap only calls a toggle callback
 * with the gender, age range or category id. The caller must therefore supply an updated model
 * before a tap shows on screen. Category labels go through onGetI18nText when a key is present,
 * and every chip is drawn by the private FilterChip composable.
 */
package com.norlenex.ai.compose.discover.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.member.MemberMark
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.discoverFilterBorderUnselected
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.compose.discover.data.model.AgeRangeFilter
import com.norlenex.ai.compose.discover.data.model.CategoryItem
import com.norlenex.ai.compose.discover.data.model.CategoryMarkType
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R

/**
 * All three toggle callbacks report the single value that was tapped, not the resulting set, so
 * adding or removing it is the caller's job. onReset and onApply are passed straight to the
 * buttons with no changes to filterModel here. onGetI18nText defaults to identity, so a caller
 * that supplies none gets the raw key back as the label.
 */
@Composable
fun DiscoverFilterPanel(
    modifier: Modifier = Modifier,
    filterModel: DiscoverFilterUIModel,
    onGenderToggle: (BotGender) -> Unit,
    onAgeRangeToggle: (AgeRangeFilter) -> Unit,
    onCategoryToggle: (String) -> Unit,
    onGetI18nText: (String) -> String = { it },
    onReset: () -> Unit,
    onApply: () -> Unit,
) {
    // The outer column paints the surface colour and pads everything, including the button row, by
    // sw_16dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(R.dimen.sw_16dp.asDp)
    ) {
        // weight(1f, fill = false) lets this scrolling block shrink when the parent limits the
        // height, so the buttons below stay on screen. When the content is short, the block does
        // not stretch to fill the space.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .height(IntrinsicSize.Min)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .heightIn(min = R.dimen.sw_300dp.asDp)
        ) {
            AppThemeText(
                text = stringResource(R.string.discover_filter_gender),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

            // The gender chips are listed by hand in a fixed order of male, female, non-binary. A
            // BotGender value not written here never gets a chip.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
                verticalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
            ) {
                FilterChip(
                    text = stringResource(R.string.discover_filter_gender_male),
                    isSelected = filterModel.selectedGenders.contains(BotGender.MALE),
                    onClick = { onGenderToggle(BotGender.MALE) },
                )
                FilterChip(
                    text = stringResource(R.string.discover_filter_gender_female),
                    isSelected = filterModel.selectedGenders.contains(BotGender.FEMALE),
                    onClick = { onGenderToggle(BotGender.FEMALE) },
                )
                FilterChip(
                    text = stringResource(R.string.discover_filter_gender_non_binary),
                    isSelected = filterModel.selectedGenders.contains(BotGender.NON_BINARY),
                    onClick = { onGenderToggle(BotGender.NON_BINARY) },
                )
            }

            Spacer(modifier = Modifier.height(R.dimen.sw_24dp.asDp))
            AppThemeText(
                text = stringResource(R.string.discover_filter_age),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
                verticalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
            ) {
                // Chips follow the enum's declaration order. The when is an exhaustive expression,
                // so adding an AgeRangeFilter entry stops compilation until it gets a label here.
                AgeRangeFilter.entries.forEach { ageRange ->
                    val labelRes = when (ageRange) {
                        AgeRangeFilter.UNDER_25 -> R.string.discover_filter_age_under_25
                        AgeRangeFilter.AGE_25_35 -> R.string.discover_filter_age_25_35
                        AgeRangeFilter.AGE_36_45 -> R.string.discover_filter_age_36_45
                        AgeRangeFilter.OVER_45 -> R.string.discover_filter_age_over_45
                    }
                    FilterChip(
                        text = stringResource(labelRes),
                        isSelected = filterModel.selectedAgeRanges.contains(ageRange),
                        onClick = { onAgeRangeToggle(ageRange) },
                    )
                }
            }

            Spacer(modifier = Modifier.height(R.dimen.sw_24dp.asDp))
            AppThemeText(
                text = stringResource(R.string.discover_filter_category),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

            // Only the category area is replaced by a spinner while loading, so gender and age
            // chips stay visible and tappable.
            if (filterModel.isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(R.dimen.sw_16dp.asDp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(R.dimen.sw_24dp.asDp),
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            } else {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
                    verticalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
                ) {
                    // The label resolves in three ways. A null i18nKey uses name directly. A key
                    // whose lookup returns blank or whitespace falls back to name. Otherwise the
                    // lookup result is shown, so with the default identity lambda a key such as
                    // "k" would display as "k" instead of the name.
                    filterModel.categories.forEach { category ->
                        val displayText = if (category.i18nKey != null) {
                            onGetI18nText(category.i18nKey).takeIf { it.isNotBlank() } ?: category.name
                        } else {
                            category.name
                        }
                        // Selection is matched by category id, not name, so two categories with
                        // the same name still toggle independently. The PRO mark appears only when
                        // markType equals CategoryMarkType.PRO.
                        FilterChip(
                            text = displayText,
                            isSelected = filterModel.selectedCategoryIds.contains(category.id),
                            onClick = { onCategoryToggle(category.id) },
                            showProMark = category.markType == CategoryMarkType.PRO,
                        )
                    }
                }
            }
        }

        // This spacer and the row below sit outside the scrolling column, so the buttons never
        // scroll away with the chips.
        Spacer(modifier = Modifier.height(R.dimen.sw_32dp.asDp))

        // Both buttons take weight(1f), so they split the row width equally after the sw_16dp gap.
        // Top alignment keeps them level if one label wraps and grows taller.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_16dp.asDp),
            verticalAlignment = Alignment.Top
        ) {
            // Reset Button
            OutlinedButton(
                onClick = onReset,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = R.dimen.sw_36dp.asDp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.primary
                ),
                border = BorderStroke(R.dimen.sw_1dp.asDp, MaterialTheme.colorScheme.primary)
            ) {
                // The Reset label sets no colour and relies on the button's contentColor, which is
                // set to primary above.
                AppThemeText(
                    text = stringResource(R.string.common_filter_reset),
                    fontSize = R.dimen.sw_16sp.asSp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Apply Button
            Button(
                onClick = onApply,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = R.dimen.sw_36dp.asDp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                // The Apply label likewise inherits onPrimary from the button colours.
                AppThemeText(
                    text = stringResource(R.string.common_filter_apply),
                    fontSize = R.dimen.sw_16sp.asSp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * FilterChip derives three colours from isSelected. When selected it uses a primarySuperLite fill
 * with primary border and text. When unselected it uses a transparent fill, the
 * discoverFilterBorderUnselected border and headlineText text. It keeps no state, so its look
 * changes only when the caller passes a new isSelected.
 */
@Composable
private fun FilterChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showProMark: Boolean = false,
) {
    val backgroundColor = if (isSelected) {
        MaterialTheme.colorScheme.primarySuperLite
    } else {
        Color.Transparent
    }
    val borderColor = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.discoverFilterBorderUnselected
    }
    val textColor = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.headlineText
    }

    // clip comes before background so the fill follows the rounded corners. The border reuses the
    // same sw_8dp shape so its outline matches. clickable follows clip, so the press ripple stays
    // inside the rounded shape. Padding is applied last, inside the clickable area, so the padded
    // margin also responds to taps.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(R.dimen.sw_8dp.asDp))
            .background(backgroundColor)
            .border(
                width = R.dimen.sw_1dp.asDp,
                color = borderColor,
                shape = RoundedCornerShape(R.dimen.sw_8dp.asDp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = R.dimen.sw_12dp.asDp, vertical = R.dimen.sw_6dp.asDp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The chip text is a fixed 14sp-resource size, smaller than the 16sp section headings. Its
        // colour follows the selection state chosen above.
        AppThemeText(
            text = text,
            color = textColor,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Normal,
        )
        // The spacer is added only with the mark, so chips without PRO keep no trailing gap. The
        // mark is sized to sw_28dp by sw_16dp to fit the chip's text line.
        if (showProMark) {
            Spacer(Modifier.width(R.dimen.sw_4dp.asDp))
            MemberMark(
                size = DpSize(R.dimen.sw_28dp.asDp, R.dimen.sw_16dp.asDp),
                fontSize = R.dimen.sw_12sp.asSp,
            )
        }
    }
}

// ==================== Preview ====================

@ThemePreviews
@Composable
private fun DiscoverFilterPanelPreview() {
    // The preview selects FEMALE, two of the four age ranges and category id "2". The Horror chip
    // should therefore appear selected while the other seven categories stay unselected. All
    // callbacks are empty lambdas, so taps in the preview change nothing.
    AppTheme {
        DiscoverFilterPanel(
            filterModel = DiscoverFilterUIModel(
                selectedGenders = setOf(BotGender.FEMALE),
                selectedAgeRanges = setOf(
                    AgeRangeFilter.AGE_25_35,
                    AgeRangeFilter.AGE_36_45
                ),
                selectedCategoryIds = setOf("2"),
                categories = listOf(
                    CategoryItem(id = "1", name = "Anime"),
                    CategoryItem(id = "2", name = "Horror"),
                    CategoryItem(id = "3", name = "Romance"),
                    CategoryItem(id = "4", name = "Thriller"),
                    CategoryItem(id = "5", name = "Comedy"),
                    CategoryItem(id = "6", name = "Drama"),
                    CategoryItem(id = "7", name = "Fantasy"),
                    CategoryItem(id = "8", name = "Adventure"),
                ),
            ),
            onGenderToggle = {},
            onAgeRangeToggle = {},
            onCategoryToggle = {},
            onReset = {},
            onApply = {},
        )
    }
}
