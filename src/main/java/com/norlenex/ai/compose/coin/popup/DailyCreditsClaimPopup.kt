/*
 * Decides whether to offer the daily credits claim and renders it. shouldShow combines a server
 * flag with MemoryCache flags, and ShowPopup draws DailyCreditsClaimDialog with the user's VIP
 * state, running the host's onDismiss before afterDismiss.
 */
package com.norlenex.ai.compose.coin.popup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.user.export.model.UserModel

class DailyCreditsClaimPopup(
    private val viewModel: DailyCreditsClaimViewModel,
    private val onUnlockVip: (MemberEntryType) -> Unit = {},
    private val skipCheck: Boolean = false,
    private val afterDismiss: () -> Unit = {},
) : LocalPopupModel {
    override val id = "daily_credits_claim"
    override val priority = 40

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        // Any error from the request or parsing yields false, so the popup is skipped.
        return runCatching {
            val response = ApiService.getInstance()
                .isNeedShowDailyCoinsSignin().getDataAssertNoErrors()
            val isNeedDailyCredits = response?.isNeedDailyCoinsSignin == true
            when {
                // New users need both the server flag and the new-user flag; others need either,
                // so server false with the forced flag set still shows it.
                MemoryCache.isNewUser -> isNeedDailyCredits && MemoryCache.shouldShowDailyCreditsClaimPopupForNewUser
                else -> isNeedDailyCredits || MemoryCache.forceShowDailyCreditsClaimPopup
            }
        }.getOrDefault(false)
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Until userFlow emits, a default UserModel is used; a null user counts as non-VIP.
        val isVip = viewModel.userFlow
            .collectAsState(UserModel())
            .value
            ?.isVip == true

        // Gives the view model the combined callback, so dismissals it triggers also run
        // afterDismiss.
        viewModel.onDismiss = remember(onDismiss, this) { { onDismiss(); afterDismiss() } }

        // The forced display is a one-shot request, so clear it once shown
        LaunchedEffect(Unit) {
            MemoryCache.forceShowDailyCreditsClaimPopup = false
        }

        DailyCreditsClaimDialog(
            viewModel = viewModel,
            isProUser = isVip,
            onDismiss = remember(this, onDismiss) { { onDismiss(); afterDismiss() } },
            onUnlockVip = onUnlockVip,
        )
    }
}
