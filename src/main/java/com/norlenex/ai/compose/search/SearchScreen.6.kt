package com.norlenex.ai.compose.search

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.getDescriptionText
import com.norlenex.ai.resources.R

/**
 * Outlined tag whose border and text both use the theme's primary color.
 */
@Composable
private fun PersonalityTag(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Border comes before padding, so the padding sits inside the outline; swapping them would
    // draw the border tight around the text.
    Box(
        modifier = modifier
            .border(
                width = dimensionResource(R.dimen.sw_1dp),
                color = MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp))
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_6dp),
                vertical = dimensionResource(R.dimen.sw_4dp)
            )
    ) {
        // The dimension's numeric value is reused as sp, so a 12 value gives 12.sp. Font size and
        // line height share it, which keeps the tag to one tight line.
        AppThemeText(
            text = text,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            fontWeight = FontWeight.Normal,
            textColor = MaterialTheme.colorScheme.primary,
            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }
}

/**
 * Stacks the description, a gap and the create button from the top, centered horizontally. Each
 * button tap calls onCreateClick.
 */
@Composable
private fun EmptySearchResultView(
    onCreateClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppThemeText(
            text = stringResource(R.string.search_empty_description),
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Normal,
            textColor = MaterialTheme.colorScheme.getDescriptionText(),
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_17sp).value.sp
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        Button(
            onClick = onCreateClick,
            modifier = Modifier.sizeIn(
                minWidth = dimensionResource(R.dimen.sw_192dp),
                minHeight = dimensionResource(R.dimen.sw_40dp)
            ),
            shape = CircleShape,
            colors = ButtonStyles.defaultButtonStyle(),
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.sw_16dp)
            )
        ) {
            AppThemeText(
                text = stringResource(R.string.search_empty_action)
            )
        }
    }
}


@ThemePreviews
@Composable
private fun SearchScreenPreview() {
    AppTheme {
        EmptySearchResultView(
            onCreateClick = {})
    }
}

@ThemePreviews
@Composable
private fun EmptySearchResultViewPreview() {
    AppTheme {
        // Full width plus bottom padding previews the layout with space below the button.
        EmptySearchResultView(
            onCreateClick = {},
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = dimensionResource(R.dimen.sw_80dp))
        )
    }
}

@ThemePreviews
@Composable
private fun KeywordTagPreview() {
    AppTheme {
        PersonalityTag(
            text = "AI 성격",
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp))
        )
    }
}
