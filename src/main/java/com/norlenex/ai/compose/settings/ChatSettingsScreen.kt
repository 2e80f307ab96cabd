/*
 * Renders a settings page with a top bar that has a back action and one toggle row for receiving
 * voice messages. It holds no state: the switch shows the receiveVoiceMessages argument, and a tap
 * only hands the new value to onVoiceMessageSettingChange, so the caller must store it and pass it
 * back for the switch to move.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.settings.components.SettingsToggleItem
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.resources.R

/**
 * Every parameter has a default, so with no arguments the toggle shows false and taps have no
 * visible effect.
 */
@Composable
fun ChatSettingsScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    receiveVoiceMessages: Boolean = false,
    onVoiceMessageSettingChange: (Boolean) -> Unit = {}, // 回调函数，用于通知上层视图
) {
    // Only the top and bottom of the Scaffold's inner padding are applied; the sides use the fixed
    // sw_8dp dimension resource instead.
    Scaffold(
        modifier = modifier,
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.user_chat_setting),
                onBackClick = onBackClick
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding()
                )
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingsToggleItem(
                text = stringResource(R.string.user_receive_voice_msg),
                isChecked = receiveVoiceMessages,
                onCheckedChange = { onVoiceMessageSettingChange(it) },
                desc = stringResource(R.string.user_receive_voice_msg_desc)
            )
        }
    }
}

/**
 * Previews the screen in the app theme with default values, so the toggle is shown unchecked.
 */
@ThemePreviews
@Composable
fun ChatSettingsScreenPreview() {
    AppTheme {
        ChatSettingsScreen(
            onVoiceMessageSettingChange = {  }
        )
    }
}
