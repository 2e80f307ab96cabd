/*
 * Defines a local popup that offers the lifetime subscription to annual members. shouldShow reads
 * the current user from UserGateway and asks the server's popup fatigue check only for Year
 * members at level A or B. ShowPopup renders LifetimeSubscribeScreen. One lazily built
 * LifetimeSubscribeVM is shared by the view tracking, the dismiss handling and the screen.
 */
package com.norlenex.ai.compose.lifetime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.popup.NetworkFatigueShowModel
import com.norlenex.ai.network.model.popup.NetworkPopupFatigueEnum
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel

/**
 * 终身订阅页面弹窗
 *
 * 展示条件：用户为年度会员 + userLevel == A 或 B，且通过弹窗疲劳度校验
 */
data class LifetimeSubscribePopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val tracker: Tracker,
    private val onClickSupportMail: () -> Unit = {}
) : LocalPopupModel {

    override val id: String = "lifetime_subscribe_popup"
    override val priority: Int = 50
    override val isTerminal: Boolean = true

    /**
     * VM 实例（懒加载）
     */
    private val lifetimeSubscribeVM by lazy {
        // Built on first access, so a popup that is never shown creates no VM. Later accesses
        // reuse this instance.
        LifetimeSubscribeVM(
            userGateway = userGateway,
            paymentMethod = paymentMethod,
            tracker = tracker
        )
    }

    /**
     * 判断是否应该展示弹窗
     */
    override suspend fun shouldShow(): Boolean {
        // skipCheck skips both the user checks and the fatigue request.
        if (skipCheck) return true

        val userModel = userGateway.getUserInfo()
        val vipInterval = userModel?.vipInterval
        // A missing user or level counts as D, which never passes the A/B check below.
        val userLevel = userModel?.userLevel ?: UserLevel.D

        // 1. 终身会员不展示
        if (vipInterval == IntervalType.Lifetime) {
            return false
        }

        // 2. 年度会员 + A/B 等级展示
        if (vipInterval == IntervalType.Year) {
            // A Year member at level C skips this block and reaches the final false.
            if (userLevel == UserLevel.A || userLevel == UserLevel.B) {
                return try {
                    val response = ApiService.getInstance().checkPopupFatigue(
                        NetworkPopupFatigueEnum.LifetimePop
                    )
                    val fatigueModel: NetworkFatigueShowModel = response.getDataAssertNoErrorsNotNull()!!
                    fatigueModel.show
                } catch (t: Throwable) {
                    // Any failure returns false, so the popup stays hidden rather than surfacing
                    // the error. This includes a request error or null data reaching the !!
                    // operator.
                    false
                }
            }
        }

        // Users with no vipInterval, or with an interval other than Lifetime or Year, never see
        // the popup.
        return false
    }

    /**
     * 展示弹窗 UI
     */
    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // 进入页面埋点
        LaunchedEffect(Unit) {
            lifetimeSubscribeVM.trackView()
            // Because the effect is keyed on Unit, the VM keeps the first onDismiss it receives,
            // even if a later recomposition passes a new one.
            lifetimeSubscribeVM.dismiss = onDismiss
        }

        LifetimeSubscribeScreen(
            lifetimeSubscribeVM = lifetimeSubscribeVM,
            onDismiss = remember(this, onDismiss) {
                { ->
                    onDismiss()
                    // The dismiss event is tracked after the host callback runs. The remember keys
                    // keep this lambda stable until the popup or onDismiss changes.
                    lifetimeSubscribeVM.trackDismiss()
                }
            },
            onClickSupportMail = onClickSupportMail,
        )
    }
}
