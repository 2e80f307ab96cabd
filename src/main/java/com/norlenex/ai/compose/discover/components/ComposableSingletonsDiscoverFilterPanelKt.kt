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
  AutoResizeText(text = stringResource(R.string.discover_filter_reset), maxFontSize =
      dimensionResource(R.dimen.sw_14sp).value.sp, style =
      MaterialTheme.textStyle
      .copy(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal))
}

// Label of the filled "apply" button.
internal val applyButtonContent: @Composable RowScope.() -> Unit = {
  AutoResizeText(text = stringResource(R.string.discover_filter_apply), maxFontSize =
      dimensionResource(R.dimen.sw_14sp).value.sp, style =
      MaterialTheme.textStyle
      .copy(color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Normal))
}

// Preview content with sample filters and no-op callbacks.
internal val discoverFilterPanelPreviewContent: @Composable () -> Unit = {
  DiscoverFilterPanel(filterModel =
      DiscoverFilterUIModel(selectedGenders = setOf(BotGender.FEMALE), selectedAgeRanges =
      setOf(AgeRangeFilter.AGE_25_35), selectedCategoryIds = setOf("1"), categories =
      listOf(CategoryItem(id = "1", name = "BDSM",
      markType = CategoryMarkType.PRO), CategoryItem(id =
      "2", name = "OC"), CategoryItem(id = "3", name = "Cat girl"),
      CategoryItem(id = "4", name = "Charming"), CategoryItem(id = "5", name =
      "Romance"), CategoryItem(id = "6", name = "Intimate"), CategoryItem(id = "7",
      name = "Summer"))), onGenderToggle = {}, onAgeRangeToggle =
      {}, onCategoryToggle = {}, onReset = {}, onApply =
      {})
}
