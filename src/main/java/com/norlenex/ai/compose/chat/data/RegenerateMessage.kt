/*
 * Runs message regeneration on ChatDetailVM by checking the id, bot access and chat allowance in
 * that order, then passing the optional ad controller into the batch or single path.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.export.EmitTriggerWithParam

/**
 * 重新生成消息核心链路。
 *
 * 仅允许对服务端消息 ID 执行，否则提示错误并直接返回。
 */
suspend fun ChatDetailVM.regenerateMessage(regenerateId: String, lastBotMessage: ItemChatHistoryModel.Text) {
    val isServerMessageId = regenerateId.isServerMessageId()
    if (!isServerMessageId) {
        _toastMessage.value = EmitTriggerWithParam(StringResourceParam.ValueString("Error regenerating message, please reenter dialog"))
        return
    }

    // 引导模式下不使用聊天限制广告控制器。
    val shouldApplyLimit = !isOnboardingMode
    val controller = if (shouldApplyLimit) chatLimitAdController else null

    // Returns before any waiting state is set whenever checkProBotAccess reports true.
    if (checkProBotAccess()) return

    // 允许聊天时进入等待回复状态。
    val isAllowChat = loadIsAllowChat(!(controller?.isBlocking == true))
    if (isAllowChat) {
        _waitingResponse.value = true
    }

    // 每次尝试都通知广告控制器。
    controller?.onSendAttempt()

    if (!isAllowChat) {
        // The free-limit notice fires only when there is no controller or it is not blocking.
        if (controller == null || !controller.isBlocking) {
            notifyFreeLimitReached()
        }
        return
    }

    // 批量数大于 1 时走批量重新生成，否则单条重新生成。
    val batchSize = _regenerateBatchSize.value.coerceAtLeast(1)
    if (batchSize > 1) {
        regenerateBatch(lastBotMessage, regenerateId, batchSize, controller)
    } else {
        regenerateSingle(lastBotMessage, regenerateId, controller)
    }
}
