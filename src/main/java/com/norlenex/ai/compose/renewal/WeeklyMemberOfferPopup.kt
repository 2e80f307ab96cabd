/*
 * Describes a full-screen weekly limited-offer popup for a popup host, which calls shouldShow to
 * decide and then composes ShowPopup. Both paths share one lazily built RenewalViewModel and the
 * process-wide MemoryCache flags. Showing sets the flag that makes later shouldShow calls in the
 * process return false. The popup reports visibility through onShownOrHide and closes itself once
 * the countdown expires or the user becomes VIP.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

data class WeeklyMemberOfferPopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val limitedOfferRepository: LimitedOfferRepository,
    private val tracker: Tracker,
    private val fromName: String,
    private val onRouteToMember: (MemberEntryType, String) -> Unit = { _, _ -> },
    private val onClickSupportMail: () -> Unit,
    private val onShownOrHide: (isShow: Boolean) -> Unit = {},
) : LocalPopupModel {

    override val id: String = "weekly_member_offer_popup"

    override val priority: Int = 59

    // With skipCheck set, shouldShow bypasses every check and the popup also reports itself
    // terminal.
    override val isTerminal: Boolean get() = skipCheck

    // Built on first use by either shouldShow or ShowPopup, so both work on the same instance and
    // its countdown state.
    private val viewModel: RenewalViewModel by lazy {
        RenewalViewModel(
            userGateway = userGateway,
            paymentMethod = paymentMethod,
            limitedOfferRepository = limitedOfferRepository,
            offerType = OfferType.WeeklyLimitOffer,
            tracker = tracker,
        ).also {
            it.fromProDiscountId = fromName
        }
    }

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        if (MemoryCache.hasShownLimitedTimeOfferPopup) return false
        if (MemoryCache.hasShownCouponFromMemberScreen) return false
        // Any exception from the view model's check counts as not showing.
        return runCatching {
            viewModel.shouldShowLimitedTimeOfferPopup(MemoryCache.hasShownMemberScreen)
        }.getOrElse { false }
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Both the screen's dismissal and the expiry dismissal go through here, so the host is
        // told first and onShownOrHide(false) follows.
        val localOnDismiss = {
            onDismiss()
            onShownOrHide(false)
        }
        LaunchedEffect(onShownOrHide) {
            onShownOrHide(true)
        }
        LaunchedEffect(Unit) {
            // Runs once per entry into composition; setting the flag first stops later shouldShow
            // calls in this process from showing the popup again.
            MemoryCache.hasShownLimitedTimeOfferPopup = true
            viewModel.postShownLimitedTimeOfferPopup()
            viewModel.recordShowCount()
            viewModel.trackView()
        }
        val countdownState by viewModel.countdownState.collectAsState()
        val isVip by userGateway.vipFlow.collectAsState(initial = false)
        // Close once the offer has expired or the user already became a member
        val isExpired by remember {
            derivedStateOf { countdownState is CountdownState.Expired || isVip }
        }
        // Reruns only when isExpired changes; a countdown reaching Expired for a non-VIP user
        // turns false into true and dismisses.
        LaunchedEffect(isExpired) {
            if (isExpired) {
                localOnDismiss()
            }
        }
        WeeklyMemberOfferScreen(
            modifier = Modifier.fillMaxSize(),
            viewModel = viewModel,
            onDismiss = localOnDismiss,
            onClickSupportMail = onClickSupportMail,
        )
    }
}
