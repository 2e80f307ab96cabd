/*
 * Renders a settings page as a scrolling column of tappable rows under a top bar with a back
 * action, ending in an app version row. The only state the screen keeps itself is whether the
 * language sheet is open. Every other tap goes to a callback supplied by the caller, and three
 * boolean flags decide whether the help, ad preferences and developer panel rows appear. The
 * language row shows the description of the entry marked as selected and opens a bottom sheet.
 * Picking a language in the sheet closes it before the choice is passed to the caller.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.compose.settings.components.SettingsItem
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.resources.R

/**
 * Only appVersion is required; the list defaults to empty, every callback defaults to a no-op, and
 * among the flags only showHelp starts true.
 */
@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    appVersion: String,
    languageList: List<LanguageInfo> = emptyList(),
    onBackClick: () -> Unit = {},
    onChatSettingsClick: () -> Unit = {},
    onTellFriendsClick: () -> Unit = {},
    showHelp: Boolean = true,
    onPrivacyPolicyClick: () -> Unit = {},
    onHelpClick: () -> Unit = {},
    onTermsOfUseClick: () -> Unit = {},
    showAdPreferences: Boolean = false,
    onAdPreferencesClick: () -> Unit = {},
    onAccountClick: () -> Unit = {},
    onLanguageSelected: (LanguageInfo) -> Unit = {},
    showDebugDevPanel: Boolean = false,
    onDebugDevPanelClick: () -> Unit = {},
) {
    // Only the top and bottom Scaffold insets are applied. Horizontal spacing comes from the
    // sw_8dp padding, which is placed after verticalScroll so it pads the scrolled content rather
    // than the viewport.
    Scaffold(
        modifier = modifier,
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.user_Settings),
                onBackClick = onBackClick
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingsItem(
                text = stringResource(R.string.user_chat_setting),
                onClick = onChatSettingsClick
            )

            // Held with remember rather than rememberSaveable, so an open sheet survives
            // recomposition but not recreation of the composition.
            var showLanguageSheet by remember { mutableStateOf(false) }
            // Keyed on languageList, so the lookup reruns only when a list that is not equal to
            // the previous one arrives.
            val selectedDescription = remember(languageList) {
                // Only an entry whose selected equals true counts, and the first match wins. With
                // the preview data this yields "English"; with no match the row gets an empty
                // description.
                languageList.find { it.selected == true }?.description ?: ""
            }
            // The click only opens the sheet locally; the caller hears nothing until a language is
            // actually picked.
            SettingsItem(
                text = stringResource(R.string.user_language_select),
                selectedOption = selectedDescription,
                onClick = { showLanguageSheet = true }
            )

            SettingsItem(
                text = stringResource(R.string.user_tell_friends),
                onClick = onTellFriendsClick
            )
            SettingsItem(
                text = stringResource(R.string.user_privacy),
                onClick = onPrivacyPolicyClick
            )

            // When showHelp is false, the help row is left out of the layout entirely rather than
            // disabled.
            if (showHelp) {
                SettingsItem(
                    text = stringResource(R.string.user_help),
                    onClick = onHelpClick
                )
            }

            SettingsItem(
                text = stringResource(R.string.user_term),
                onClick = onTermsOfUseClick
            )

            if (showAdPreferences) {
                SettingsItem(
                    text = stringResource(R.string.user_ad_preferences),
                    onClick = onAdPreferencesClick
                )
            }

            SettingsItem(
                text = stringResource(R.string.user_account),
                onClick = onAccountClick
            )

            // The label is a literal, so it stays the same across locales, unlike the
            // resource-backed rows.
            if (showDebugDevPanel) {
                SettingsItem(
                    text = "DevPanel",
                    onClick = onDebugDevPanelClick
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_24dp),
                        vertical = dimensionResource(R.dimen.sw_16dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The size comes from a dimension resource read as Dp whose raw number is reused
                // as sp: a value of 14 becomes 14.sp.
                AppThemeText(
                    text = stringResource(R.string.user_app_version),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                )
                // The weighted spacer takes all leftover width, pushing the version text to the
                // row's end.
                Spacer(modifier = Modifier.weight(1f))
                // A "V" is prefixed to the raw string, so "1.0.0" is shown as "V1.0.0".
                AppThemeText(
                    text = "V${appVersion}",
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                )
            }

            // 语言选择底部弹窗
            if (showLanguageSheet) {
                // The selection callback clears the flag before forwarding, so the sheet closes
                // whether or not the caller then changes languageList. Dismissing only clears the
                // flag.
                LanguageSelectionSheet(
                    languageList = languageList,
                    onDismiss = { showLanguageSheet = false },
                    onLanguageSelected = { selectedLanguage ->
                        showLanguageSheet = false
                        onLanguageSelected(selectedLanguage)
                    }
                )
            }
        }
    }
}

@ThemePreviews
@Composable
fun SettingsScreenPreview() {
    AppTheme() {
        // The trailing empty lambda binds to the last parameter, onDebugDevPanelClick, whose row
        // stays hidden because showDebugDevPanel keeps its false default.
        SettingsScreen(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surfaceContainer),
            appVersion = "1.0.0",
            languageList = listOf(
                LanguageInfo(
                    description = "中文",
                    id = "zh",
                    selected = false,
                    name = "中", language = "zh"
                ),
                LanguageInfo(
                    description = "English",
                    id = "en",
                    selected = true,
                    name = "EN", language = "en"
                )
            )
        ) {
        }
    }
}
