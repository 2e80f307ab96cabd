/*
 * Shows a modal language picker that keeps the user's pending choice in local state and reports it
 * only when Apply is pressed. The dialog seeds that state from the list entry flagged as selected.
 * It renders one LanguageOptionItem per entry, and tapping an item only updates the local choice.
 * The Apply button then hands the chosen LanguageInfo to onLanguageSelected. Closing goes through
 * onDismiss, from the close icon or a platform dismiss request such as back, but never from
 * tapping outside. A preview wraps the dialog in AppTheme with four sample languages.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.compose.settings.components.LanguageOptionItem
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.resources.R

@Composable
fun LanguageSelectionDialog(
    languageList: List<LanguageInfo>,
    onDismiss: () -> Unit,
    onLanguageSelected: (LanguageInfo) -> Unit
) {
    // Keying remember on languageList means a list that is not equal to the previous one resets
    // the choice to its flagged entry, while the user's taps survive ordinary recomposition. Only
    // an entry whose selected equals true seeds the state. If no entry qualifies, or the list is
    // empty, the choice starts as null.
    var selectedLanguage by remember(languageList) {
        mutableStateOf(languageList.firstOrNull { it.selected == true })
    }

    // dismissOnClickOutside is false so a stray tap outside cannot throw away a pending choice.
    // usePlatformDefaultWidth is false so the Surface below can span the window width, minus its
    // own horizontal padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_38dp)),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp)),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The outer padding acts as a margin, then clip followed by clickable gives a
                // circular press area. The inner padding widens the touch target around the small
                // icon. Tapping here calls onDismiss straight away and drops any pending choice.
                Box(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(dimensionResource(id = R.dimen.sw_4dp))
                        .clip(CircleShape)
                        .clickable(onClick = { onDismiss() })
                        .padding(
                            dimensionResource(id = R.dimen.sw_8dp)
                        )
                ) {
                    Icon(
                        imageVector = IconPack.Close,
                        contentDescription = "Close",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(dimensionResource(id = R.dimen.sw_16dp)),
                        tint = MaterialTheme.colorScheme.icon
                    )
                }

                AppThemeText(
                    text = stringResource(id = R.string.user_language_select),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(id = R.dimen.sw_20dp)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp))
                ) {
                    // Every item receives the same selectedLanguage and decides its own highlight
                    // from it. A tap only reassigns the local state, which recomposes all items,
                    // and nothing leaves the dialog until Apply.
                    languageList.forEach { language ->
                        LanguageOptionItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimensionResource(id = R.dimen.sw_40dp)),
                            languageInfo = language,
                            selectedLanguageInfo = selectedLanguage,
                            onClick = { selectedLanguage = language },
                        )
                    }
                }

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // While selectedLanguage is null, meaning no entry was flagged and nothing was
                    // tapped, pressing Apply does nothing. The dialog never calls onDismiss after
                    // a choice, so it stays visible until the caller stops composing it.
                    Button(
                        onClick = { selectedLanguage?.let(onLanguageSelected) },
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.sw_192dp))
                            .height(dimensionResource(id = R.dimen.sw_40dp)),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_24dp)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text("Apply")
                    }
                }

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
            }
        }
    }
}

@ThemePreviews
@Composable
fun LanguageSelectionDialogPreview() {
    // Only the English entry is flagged as selected, so the preview opens with English
    // pre-highlighted and exercises the seeding logic in the dialog.
    val previewLanguages = listOf(
        LanguageInfo("English description", "en", "1", "English", true),
        LanguageInfo("Spanish description", "es", "2", "Español", false),
        LanguageInfo("German description", "de", "3", "Deutsch", false),
        LanguageInfo("French description", "fr", "4", "Français", false)
    )
    AppTheme {
        // The callbacks are empty, so in the preview, taps only move the local highlight and Apply
        // has no visible effect.
        LanguageSelectionDialog(
            languageList = previewLanguages,
            onDismiss = {},
            onLanguageSelected = {}
        )
    }
}
