/*
 * Decides through a remote check whether one dialogue should show a topic and model selection
 * sheet, then renders that sheet from the view model's topic list and the user's VIP and coin
 * flows. The popup host first awaits shouldShow, then composes ShowPopup. On entering composition
 * the popup records its exposure remotely and in tracking, and on leaving it calls the
 * constructor's dismiss callback.
 */
package com.norlenex.ai.compose.chat.popup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.topic.TopicModelPopup
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel

/**
 * 话题模型选择弹窗:
 *
 * - [shouldShow] 为真时展示。
 * - 内部依赖 [ChatDetailVM] / 用户信息等 Composable 上下文 (StateFlow / 本地化),
 *   因此弹窗体本身是 Composable。
 * - [shouldShow] 通过注入的 [dialogueId] 回调远端判定。
 *
 * @param vm 当前会话的详情 VM, 用于话题列表、保存话题及埋点。
 * @param dialogueId 当前会话 id。
 * @param userGateway 用户信息 / 金币模块入口, 用于解析 VIP 状态与金币余额。
 * @param skipCheck 是否跳过远端检测直接展示。
 * @param fromChatModeId 来源聊天模式 id, 用于弹窗曝光埋点。
 * @param onVipClick 点击升级 VIP 时的跳转回调。
 * @param onGetCoinsClick 点击获取金币时的跳转回调。
 * @param onDismiss 弹窗关闭时的回调。
 */
class TopicModelSelectPopup(
    private val vm: ChatDetailVM,
    private val dialogueId: String,
    private val userGateway: UserGateway,
    private val skipCheck: Boolean = false,
    private val fromChatModeId: String,
    private val onVipClick: (entryType: MemberEntryType, needDefault: Boolean, checkTag: String?) -> Unit,
    private val onGetCoinsClick: (needDefaultCoins: Boolean, checkTag: String) -> Unit,
    private val onDismiss: () -> Unit = {},
) : LocalPopupModel {

    // The dialogue id is part of the id, so each dialogue gets its own popup identity.
    override val id: String = "topic_model_select_$dialogueId"

    override val priority: Int = 50

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        // A thrown error, missing data or a null result all count as false, so failures keep the
        // popup hidden.
        return runCatching {
            ApiService.getInstance().checkShowModelSelectPopup(dialogueId).getDataAssertNoErrors()?.result ?: false
        }.getOrDefault(false)
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        val i18n by DI.koin.inject<I18NGateway>()
        val topicList by vm.topicList.collectAsState()
        // Until the flows emit, a default UserModel and a null balance are shown.
        val userModel by userGateway.userFlow.collectAsState(initial = UserModel())
        val coinBalance by userGateway.coinFlow.collectAsState(initial = null)
        // A null model or null flag both count as non-VIP.
        val isVip = userModel?.isVip == true

        // 页面退出时调用构造参数中的 onDismiss。用 rememberUpdatedState 避免因回调引用
        // 变化重启副作用, 同时保证 onDispose 永远执行最新版本的回调。
        val latestOnDismiss by rememberUpdatedState(this.onDismiss)
        DisposableEffect(Unit) {
            onDispose {
                latestOnDismiss()
            }
        }

        // Keyed on Unit, so this runs once per entry into composition. Because the save call's
        // failure is caught, the tracking call still runs.
        LaunchedEffect(Unit) {
            if (dialogueId.isEmpty()) return@LaunchedEffect
            runCatching { ApiService.getInstance().saveModelGroupPopup(dialogueId) }
            vm.trackChatModePopupView(fromChatModeId)
        }

        // The host's onDismiss parameter closes the sheet. The constructor callback fires only on
        // dispose. remember(vm) keeps the save reference stable across recompositions.
        TopicModelPopup(
            visible = true,
            onDismiss = onDismiss,
            isVip = isVip,
            topicList = topicList,
            diamondBalance = coinBalance,
            onSaveTopics = remember(vm) { vm::saveTopic },
            onVipClick = onVipClick,
            onGetCoinsClick = onGetCoinsClick,
            getText = { i18n.getTextByKey(it)?.value }
        )
    }
}
