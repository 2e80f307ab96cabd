/*
 * Renewal offer popup that joins the local popup queue as a terminal model with priority 70. One
 * RenewalViewModel is built lazily per popup instance and shared by the screen and the popup's own
 * effects. While shown, the popup marks itself in MemoryCache, reports one view and closes itself
 * once the countdown reaches Expired.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

/**
 * 续费优惠弹窗实现：
 * - 终态：显示后不再检查其它 popup
 * - 倒计时结束时自动关闭
 */
data class RenewalPopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val tracker: Tracker,
    private val onClickSupportMail: () -> Unit = { },
) : LocalPopupModel {
    override val id: String = "renewal_popup"
    override val priority: Int = 70
    override val isTerminal: Boolean = true

    // Created on first access and then kept for the life of this popup object, so every
    // recomposition and RenewalScreen share the same countdown and tracking state.
    private val renewalViewModel: RenewalViewModel by lazy {
        RenewalViewModel(
            userGateway = userGateway,
            paymentMethod = paymentMethod,
            tracker = tracker,
        )
    }

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) {
            return true
        }
        return true
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        val countdownState by renewalViewModel.countdownState.collectAsState()
        // derivedStateOf reads the collected state, so isExpired changes only when the countdown
        // enters or leaves Expired, not on every tick.
        val isExpired by remember {
            derivedStateOf { countdownState is CountdownState.Expired }
        }
        // Keyed on Unit, so it runs once each time the popup enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) {
            // 标记已展示
            MemoryCache.hasShownRenewalPopup = true
            // 上报 view
            renewalViewModel.trackView()
        }
        // Restarts whenever isExpired flips; the first run, with false, does nothing.
        LaunchedEffect(isExpired) {
            if (isExpired) {
                onDismiss()
            }
        }

        RenewalScreen(
            modifier = Modifier.fillMaxWidth(),
            renewalViewModel = renewalViewModel,
            onDismiss = onDismiss,
            onClickSupportMail = onClickSupportMail
        )
    }
}
