/*
 * Decides whether to show a lifetime-membership dialog and then displays it. shouldShow runs the
 * local checks first and calls the network only when those pass; ShowPopup records that the dialog
 * was shown, then wraps the caller's confirm action.
 */
package com.norlenex.ai.compose.member

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.user.export.UserGateway

data class LifetimeMemberCancelPopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val onConfirmClick: () -> Unit = {},
) : LocalPopupModel {
    override val id: String = "lifetime_member_cancel_popup"
    override val priority: Int = 50

    override suspend fun shouldShow(): Boolean {
        // skipCheck forces showing and bypasses the VIP, cache and already-shown checks.
        if (skipCheck) return true
        if (!userGateway.isVip()) return false
        if (MemoryCache.hasShowCancelOnPurchase)
            return false
        //是否是终生会员
        val isLifetimeMember = runCatching {
            // Any failure of the request or assertion becomes null and then false, so a network
            // error hides the popup instead of throwing.
            val response =
                ApiService.getInstance().getVipInfoV2().getDataAssertNoErrorsNotNull()
            response.isLifetimeVip
        }.getOrNull() ?: false

        //是否是在google支付的
        val googleSubscriptionActive = userGateway.getUserInfo()?.googleSubscriptionActive ?: false

        //是否不需要弹
        val needNotShow = userGateway.hasShownCancelLifetimeMemberDialog

        // All three must hold: a lifetime member without an active Google subscription gets false.
        return isLifetimeMember && googleSubscriptionActive && !needNotShow
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Keyed on Unit, so the flag is set once when the popup enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            userGateway.hasShownCancelLifetimeMemberDialog = true
        }
        // Confirm runs the caller's callback first, then dismisses.
        LifetimeMembershipCancelDialog(
            false,
            onDismissRequest = onDismiss,
            onConfirmClick = {
                onConfirmClick()
                onDismiss()
            },
        )
    }
}
