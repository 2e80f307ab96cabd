/*
 * Supplies close-icon lambdas and a column of three TitleAndMultiInputField instances showing
 * different lengths and line limits. The column keeps its text in remembered state that each
 * field's onValueChange writes back. The icon lambdas match each other exactly.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

/**
 * Close icon sized 12dp and tinted with the theme's descriptionText colour; its content
 * description is "Clear".
 */
internal val titleClearIconLambda: @Composable ((() -> Unit)) = {
    Icon(
        imageVector = IconPack.Close,
        contentDescription = "Clear",
        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
        tint = MaterialTheme.colorScheme.descriptionText
    )
}

/**
 * Identical in icon, size, tint and description to titleClearIconLambda; only the name differs.
 */
internal val titleClearIconInRowLambda: @Composable ((() -> Unit)) = {
    Icon(
        imageVector = IconPack.Close,
        contentDescription = "Clear",
        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
        tint = MaterialTheme.colorScheme.descriptionText
    )
}

/**
 * remember keeps both strings across recompositions; each starts empty and resets only when this
 * lambda leaves composition.
 */
internal val titleAndMultiInputFieldsLambda: @Composable ((() -> Unit)) = {
    val titleValue = remember { mutableStateOf("") }
    val descriptionValue = remember { mutableStateOf("") }

    Column(modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp))) {
        // Controlled field: typed text goes into titleValue, which is read back as value, so input
        // shows only because of that round trip; input is capped at 60.
        TitleAndMultiInputField(
            label = "Title",
            hint = "This info will be displayed as the title of the roleplay scenario.",
            value = titleValue.value,
            onValueChange = { titleValue.value = it },
            maxLength = 60
        )

        // Fixed 16dp gap, the same as the column's outer padding.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        // Same round trip through descriptionValue, with a 500-character limit.
        TitleAndMultiInputField(
            label = "Description",
            hint = "Describe an imagined story scenario. This info will be displayed as the backstory of the conversation.",
            value = descriptionValue.value,
            onValueChange = { descriptionValue.value = it },
            maxLength = 500
        )

        // Same 16dp gap before the single-line variant.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        // value is a fixed literal longer than maxLength 18, so this field always shows that
        // literal; its edits go into descriptionValue, which the previous field displays, and
        // maxLines = 1 keeps it on one line.
        TitleAndMultiInputField(
            label = "Description",
            hint = "Describe an imagined story",
            value = "123j12kh3kj12h312k3hjg12kj3g1kjh2g",
            onValueChange = { descriptionValue.value = it },
            maxLength = 18,
            maxLines = 1
        )
    }
}
