/*
 * Contract for the chat-limit ad host: it fetches the offer using extra params, supplies the
 * IaaBackend for a format, and has optional completion hooks that do nothing by default.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdOffer
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaBackend

interface ChatLimitAdBackend {
    suspend fun queryChatLimitOffer(
        extraParams: Map<String, String>,
    ): IaaChatLimitAdOffer
    fun chatLimitBackend(format: IaaAdFormat): IaaBackend

    /** 插屏播放结束，默认无操作 */
    suspend fun onInterstitialCompleted(sessionId: String) {}

    /** 激励成功，默认无操作 */
    fun onRewardedCompleted(sessionId: String) {}
}
