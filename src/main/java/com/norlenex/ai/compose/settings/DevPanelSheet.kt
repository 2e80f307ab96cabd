/*
 * Builds a debug bottom sheet that reads and writes the API base URL through DebugApiEnvironment
 * and shows the SSID and user JSON it is given. Local state holds the stored URL and an editable
 * copy of it. Each write, from a preset button or from Apply, is followed by refresh, which reads
 * the stored value back and resets the edit field to it. Two helpers follow: one posts a toast on
 * a given scope without suspending the caller, and one turns an AdsPrivacyOptionsRequirement into
 * a short label.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.network.DebugApiEnvironment
import com.norlenex.ai.network.DebugApiPreset
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 开发者面板（仅 debug 且 showDebugDevPanel 时由调用方打开）：切换 API Base URL（预设或自定义），
 * 并显示当前用户 JSON 与最近的 WiFi SSID。切换在下一次请求生效（ApiService 按 Base URL 缓存 Api）。
 */
@Composable
fun DevPanelSheet(
    model: AppConfigModel,
    userJson: String,
    ssid: String,
    onDismiss: () -> Unit,
) {
    // The context and model are passed to every DebugApiEnvironment call below, so reads and
    // writes go through the same store.
    val context = LocalContext.current
    // Read once per composition; only its title and description are shown.
    val info = DebugApiEnvironment.apiBaseUrlInfo
    // remember has no keys, so the stored URL is read only on first composition and again whenever
    // refresh runs, not on every recomposition.
    var selectedUrl by remember { mutableStateOf(DebugApiEnvironment.getSelectedApiBaseUrl(context, model)) }
    // A separate copy lets the user type freely; nothing is written until Apply is pressed.
    var editedUrl by remember { mutableStateOf(selectedUrl) }
    // Rereading after a write makes "Current" show what the store kept, not what was typed. It
    // also throws away any unapplied text in the field.
    val refresh = {
        selectedUrl = DebugApiEnvironment.getSelectedApiBaseUrl(context, model)
        editedUrl = selectedUrl
    }

    // Dismissal only calls onDismiss; whether the sheet stays on screen is up to the caller.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Scrolling keeps the long user JSON reachable, and navigationBarsPadding keeps the last
        // button clear of the system bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        ) {
            // Title and description come from apiBaseUrlInfo rather than from fixed strings.
            AppThemeText(
                text = info.title,
                fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                fontWeight = FontWeight.Bold,
            )
            AppThemeText(text = info.description, fontSize = dimensionResourceSp(R.dimen.sw_12sp))
            // Reflects selectedUrl, so it changes only after refresh, not while the user types.
            AppThemeText(text = "Current: $selectedUrl", fontSize = dimensionResourceSp(R.dimen.sw_14sp))
            Row(horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))) {
                // The preset is written first and then read back, so the label and the field both
                // switch to the preset's URL.
                OutlinedButton(onClick = {
                    DebugApiEnvironment.setApiBaseUrlPreset(context, model, DebugApiPreset.Debug)
                    refresh()
                }) { Text(text = "Debug preset") }
                OutlinedButton(onClick = {
                    DebugApiEnvironment.setApiBaseUrlPreset(context, model, DebugApiPreset.Release)
                    refresh()
                }) { Text(text = "Release preset") }
            }
            // Edits change only editedUrl; selectedUrl and the store stay as they were.
            OutlinedTextField(
                value = editedUrl,
                onValueChange = { editedUrl = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text(text = "Custom base URL") },
            )
            // The typed text is passed on as it stands; whatever the store keeps is what refresh
            // then shows.
            Button(onClick = {
                DebugApiEnvironment.setApiBaseUrl(context, model, editedUrl)
                refresh()
            }) { Text(text = "Apply") }

            // An empty SSID is shown as "-", so the row never appears blank.
            AppThemeText(text = "SSID: ${ssid.ifEmpty { "-" }}", fontSize = dimensionResourceSp(R.dimen.sw_14sp))
            // Lets the user select and copy the JSON text.
            SelectionContainer {
                AppThemeText(text = userJson, fontSize = dimensionResourceSp(R.dimen.sw_12sp))
            }
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(text = "Dismiss") }
        }
    }
}

/** Shows [message] on [toaster] from [coroutineScope]; the panel's debug actions report through it. */
internal fun showToast(coroutineScope: CoroutineScope, toaster: Toaster, message: String) {
    // The toast runs in a new coroutine on the given scope; this function returns at once, and the
    // toast is dropped if that scope is already cancelled.
    coroutineScope.launch { toaster.showToast(message) }
}

/** The consent state a refresh reports, as the panel prints it. */
internal fun AdsPrivacyOptionsRequirement.toDebugText(): String = when (this) {
    // Required and NotRequired print as their names.
    AdsPrivacyOptionsRequirement.Required -> "Required"
    // Unavailable also carries its message and error code, so both appear in the label.
    AdsPrivacyOptionsRequirement.NotRequired -> "NotRequired"
    is AdsPrivacyOptionsRequirement.Unavailable -> "Unavailable: $message (code=$code)"
}
