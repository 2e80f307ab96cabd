/*
 * Collects the view model's UI state and the user's VIP flow, feeds them to the create screen, and
 * turns the screen's callbacks into view-model calls. Until the limit check returns, the cost
 * falls back to 0 and free creation to false. One creation lambda serves both the create button
 * and the free-creation dialog's confirm. Creation errors are shown as error toasts, launched on a
 * remembered coroutine scope.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.BaseActionDialog
import com.norlenex.ai.comp.component.dialog.DialogButtonLayout
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.mobile.di.rememberInject
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.launch

/**
 * Binds RolePlayCreateScreen to RolePlayCreateViewModel for RolePlayCreateActivity: the user limit
 * decides the price and the free-creation prompt, a created story finishes with true, and leaving
 * (back or the exit dialog) calls onDismiss. The coins dialog offers coins or membership through
 * the view model's routes.
 */
@Composable
fun RolePlayCreateWrapperScreen(
    onDismiss: () -> Unit,
    onFinish: (Boolean) -> Unit,
    botId: String?,
    viewModel: RolePlayCreateViewModel,
) {
    val uiState by viewModel.uiState.collectAsState()
    val isVip by rememberInject<UserGateway>().vipFlow.collectAsState(false)
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    // The latest texts of the form, for the free-creation dialog, whose confirm takes no arguments.
    val content = remember { mutableStateOf(Triple("", "", "")) }

    // Keyed on Unit, so the limit check and view tracking run once per entry into the composition,
    // not on recomposition.
    LaunchedEffect(Unit) {
        viewModel.checkUserLimit()
        viewModel.trackView()
    }

    // A null botId is sent as an empty string. Success finishes with true, and the error message
    // goes to the toaster.
    val create: (String, String, String) -> Unit = { title, description, greeting ->
        viewModel.createStory(
            botId = botId.orEmpty(),
            title = title,
            description = description,
            greeting = greeting,
            onSuccess = { onFinish(true) },
            onError = { message -> scope.launch { toaster.showError(message) } },
        )
    }

    RolePlayCreateScreen(
        onBackClick = onDismiss,
        onCreateClick = create,
        isLoading = uiState.isLoading,
        isVip = isVip,
        costCoins = uiState.checkUserLimit?.costCoins ?: 0,
        canCreateForFree = uiState.checkUserLimit?.checkResult ?: false,
        showExitDialog = uiState.showExitDialog,
        showFreeDialog = uiState.showFreeDialog,
        onShowExitDialog = viewModel::showExitDialog,
        onHideExitDialog = viewModel::hideExitDialog,
        onShowFreeDialog = viewModel::showFreeDialog,
        onHideFreeDialog = viewModel::hideFreeDialog,
        onConfirmExit = {
            viewModel.hideExitDialog()
            onDismiss()
        },
        onConfirmCreate = {
            viewModel.hideFreeDialog()
            val (title, description, greeting) = content.value
            create(title, description, greeting)
        },
        onContentChange = { title, description, greeting ->
            content.value = Triple(title, description, greeting)
        },
    )

    // Both buttons hide the dialog before routing: the filled action goes to membership and the
    // outlined one goes to coins. Because it is cancelable, a dismiss also calls hideCoinsDialog.
    if (uiState.showCoinsDialog) {
        BaseActionDialog(
            onDismissRequest = viewModel::hideCoinsDialog,
            title = stringResource(id = R.string.roleplay_create_coins_dialog_title),
            message = stringResource(id = R.string.roleplay_create_coins_dialog_message),
            layout = DialogButtonLayout.Vertical,
            onAction = {
                viewModel.hideCoinsDialog()
                viewModel.onRouteToMember()
            },
            actionContent = ComposableSingletonsRolePlayCreateWrapperScreenKt.unlimitedLabel,
            onOutlinedClick = {
                viewModel.hideCoinsDialog()
                viewModel.onRouteToCoin()
            },
            outlinedContent = ComposableSingletonsRolePlayCreateWrapperScreenKt.getCoinsLabel,
            cancelable = true,
        )
    }
}
