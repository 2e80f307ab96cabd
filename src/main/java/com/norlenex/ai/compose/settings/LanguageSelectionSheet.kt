/*
 * Shows a modal bottom sheet that lists languages, draws each row with LanguageOptionItem and
 * keeps the highlighted language in local Compose state, starting from the list's selected flags.
 * A tap on a row stores that language locally, reports it through the selection callback and then
 * calls the dismiss callback. The sheet never hides itself, so the caller must stop composing it
 * when dismiss fires. The preview does this with a boolean state that decides whether the sheet is
 * composed, plus a button that sets it back to true.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.titleText
import com.norlenex.ai.compose.settings.components.LanguageOptionItem
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.resources.R

/**
 * Displays a modal bottom sheet that lets the user choose the application language.
 *
 * The language marked as selected in [languageList] is highlighted initially. Choosing an option
 * updates the highlighted language, calls [onLanguageSelected] and then [onDismiss].
 *
 * @param languageList Supported [LanguageInfo]s that the user can select from.
 * @param onDismiss Called when a language is selected or when the sheet is dismissed.
 * @param onLanguageSelected Called with the language the user selected.
 */
@Composable
fun LanguageSelectionSheet(
    languageList: List<LanguageInfo>,
    onDismiss: () -> Unit,
    onLanguageSelected: (LanguageInfo) -> Unit
) {
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-height
    // stop, so the scrollable column gets the whole sheet.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Because remember is keyed on languageList, the highlight is worked out again whenever a
    // different list instance arrives. With the same list across recompositions, the choice made
    // inside the sheet is kept.
    var selectedLanguage by remember(languageList) {
        // Only an entry whose selected is exactly true counts, so null and false both mean
        // unselected. With no match or an empty list the state starts as null and no row is
        // highlighted. If several entries are flagged, the first wins: flags [false, true, true]
        // pick index 1.
        mutableStateOf(languageList.firstOrNull { it.selected == true })
    }

    // onDismissRequest fires on a swipe down or a tap outside the sheet. The caller's onDismiss
    // has to remove this composable, or the sheet stays in composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_16dp),
            topEnd = dimensionResource(R.dimen.sw_16dp),
        ),
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // The Surface uses the same surface colour as the sheet container, so the content
        // background matches the sheet around it.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = MaterialTheme.colorScheme.surface
        ) {
            // verticalScroll lets a long list scroll inside the sheet instead of being cut off.
            // The horizontal padding applies to the title, the description and the rows alike.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题
                AppThemeText(
                    text = stringResource(R.string.user_language_select),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

                // 描述文字
                AppThemeText(
                    text = stringResource(R.string.user_language_select_sheet_desc),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp,
                    color = MaterialTheme.colorScheme.titleText,
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

                // 语言选择列表
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
                ) {
                    // Rows appear in list order without keys, and each row receives the current
                    // selectedLanguage to compare with its own entry. In onClick the local state
                    // is set first, then onLanguageSelected runs, then onDismiss.
                    languageList.forEach { languageInfo ->
                        LanguageOptionItem(
                            modifier = Modifier.fillMaxWidth(),
                            languageInfo = languageInfo,
                            selectedLanguageInfo = selectedLanguage,
                            onClick = {
                                selectedLanguage = languageInfo
                                onLanguageSelected(languageInfo)
                                onDismiss()
                            }
                        )
                    }
                }

                // This bottom gap keeps the last row clear of the sheet's lower edge.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            }
        }
    }
}

/**
 * 语言选择弹框预览
 */
@ThemePreviews
@Composable
private fun LanguageSelectionSheetPreview() {
    // 预览数据
    val languages = listOf(
        LanguageInfo(
            description = "English description",
            language = "en",
            id = "1",
            name = "English",
            selected = true
        ),
        LanguageInfo(
            description = "Spanish description",
            language = "es",
            id = "2",
            name = "Español",
            selected = false
        ),
        LanguageInfo(
            description = "German description",
            language = "de",
            id = "3",
            name = "Deutsch",
            selected = false
        ),
        LanguageInfo(
            description = "French description",
            language = "fr",
            id = "4",
            name = "Français",
            selected = false
        )
    )

    // showSheet starts as true, so the preview opens with the sheet already shown.
    val showSheet = remember { mutableStateOf(true) }

    AppTheme {
        // The Box places the button and the sheet together, and the button stays at the top start
        // while the sheet is closed.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // 显示按钮以手动触发弹框
            Button(
                onClick = { showSheet.value = true }
            ) {
                // This label is the only text the preview shows apart from the sheet's own
                // content.
                Text("显示语言选择弹框")
            }

            // Composing the sheet only while showSheet is true is what lets onDismiss actually
            // close it. Pressing the button sets the flag again and reopens the sheet.
            if (showSheet.value) {
                // In the preview onLanguageSelected does nothing, so a tap changes only the
                // sheet's own highlight and then closes it through onDismiss.
                LanguageSelectionSheet(
                    languageList = languages,
                    onDismiss = { showSheet.value = false },
                    onLanguageSelected = {
                        // 预览时无需处理选择结果
                    }
                )
            }
        }
    }
}
