package com.norlenex.ai.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.discoverFilterBorderUnselected
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.resources.R

@Composable
private fun RecommendKeywordsSection(
    keywords: List<String>,
    onKeywordClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppThemeText(
            text = stringResource(id = R.string.search_recommend_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(id = R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp))
        ) {
            // Each tag's lambda captures its own keyword. An empty list shows only the title and
            // spacer.
            keywords.forEach { keyword ->
                KeywordTag(text = keyword, onClick = { onKeywordClick(keyword) })
            }
        }
    }
}

@Composable
private fun KeywordTag(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
            .background(Color.Transparent)
            .border(
                width = dimensionResource(id = R.dimen.sw_1dp),
                color = MaterialTheme.colorScheme.discoverFilterBorderUnselected,
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
            )
            .clickable(onClick = onClick)
            .padding(
                horizontal = dimensionResource(id = R.dimen.sw_12dp),
                vertical = dimensionResource(id = R.dimen.sw_6dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        AppThemeText(
            text = text,
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * This reads the state when it is called rather than capturing it earlier, so a submit always sees
 * the latest typed text.
 */
internal fun currentSearchText(queryState: MutableState<String>): String {
    return queryState.value
}

internal fun KeyboardActionScope.submitSearchFromKeyboard(
    onSearch: (String) -> Unit,
    onDismissKeyboard: () -> Unit,
    queryState: MutableState<String>
) {
    // The keyboard action routes through submitSearch so that it gets the same callback order as a
    // direct call.
    submitSearch(onSearch, onDismissKeyboard, queryState)
}

internal fun submitSearch(
    onSearch: (String) -> Unit,
    onDismissKeyboard: () -> Unit,
    queryState: MutableState<String>
) {
    // The search callback receives the text before the keyboard is dismissed. An empty or blank
    // query is passed on unchanged, since nothing here filters it.
    onSearch(currentSearchText(queryState))
    onDismissKeyboard()
}
