package com.norlenex.ai.compose.discover.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.discover.data.model.AgeRangeFilter
import com.norlenex.ai.compose.discover.data.model.CategoryItem
import com.norlenex.ai.compose.discover.data.model.CategoryMarkType
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R

// Label of the outlined "reset" button.
internal val resetButtonContent: @Composable RowScope.() -> Unit = {
  AutoResizeText(text = stringResource(R.string.discover_filter_reset), fontSize =
      dimensionResource(R.dimen.sw_14sp).value.sp, style =
      MaterialTheme.textStyle
      .copy(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal))
}

// Label of the filled "apply" button.
internal val applyButtonContent: @Composable RowScope.() -> Unit = {
  AutoResizeText(text = stringResource(R.string.discover_filter_apply), fontSize =
      dimensionResource(R.dimen.sw_14sp).value.sp, style =
      MaterialTheme.textStyle
      .copy(color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Normal))
}

// Preview content with sample filters and no-op callbacks.
internal val discoverFilterPanelPreviewContent: @Composable () -> Unit = {
  DiscoverFilterPanel(selectedFilters =
      DiscoverFilterUIModel(selectedGenders = setOf(BotGender.FEMALE), selectedAgeRanges =
      setOf(AgeRangeFilter.AGE_25_35), selectedCategories = setOf("1"), categories =
      listOf(CategoryItem(categoryId = "1", categoryName = "BDSM",
      categoryMarkType = CategoryMarkType.PRO), CategoryItem(categoryId =
      "2", categoryName = "OC"), CategoryItem(categoryId = "3", categoryName = "Cat girl"),
      CategoryItem(categoryId = "4", categoryName = "Charming"), CategoryItem(categoryId = "5", categoryName =
      "Romance"), CategoryItem(categoryId = "6", categoryName = "Intimate"), CategoryItem(categoryId = "7",
      categoryName = "Summer"))), onGenderToggle = {}, onAgeRangeToggle =
      {}, onCategoryToggle = {}, onReset = {}, onApply =
      {})
}
