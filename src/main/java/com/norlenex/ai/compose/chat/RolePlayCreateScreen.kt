/*
 * Builds a Compose screen for creating a role-play character from a name, a description and a
 * greeting, each held in local state and reported upward on every change through onContentChange.
 * The back arrow and the create button either call the caller's callbacks directly or ask the
 * caller to show a dialog, depending on whether any text was typed and on the free-creation and
 * VIP flags. Dialog visibility is owned by the caller: the screen only reads showExitDialog and
 * showFreeDialog and requests changes through the show and hide callbacks. The bottom padding
 * follows the keyboard while it is open and falls back to the system bar inset otherwise.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.icon.AppIcon
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.chat.component.TitleAndMultiInputField
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Stateless apart from the three text values; isLoading, isVip, costCoins, canCreateForFree and
 * the dialog flags all come from the caller and only change what is shown or which callback fires.
 */
@Composable
fun RolePlayCreateScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onCreateClick: (String, String, String) -> Unit = { _, _, _ -> },
    isLoading: Boolean = false,
    isVip: Boolean = false,
    costCoins: Int = 0,
    canCreateForFree: Boolean = false,
    showExitDialog: Boolean = false,
    showFreeDialog: Boolean = false,
    onShowExitDialog: () -> Unit = {},
    onHideExitDialog: () -> Unit = {},
    onShowFreeDialog: () -> Unit = {},
    onHideFreeDialog: () -> Unit = {},
    onConfirmExit: () -> Unit = {},
    onConfirmCreate: () -> Unit = {},
    onContentChange: (String, String, String) -> Unit = { _, _, _ -> }
) {
    // Held with remember, so the texts survive recomposition but are not restored if the screen
    // leaves composition or the activity is recreated.
    var characterName by remember { mutableStateOf("") }
    var globalSettings by remember { mutableStateOf("") }
    var openingMessage by remember { mutableStateOf("") }

    // Keyed on all three texts, so the effect restarts and reports the full triple whenever any
    // one changes, starting with three empty strings on first composition; the caller needs this
    // because onConfirmCreate passes no texts.
    LaunchedEffect(characterName, globalSettings, openingMessage) {
        onContentChange(characterName, globalSettings, openingMessage)
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val systemBarsInsets = WindowInsets.systemBars
    val systemBarsBottomPadding = systemBarsInsets.asPaddingValues().calculateBottomPadding()
    val imeInsets = WindowInsets.ime
    // Recomputed on every recomposition, so it tracks the keyboard as it opens and closes.
    val imeBottomPadding = imeInsets.asPaddingValues().calculateBottomPadding()
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // Takes one inset or the other, never their sum: with a 300dp keyboard and a 48dp navigation
    // bar the content ends 300dp up; with the keyboard closed it ends 48dp up.
    val availableBottomPadding = if (imeBottomPadding > 0.dp) {
        imeBottomPadding
    } else {
        systemBarsBottomPadding
    }
    // Only the Scaffold's top padding is applied below; its bottom padding is replaced by
    // availableBottomPadding.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.roleplay_create_title)) },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            val content = characterName.isNotBlank() || globalSettings.isNotBlank() || openingMessage.isNotBlank()
                            if (content) {
                                // Any field with non-whitespace text makes back ask for
                                // confirmation; a name of only spaces counts as empty and goes
                                // straight back.
                                onShowExitDialog()
                            } else {
                                onBackClick()
                            }
                        }
                    ) {
                        Icon(
                            AppIcon.Chevron_Left,
                            contentDescription = stringResource(R.string.back),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
                .padding(bottom = availableBottomPadding)
        ) {
            // Tapping the column's background clears focus and hides the keyboard (the controller
            // may be null, hence the safe call); the extra 80dp bottom padding leaves room past
            // the last item when scrolled to the end.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .noEffectClickable {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                    .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                    .padding(bottom = dimensionResource(R.dimen.sw_80dp)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_24dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // Together with spacedBy this gives the first field an 8dp plus 24dp gap from the
                // top bar.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                // The limits passed to the three fields are 60, 500 and 150 characters; how they
                // are enforced is up to TitleAndMultiInputField.
                TitleAndMultiInputField(
                    label = stringResource(R.string.roleplay_create_title_label),
                    hint = stringResource(R.string.roleplay_create_title_hint),
                    value = characterName,
                    onValueChange = { characterName = it },
                    maxLength = 60
                )

                TitleAndMultiInputField(
                    label = stringResource(R.string.roleplay_create_description_label),
                    hint = stringResource(R.string.roleplay_create_description_hint),
                    value = globalSettings,
                    onValueChange = { globalSettings = it },
                    maxLength = 500,
                    maxLines = 6
                )

                // Focusing the greeting field scrolls the column to its end so the field and the
                // button below it stay visible above the keyboard.
                TitleAndMultiInputField(
                    label = stringResource(R.string.roleplay_create_greeting_label),
                    hint = stringResource(R.string.roleplay_create_greeting_hint),
                    value = openingMessage,
                    onValueChange = { openingMessage = it },
                    maxLength = 150,
                    maxLines = 6,
                    onFocusChanged = { focusState ->
                        if (focusState.isFocused) {
                            // Launched in the screen's remembered scope, so a pending scroll is
                            // cancelled if the screen leaves composition.
                            scope.launch {
                                // Waits 300 ms so the keyboard's bottom padding has had time to
                                // shrink the viewport before the scroll target is measured.
                                delay(300.milliseconds)
                                // Int.MAX_VALUE stands for "as far as possible"; the scroll stops
                                // at the column's maximum offset.
                                scrollState.animateScrollTo(Int.MAX_VALUE)
                            }
                        }
                    }
                )

                // The button sits inside the scrolling column, so it moves with the content rather
                // than being pinned to the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(dimensionResource(R.dimen.sw_16dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Enabled only when not loading and all three fields have non-blank text.
                    Button(
                        onClick = {
                            if (canCreateForFree && !isVip) {
                                // A free creation for a non-VIP user is routed through the free
                                // dialog instead of creating at once; VIP users and paid creations
                                // go straight to onCreateClick with the current texts.
                                onShowFreeDialog()
                            } else {
                                onCreateClick(characterName, globalSettings, openingMessage)
                            }
                        },
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.sw_230dp))
                            .height(dimensionResource(R.dimen.sw_48dp)),
                        enabled = !isLoading && characterName.isNotBlank() && globalSettings.isNotBlank() && openingMessage.isNotBlank(),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary,
                            disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                            disabledContentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    ) {
                        // Free or VIP creations show no price: costCoins 20 with neither flag
                        // shows 20, while the same cost with isVip true shows 0.
                        val displayCoins = if (canCreateForFree || isVip) 0 else costCoins
                        // While loading, the spinner replaces the label and price; the button is
                        // also disabled then.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                                color = MaterialTheme.colorScheme.onPrimary,
                                strokeWidth = dimensionResource(R.dimen.sw_1dp)
                            )
                        } else {
                            AppThemeText(
                                text = stringResource(R.string.roleplay_create_button),
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                fontWeight = FontWeight.Medium
                            )
                            // A cost of zero or less shows only the label, with no coin badge.
                            if (displayCoins > 0) {
                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                                CoinContainer(currentCoins = displayCoins.toLong())
                            }
                        }
                    }
                }
            }
        }

        // 离开确认对话框
        if (showExitDialog) {
            // Dismissing or pressing the outlined cancel button only asks the caller to hide the
            // dialog; only the action button confirms leaving through onConfirmExit.
            AdaptiveDialog(
                onDismissRequest = { onHideExitDialog() },
                title = stringResource(R.string.roleplay_create_exit_dialog_title),
                message = stringResource(R.string.roleplay_create_exit_dialog_message),
                outlinedText = stringResource(R.string.roleplay_create_exit_dialog_cancel),
                actionText = stringResource(R.string.roleplay_create_exit_dialog_confirm),
                onOutlinedAction = { onHideExitDialog() },
                onAction = { onConfirmExit() }
            )
        }

        // 免费创建提示对话框
        if (showFreeDialog) {
            // Here the roles are the reverse of the exit dialog: the filled action button only
            // hides the dialog, and the outlined button proceeds with onConfirmCreate, which
            // relies on the texts already reported through onContentChange.
            AdaptiveDialog(
                onDismissRequest = { onHideFreeDialog() },
                title = stringResource(R.string.roleplay_create_free_dialog_title),
                message = stringResource(R.string.roleplay_create_free_dialog_message),
                actionText = stringResource(R.string.roleplay_create_free_dialog_cancel),
                outlinedText = stringResource(R.string.roleplay_create_free_dialog_confirm),
                onAction = { onHideFreeDialog() },
                onOutlinedAction = { onConfirmCreate() }
            )
        }
    }
}

@ThemePreviews
@Composable
private fun RolePlayCreateScreenPreview() {
    AppTheme {
        // All defaults apply: the fields start empty, so the button is disabled and no dialog is
        // shown.
        RolePlayCreateScreen()
    }
}

@ThemePreviews
@Composable
private fun DialogPreview() {
    AppTheme {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Shows the exit dialog on its own with no-op callbacks, since the screen preview
            // never sets showExitDialog.
            AdaptiveDialog(
                onDismissRequest = { },
                title = stringResource(R.string.roleplay_create_exit_dialog_title),
                message = stringResource(R.string.roleplay_create_exit_dialog_message),
                outlinedText = stringResource(R.string.roleplay_create_exit_dialog_cancel),
                actionText = stringResource(R.string.roleplay_create_exit_dialog_confirm),
                onOutlinedAction = { },
                onAction = { }
            )
        }
    }
}
