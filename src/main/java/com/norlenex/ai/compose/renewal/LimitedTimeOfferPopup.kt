/*
 * Decides whether to show a yearly limited-time offer popup and renders it. shouldShow checks
 * skipCheck and the MemoryCache flags before asking a lazily built RenewalViewModel. ShowPopup
 * then records the display in MemoryCache and the view model, and closes itself once the countdown
 * expires or the user turns VIP. One view model instance serves both the check and the screen, so
 * they share its state.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

data class LimitedTimeOfferPopup(
    val skipCheck:Boolean = false,
    val userGateway: UserGateway,
    val paymentMethod: PaymentMethod,
    val limitedOfferRepository: LimitedOfferRepository,
    val tracker: Tracker,
    val fromName: String,
    val onRouteToMember: (MemberEntryType, String) -> Unit = { _, _ -> },
    val onClickSupportMail: () -> Unit,
    val onShownOrHide: (Boolean) -> Unit = {}
) : LocalPopupModel {
    override val id = "limited_time_offer_popup"
    override val priority = 60

    // Terminal exactly when skipCheck is set, the same flag that bypasses every check in
    // shouldShow.
    override val isTerminal: Boolean get() = skipCheck

    // Created on first use by shouldShow or ShowPopup and reused afterwards; fromProDiscountId is
    // set before any call reaches it.
    private val viewModel by lazy {
        RenewalViewModel(userGateway, paymentMethod, limitedOfferRepository, OfferType.YearlyLimitOffer, tracker).apply {
            fromProDiscountId = fromName
        }
    }

    override suspend fun shouldShow(): Boolean {
        // forceShowLimitedTimeOfferPopup 强制显示
        if (skipCheck || MemoryCache.forceShowLimitedTimeOfferPopup) {
            return true
        }
        // Must have already shown the member screen first
        if (MemoryCache.hasShownLimitedTimeOfferPopup || !MemoryCache.hasShownMemberScreen ||
            // 如果已经从 member 界面显示过 coupon 则不显示
            MemoryCache.hasShownCouponFromMemberScreen
        ) {
            return false
        }
        // A failure in the view model check hides the popup instead of propagating.
        return try {
            viewModel.shouldShowLimitedTimeOfferPopup(MemoryCache.hasShownMemberScreen)
        } catch (_: Throwable) {
            false
        }
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Serves both the screen's own dismiss and the automatic close below, so the host and
        // onShownOrHide are always told together.
        val closePopup: () -> Unit = {
            onDismiss()
            onShownOrHide(false)
        }
        LaunchedEffect(onShownOrHide) {
            onShownOrHide(true)
        }

        // Mark shown when popup becomes visible
        LaunchedEffect(Unit) {
            MemoryCache.hasShownLimitedTimeOfferPopup = true
            // Clearing the force flag makes a forced display happen only once.
            MemoryCache.forceShowLimitedTimeOfferPopup = false
            viewModel.postShownLimitedTimeOfferPopup()
            viewModel.recordShowCount()
            viewModel.trackView()
        }

        val cdState by viewModel.countdownState.collectAsState()
        val isVip by userGateway.vipFlow.collectAsState(initial = false)
        // Recomputes when either delegated state changes; an Expired countdown with isVip false
        // still yields true.
        val cdExpired by remember {
            derivedStateOf { cdState is CountdownState.Expired || isVip }
        }
        // If the offer is already expired on first composition, the popup closes at once.
        LaunchedEffect(cdExpired) {
            if (cdExpired) closePopup()
        }

        LimitedTimeOfferScreen(
            modifier = Modifier.fillMaxSize(),
            viewModel = viewModel,
            onDismiss = closePopup,
            onRouteToMember = {
                onRouteToMember(MemberEntryType.DEFAULT, "discount_popup")
            },
            onClickSupportMail = onClickSupportMail
        )
    }
}
