/*
 * Models a queued popup that offers VIP membership when a PRO-level bot is used. shouldShow
 * decides whether it appears, and ShowPopup then renders ProBotDialog. The id embeds botName, so
 * each bot gets a separate popup identity.
 */
package com.norlenex.ai.compose.chat.popup

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.component.ProBotDialog
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.model.chat.BotLevel

data class ProBotPopup(
    val botName: String,
    val botAvatar: String,
    val botIsMale: Boolean,
    val botLevel: BotLevel,
    val isUserVip: Boolean,
    val onVipClick: (MemberEntryType, Boolean, String) -> Unit,
    val skipCheck: Boolean = false
) : LocalPopupModel {

    /**
     * 唯一标识
     */
    override val id = "pro_bot_popup_$botName"

    /**
     * 优先级
     */
    override val priority = 95

    /**
     * 检查是否需要显示
     */
    override suspend fun shouldShow(): Boolean {
        // skipCheck bypasses both tests, so the popup shows even to a VIP user or for a non-PRO
        // bot.
        if (skipCheck) return true
        // Only a PRO bot with isUserVip false returns true.
        return botLevel == BotLevel.PRO && !isUserVip
    }
    
    /**
     * 展示内容
     */
    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Continue calls onVipClick with fixed arguments before onDismiss.
        ProBotDialog(
            botAvatar = botAvatar,
            botIsMale = botIsMale,
            onDismiss = onDismiss,
            onContinueClick = {
                onVipClick(MemberEntryType.PREMIUM_CHARACTER,false,"ultra_char")
                onDismiss()
            }
        )
    }
}
