package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * Composable singletons for RolePlayCreateScreen
 */
object ComposableSingletonsRolePlayCreateScreenKt {
    
    /**
     * Lambda for the AdaptiveDialog in exit confirmation
     */
    internal val exitDialog: @Composable () -> Unit = {
        val onExitConfirm = remember { {} }
        val confirmExit = stringResource(R.string.roleplay_create_exit_dialog_title)
        val exitWane = stringResource(R.string.roleplay_create_exit_dialog_message)
        val remove = stringResource(R.string.roleplay_create_exit_dialog_cancel)
        val onExitConfirm2 = remember { {} }
        val sure = stringResource(R.string.roleplay_create_exit_dialog_confirm)
        val onExitConfirm3 = remember { {} }
        AdaptiveDialog(
            onDismissRequest = onExitConfirm,
            title = confirmExit,
            message = exitWane,
            outlinedText = remove,
            onOutlinedAction = onExitConfirm2,
            actionText = sure,
            onAction = onExitConfirm3
        )
    }
    
    /**
     * Lambda for the screen title
     */
    internal val titleText: @Composable () -> Unit = {
        AutoResizeText(
            text = stringResource(R.string.roleplay_create_title),
            maxFontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            maxLines = 1,
            style = MaterialTheme.textStyle.copy(color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium)
        )
    }
    
    /**
     * Lambda for back navigation icon
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = "Back",
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
        )
    }
    
    /**
     * Lambda for preview mode
     */
    internal val screenPreview: @Composable () -> Unit = {
        val onBack = remember { {} }
        val onFinished = remember { { _: String, _: String, _: String -> } }
        RolePlayCreateScreen(
            onBackClick = onBack,
            onCreateClick = onFinished
        )
    }
}
