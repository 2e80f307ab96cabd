/*
 * Sends regenerate-battle telemetry in the background. `report` returns at once and launches a
 * coroutine that reads the user id, builds the request with `toRequest`, logs it, then calls the
 * API. A failed call is only logged and never reaches the caller.
 */
package com.norlenex.ai.compose.chat.data.repo

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 重生成抽卡 telemetry 上报 repository.
 *
 * 本 class 用独立 CoroutineScope(SupervisorJob+IO) 发射 fire-and-forget,
 * 上报失败只记日志, 不向外抛出.
 */
class RegenerateBattleRepository(
    private val userGateway: UserGateway,
) {
    /**
     * `SupervisorJob` keeps one failed report from cancelling the shared scope, so later reports
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(
        event: RegenerateBattleEvent,
        ctx: Context,
    ) {
        scope.launch {
            // A null user id is sent as an empty string rather than skipping the report.
            val userId = userGateway.getUserId().orEmpty()
            val request = event.toRequest(ctx, userId)
            AppLogger.i("RegenerateBattleRepo") { "Report ${event.eventName} -> ${request.toLogString()}" }
            runCatching {
                ApiService.getInstance().reportRegenerateBattleEvent(request)
            }.onFailure { err ->
                AppLogger.e("RegenerateBattleRepo", err) { "Report ${event.eventName} failed: ${err.message}" }
            }
        }
    }

    /** 上报所需的会话上下文. */
    data class Context(
        val dialogueId: String,
        val messageId: String,
        val botId: String,
    )
}
