/*
 * Suspending bridge on ChatDetailVM in which only scoreIntimacyGrade decides which config loads,
 * and every other response field is ignored.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.model.intimacy.DialogueIntimacyResponse

/**
 * 根据聊天响应中的亲密度等级拉取升级配置。
 */
internal suspend fun ChatDetailVM.loadIntimacyAfterResponse(response: DialogueIntimacyResponse) {
    loadIntimacyUpgradeConfig(response.scoreIntimacyGrade)
}
