/*
 * Gates chat-limit banner and sheet events on a single owner context and forwards them to a local
 * banner policy or a remote session API. Each entry point first checks that the incoming context
 * equals the stored owner, the session is current and, for banner events, the banner is eligible
 * with a non-blank owner key. Local banner updates run in coroutines launched from the supplied
 * scope. The sheet-closed notice makes a remote call. Failures in these coroutines are logged and
 * swallowed, while cancellation is rethrown.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitBanner
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitBannerResult
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitContext
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitPolicyGateway
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.IaaSessionApi
import com.norlenex.ai.network.extensions.getDataAssertNoErrors

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class NorlenexChatLimitPolicyGateway(
    private val scope: CoroutineScope,
    private val api: IaaSessionApi?,
    private val owner: IaaChatLimitContext,
    private val isCurrentSession: () -> Boolean,
    private val bannerPolicy: LocalChatLimitBannerPolicy,
    private val isBannerEligible: () -> Boolean,
    private val isTest: Boolean
) : IaaChatLimitPolicyGateway {
    // The result is dropped if the banner owner changed while the policy was queried.
    override suspend fun queryBanner(
        context: IaaChatLimitContext
    ): IaaChatLimitBannerResult {
        // A failed owner check short-circuits to Hidden without consulting the policy.
        val ownerKey = captureBannerOwner(context) ?: return IaaChatLimitBannerResult.Hidden
        // For example, key "a" is captured and the policy returns a banner, but the session stops
        // being current while suspended. The second capture yields null, which is not "a", so the
        // result is Hidden.
        return bannerPolicy.queryBanner(ownerKey).takeIf { captureBannerOwner(context) == ownerKey }
            ?: IaaChatLimitBannerResult.Hidden
    }

    override fun notifySheetClosed(context: IaaChatLimitContext) {
        // Test mode or a foreign or stale context sends nothing.
        if (isTest || context != owner || !isCurrentSession()) return
        // A null API makes the notice a no-op.
        val captured = api ?: return
        scope.launch {
            try {
                val response = captured.skipChatRewarded()
                response.getDataAssertNoErrors()
            } catch (exception: CancellationException) {
                throw exception
            } catch (_: Throwable) {
                // Wrapped so that a logger failure cannot escape the launched coroutine.
                runCatching {
                    AppLogger.w("ChatAdPolicy") {
                        "Captured chat policy notification failed."
                    }
                }
            }
        }
    }

    override fun notifyBannerShown(
        context: IaaChatLimitContext,
        banner: IaaChatLimitBanner
    ) {
        val ownerKey = captureBannerOwner(context) ?: return
        notifyLocalBanner {
            bannerPolicy.bannerShown(ownerKey, banner)
        }
    }

    override fun notifyBannerClosed(
        context: IaaChatLimitContext,
        banner: IaaChatLimitBanner
    ) {
        val ownerKey = captureBannerOwner(context) ?: return
        notifyLocalBanner {
            bannerPolicy.bannerClosed(ownerKey, banner)
        }
    }

    /**
     * Returns the key only when all four conditions hold, otherwise null.
     */
    private fun captureBannerOwner(context: IaaChatLimitContext): String? =
        owner.takeIf { context == it && it.ownerKey.isNotBlank() && isCurrentSession() && isBannerEligible() }
            ?.ownerKey

    private fun notifyLocalBanner(update: suspend () -> Unit) {
        // UNDISPATCHED runs the update on the caller's thread until its first suspension, so local
        // updates start in call order.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                update()
            } catch (exception: CancellationException) {
                throw exception
            } catch (_: Exception) {
                runCatching {
                    AppLogger.w("ChatAdPolicy") {
                        "Local chat-limit banner update failed."
                    }
                }
            }
        }
    }

}
