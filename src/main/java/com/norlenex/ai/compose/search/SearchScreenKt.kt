package com.norlenex.ai.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.PaddingValues
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.arrowLeftPadding
import com.norlenex.ai.comp.component.icons.iconpack.search
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Top bar that edits a local copy of the query and hands it to onSearchTextChange only when a
 * search is submitted, not on each keystroke. Input is cut to its first 50 characters, so a pasted
 * 60-character string keeps only 50.
 */
@Composable
private fun SearchTopBar(
    searchText: String,
    isLoading: Boolean,
    onSearchTextChange: (String) -> Unit,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local copy of the search text, re-synced whenever searchText changes
    val localQueryState = remember { mutableStateOf(searchText) }
    // Keyed on the parent's value, so any change to searchText overwrites unsubmitted local edits.
    // If the parent passes the same value again, nothing is reset.
    LaunchedEffect(searchText) {
        localQueryState.value = searchText
    }

    // Auto focus search input when screen appears
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so this runs once each time the bar enters composition. Focus is requested
    // after a 200 ms delay, and then the keyboard is shown.
    LaunchedEffect(Unit) {
        delay(200.milliseconds)
        focusRequester.requestFocus()
        // The keyboard controller can be null, in which case the field only gains focus.
        keyboardController?.show()
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.sw_8dp),
                end = dimensionResource(R.dimen.sw_16dp)
            )
            .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button with extended click area
        Box(
            modifier = Modifier
                .clickable { onBackClick() }
                .padding(
                    start = dimensionResource(R.dimen.sw_8dp),
                    top = dimensionResource(R.dimen.sw_8dp),
                    bottom = dimensionResource(R.dimen.sw_8dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                imageVector = IconPack.arrowLeftPadding,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
            )
        }

        // Search input field
        Box(
            modifier = Modifier
                .weight(1f)
                .height(dimensionResource(R.dimen.sw_36dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.primarySuperLite)
                .padding(horizontal = dimensionResource(R.dimen.sw_12dp)),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text input
                BasicTextField(
                    value = localQueryState.value,
                    onValueChange = { newValue ->
                        // Input is limited to 50 characters
                        localQueryState.value = newValue.take(50)
                    },
                    modifier = Modifier.weight(1f).focusRequester(focusRequester),
                    textStyle = MaterialTheme.textStyle,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        onSearchTextChange(localQueryState.value)
                        onSearchClick()
                    }),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        if (localQueryState.value.isEmpty()) {
                            // The placeholder shows only while the local text is empty, and the
                            // inner text field is still drawn after it so the cursor stays
                            // visible.
                            AppThemeText(
                                text = stringResource(R.string.discover_search_placeholder),
                                color = MaterialTheme.colorScheme.descriptionText,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                            )
                        }
                        innerTextField()
                    }
                )

                // Clear button
                if (localQueryState.value.isNotEmpty()) {
                    // Clearing empties only the local copy. The parent's searchText is unchanged,
                    // so no search runs, and the effect above does not restore the old text
                    // because its key has not changed.
                    IconButton(
                        onClick = { localQueryState.value = "" },
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp))
                    ) {
                        Icon(Icons.Default.Clear, contentDescription = "Clear")
                    }
                }
            }
        }

        Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))

        // Search button / loading indicator
        val isButtonEnabled = localQueryState.value.isNotBlank() && !isLoading
        // Enabled only when the local text has a non-whitespace character and no search is
        // loading, so "  " keeps the button disabled. The keyboard Search action has no such check
        // and submits even blank text or during loading.
        Button(
            onClick = {
                onSearchTextChange(localQueryState.value)
                onSearchClick()
            },
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_36dp)),
            enabled = isButtonEnabled,
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            colors = ButtonStyles.defaultButtonStyle(),
            contentPadding = PaddingValues(0.dp)
        ) {
            // While loading, the spinner takes the icon's place inside the disabled button,
            // keeping the button at the same 36dp size.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = dimensionResource(R.dimen.sw_2dp)
                )
            } else {
                Icon(
                    imageVector = IconPack.search,
                    contentDescription = "Search",
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                )
            }
        }
    }
}
