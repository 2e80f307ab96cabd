/*
 * Stacks a settings entry as a title, a smaller description in the theme's description color, and
 * then the caller's input field, with spacers between them. It emits these pieces without a
 * container of its own, so the parent layout arranges them, and the spacers add vertical gaps only
 * inside a Column.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

@Composable
fun MyProfileInputView(
    titleText: String,
    description: String,
    content: @Composable () -> Unit,  // Lambda for the input field
) {
    // Each text size takes the number from a dimension resource and reuses it as sp, so user font
    // scaling still applies to these texts.
    AppThemeText(
        text = titleText,
        fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
    )

    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

    // Description text
    AppThemeText(
        text = description,
        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
        color = MaterialTheme.colorScheme.descriptionText,
        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
    )

    // Space between description and input field
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

    // Input field passed in as a lambda
    content()
}
