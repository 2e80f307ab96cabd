/*
 * Asks the server whether the user may create a bot, then routes the answer.
 * checkAndStartCreateBot reads the VIP flag, calls the check endpoint, and calls onSuccess with
 * that flag and the bot id when creation is allowed. It calls onError when creation is not allowed
 * or a step fails. startCreateBotFlow runs that check in an IO coroutine. It opens the creation
 * screen for VIP users and passes a dialog type to onShowCreateDialog for everyone else.
 */
package com.norlenex.ai.compose.bot

import android.content.Context
import com.norlenex.ai.comp.component.dialog.CreateBotDialogType
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CreateBotHelper {
    suspend fun checkAndStartCreateBot(
        userGateway: UserGateway,
        onSuccess: (Boolean, String) -> Unit,
        onError: () -> Unit = {}
    ) {
        // Every exception thrown in this block goes to onFailure, including one thrown by a
        // callback, so a throwing onSuccess also leads to onError.
        runCatching {
            val canCreate = userGateway.isVip()
            val response = ApiService.getInstance().checkUserCreate()
            val data = response.getDataAssertNoErrorsNotNull()
            
            if (data.isCreate) {
                // The first argument is the VIP flag, not data.isCreate.
                onSuccess(canCreate, data.botId)
            } else {
                onError()
            }
            // The log line runs after the callback and is skipped if the callback throws.
            AppLogger.d("CreateBotHelper") { "Check user create result: canCreate=${data.isCreate}, botId=${data.botId}" }
        }.onFailure { t ->
            if (t is CancellationException) throw t
            // Cancellation is rethrown above so coroutine cancellation propagates instead of being
            // reported as a failure.
            AppLogger.e("CreateBotHelper", t) { "Check user create permission failed" }
            onError()
        }
    }

    fun startCreateBotFlow(
        context: Context,
        userGateway: UserGateway,
        scope: CoroutineScope,
        onShowCreateDialog: (CreateBotDialogType) -> Unit = {}
    ) {
        scope.launch(Dispatchers.IO) {
            checkAndStartCreateBot(
                userGateway = userGateway,
                onSuccess = { isVip, botId ->
                    // VIP users go straight to the creation screen; others see the first-create dialog
                    if (isVip) {
                        // The activity is started from a Main coroutine because the outer
                        // coroutine runs on IO.
                        scope.launch(Dispatchers.Main) {
                            CreateBotActivity.start(context, botId)
                        }
                    } else {
                        // This callback runs in the IO coroutine, so onShowCreateDialog is called
                        // on that dispatcher.
                        onShowCreateDialog(CreateBotDialogType.FirstCreate)
                    }
                },
                onError = {
                    onShowCreateDialog(CreateBotDialogType.LimitReached)
                }
            )
        }
    }
}
