package com.norlenex.ai.compose.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.network.DebugApiEnvironment
import com.norlenex.ai.network.DebugApiPreset
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Debug-only developer panel, opened from Settings and by the dev-panel intent of MainActivity.
 * It shows the signed-in user (as JSON) and the last Wi-Fi SSID, and switches the API base URL of
 * [DebugApiEnvironment]: the debug or release preset, or a custom URL. The setters refuse when the
 * build's config has the panel off, which the panel reports as a toast. A new URL applies to the
 * requests made after it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevPanelSheet(
    appConfigModel: AppConfigModel,
    debugUserJson: String,
    debugSsid: String?,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    var currentUrl by remember { mutableStateOf(DebugApiEnvironment.getSelectedApiBaseUrl(context, appConfigModel)) }
    var customUrl by remember { mutableStateOf(currentUrl) }
    val onApplied: (Boolean) -> Unit = { applied ->
        currentUrl = DebugApiEnvironment.getSelectedApiBaseUrl(context, appConfigModel)
        showToast(scope, toaster, if (applied) "API base URL: $currentUrl" else "API base URL not changed")
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        ) {
            Text(text = DebugApiEnvironment.apiBaseUrlInfo.title)
            Text(text = DebugApiEnvironment.apiBaseUrlInfo.description)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = currentUrl, modifier = Modifier.weight(1f))
                IconButton(
                    onClick = { copyToClipboard(context, currentUrl) },
                    content = ComposableSingletonsDevPanelSheetKt.lambda23,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))) {
                OutlinedButton(
                    onClick = { onApplied(DebugApiEnvironment.setApiBaseUrlPreset(context, appConfigModel, DebugApiPreset.Debug)) },
                    content = ComposableSingletonsDevPanelSheetKt.lambda19,
                )
                OutlinedButton(
                    onClick = { onApplied(DebugApiEnvironment.setApiBaseUrlPreset(context, appConfigModel, DebugApiPreset.Release)) },
                    content = ComposableSingletonsDevPanelSheetKt.lambda20,
                )
            }
            OutlinedTextField(
                value = customUrl,
                onValueChange = { customUrl = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsDevPanelSheetKt.lambda21,
                singleLine = true,
            )
            Button(
                onClick = { onApplied(DebugApiEnvironment.setApiBaseUrl(context, appConfigModel, customUrl)) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsDevPanelSheetKt.lambda22,
            )
            Text(text = "SSID: ${debugSsid.orEmpty()}")
            Text(text = debugUserJson)
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsDevPanelSheetKt.lambda1,
            )
        }
    }
}

/** Shows [message] on [toaster] from [coroutineScope]; the panel's actions report through it. */
internal fun showToast(coroutineScope: CoroutineScope, toaster: Toaster, message: String) {
    coroutineScope.launch { toaster.showToast(message) }
}

/** The consent state a refresh reports, as the panel prints it. */
internal fun AdsPrivacyOptionsRequirement.toDebugText(): String = when (this) {
    AdsPrivacyOptionsRequirement.Required -> "Required"
    AdsPrivacyOptionsRequirement.NotRequired -> "NotRequired"
    is AdsPrivacyOptionsRequirement.Unavailable -> "Unavailable: $message (code=$code)"
}

private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("url", text))
}
