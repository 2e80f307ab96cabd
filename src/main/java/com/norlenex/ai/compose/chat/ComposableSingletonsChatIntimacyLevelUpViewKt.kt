/*
 * Holds one reusable composable lambda that shows the localized confirm label as themed text
 * wherever a RowScope receiver is provided.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

object ComposableSingletonsChatIntimacyLevelUpViewKt {
    internal val sureButtonText: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.chat_intimacy_action_sure))
    }
}
