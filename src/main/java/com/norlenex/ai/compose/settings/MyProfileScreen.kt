/*
 * Lets the user edit a nickname, gender identity and birthday taken from a UserModel, holds the
 * edits in local Compose state and passes them to the caller's onSaveProfile together with an
 * ApiCallback. Before saving, the nickname is checked, and a non-empty validation message is shown
 * as a toast instead of saving. While a save is pending, a loading flag disables the button and
 * swaps its label for a spinner. The callback clears the flag, toasts the outcome and calls
 * onFinish only when the result is true. The birthday comes from a bottom sheet opened by a
 * boolean flag and is kept as a "yyyy-MM-dd" string.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.common.constants.RegexConstants
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.compose.settings.components.BirthdayInput
import com.norlenex.ai.compose.settings.components.BirthdayPickerModalBottomSheet
import com.norlenex.ai.compose.settings.components.IdentityInput
import com.norlenex.ai.compose.settings.components.MyProfileInputView
import com.norlenex.ai.compose.settings.components.NickNameInput
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserModel
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onSaveProfile receives, in order, the gender's API string (null when no option is selected), the
 * birthday string, the nickname and a callback whose Boolean result tells whether the save
 * succeeded.
 */
@Composable
fun MyProfileScreen(
    modifier: Modifier = Modifier,
    model: UserModel?,
    onBackClick: () -> Unit = {},
    onFinish: () -> Unit = {},
    onSaveProfile: (String?, String, String, ApiCallback<Boolean>) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val toaster = LocalToaster.current
    // The edit fields are keyed on model, so a different model resets them to its values; a null
    // model or a missing value starts them empty.
    var name by remember(model) { mutableStateOf(model?.userName ?: "") }
    var identity by remember(model) { mutableStateOf(GenderOption.fromString(model?.gender)) }
    var birth by remember(model) { mutableStateOf(model?.birthday ?: "") }
    // The picker flag and the loading flag are not keyed on model, so they survive a model change.
    var toShowBirthdayPicker by remember { mutableStateOf(false) }
    // Recomputed on every recomposition against the model's current values. With a null model,
    // name "" differs from null, so this is false and Save is enabled even before any edit.
    val noChanges = name == model?.userName && identity == GenderOption.fromString(model?.gender) && birth == model?.birthday
    var loading by remember { mutableStateOf(false) }

    // Keyed on name, so the check reruns whenever the text changes. The length test runs first, so
    // a 21-character name with invalid characters gets only the 20-character message; an empty
    // result means the name is valid.
    val nameValidateMessage by remember(name){
        derivedStateOf {
            when{
                name.length > 20 -> context.getString(R.string.register_name_chars_20)
                RegexConstants.INVALID_NICKNAME_CHARS.containsMatchIn(name) -> context.getString(R.string.user_nickname_valid_message)
                else -> ""
            }
        }
    }
    val onSaveClick: () -> Unit = {
        if(nameValidateMessage.isNotBlank()) coroutineScope.launch {
            toaster.showToast(nameValidateMessage)
        } else coroutineScope.launch {
            // Loading is set before the one-second delay, so the button is already disabled while
            // the delay runs and the request is made.
            loading = true
            delay(1000)
            // Arguments go in the order gender, birthday, name; identity is nullable, so the
            // gender argument is null when nothing is selected.
            onSaveProfile(identity?.let { with(GenderOption) { it.toApiString() } }, birth, name, apiCallback {
                // A true result toasts success and leaves through onFinish. A false result toasts
                // the failure and keeps the screen open with the edits intact.
                onSuccess = {
                    coroutineScope.launch {
                        // Loading is cleared on both branches so the button becomes usable again.
                        loading = false
                        if(it){
                            toaster.showToast(context.getString(R.string.user_profile_saved))
                            onFinish()
                        } else {
                            toaster.showToast(context.getString(R.string.profile_failed_to_save))
                        }
                    }
                }
                onError = {
                    coroutineScope.launch {
                        loading = false
                        // The error's own message is preferred; a null message falls back to the
                        // generic failure text.
                        toaster.showToast(it.message ?: context.getString(R.string.profile_failed_to_save))
                    }
                }
            })
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            SettingsTopBar(stringResource(R.string.user_my_profile), onBackClick)
        }
    ) { paddings ->
        Column(
            modifier = Modifier
                .clickable(indication = null, interactionSource = null) {
                    // Tapping blank space clears text focus and hides the soft keyboard; a null
                    // indication means the tap shows no ripple.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                .padding(top = paddings.calculateTopPadding(), bottom = paddings.calculateBottomPadding())
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MyProfileInputView(
                titleText = stringResource(R.string.user_your_nickname),
                description = stringResource(R.string.user_nickname_desc)
            ) {
                // Each keystroke updates name, which reruns validation and recomputes noChanges.
                NickNameInput(name) { name = it }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))

            MyProfileInputView(
                titleText = stringResource(R.string.user_your_identify),
                description = stringResource(R.string.user_identify_desc)
            ) {
                IdentityInput(identity) {
                    // Focus is cleared before the change, so a nickname field still being edited
                    // loses focus when a gender is chosen.
                    focusManager.clearFocus()
                    identity = it
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))

            MyProfileInputView(
                titleText = stringResource(R.string.user_your_age),
                description = stringResource(R.string.user_age_desc)
            ) {
                // Tapping the birthday only opens the picker sheet; birth changes only when a date
                // is saved there.
                BirthdayInput(birth) {
                    focusManager.clearFocus()
                    toShowBirthdayPicker = true
                }
            }
            // The weighted spacer takes the leftover height, pushing the Save row toward the
            // bottom of the column.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Enabled only when at least one field differs from the model and no save is in
                // progress.
                Button(
                    onClick = onSaveClick,
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_230dp))
                        .height(dimensionResource(R.dimen.sw_48dp)),
                    enabled = !noChanges && !loading,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                    colors = ButtonStyles.defaultButtonStyle()
                ){
                    // The spinner replaces the label for the whole pending period, including the
                    // one-second delay.
                    if(loading){
                        CircularProgressIndicator(
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                            color = MaterialTheme.colorScheme.onPrimary,
                            strokeWidth = dimensionResource(R.dimen.sw_1dp)
                        )
                    } else {
                        AppThemeText(
                            text = stringResource(R.string.user_profile_save),
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_32dp)))
            // The sheet opens with the current birth string. Dismissing it only hides it, while
            // saving formats the picked date with the standard decimal style so the digits stay
            // ASCII in any locale, e.g. 5 March 1990 becomes "1990-03-05".
            if(toShowBirthdayPicker){
                BirthdayPickerModalBottomSheet(
                    onDismiss = { toShowBirthdayPicker = false },
                    onDateSaved = {
                        birth = it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd").withDecimalStyle(
                            DecimalStyle.STANDARD))
                        toShowBirthdayPicker = false
                    },
                    birthday = birth
                )
            }
        }
    }
}

@ThemePreviews
@Composable
fun MyProfileScreenPreview() {
    // The preview passes a null model, so every field starts empty and saving does nothing.
    AppTheme {
        MyProfileScreen(
            model = null,
            onSaveProfile = { _, _, _, _ -> }
        )
    }
}
