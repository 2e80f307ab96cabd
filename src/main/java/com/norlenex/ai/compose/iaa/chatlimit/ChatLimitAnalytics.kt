/*
 * Sends chat-limit sheet and ad-free banner events through the injected report callback, each
 * carrying bot and dialogue ids. A sheet show is reported once until an exit reports the close
 * with its reason, or hiding drops it silently. Each distinct banner is reported once on show, and
 * its visible time is summed over pauses using nowNanos, then sent in seconds on close. Showing
 * the sheet pauses banner timing.
 */
package com.norlenex.ai.compose.iaa.chatlimit

internal class ChatLimitAnalytics(
    context: IaaChatLimitContext,
    private val report: (String, Map<String, Any>) -> Unit,
    private val nowNanos: () -> Long,
) {
    private val baseParams: Map<String, Any> = mapOf("bot_id" to context.botId, "dialogue_id" to context.dialogueId)
    /**
     * Non-null while a reported sheet show still awaits its close event, which also blocks
     * duplicate show reports.
     */
    private var sheetParams: Map<String, Any>? = null
    private var banner: IaaChatLimitBanner? = null
    private var bannerParams: Map<String, Any>? = null
    private var bannerVisibleNanos = 0L
    /**
     * Start of the current visible stretch; null while the banner is paused or gone.
     */
    private var bannerVisibleSince: Long? = null

    fun onSheetShown() {
        pauseBanner()
        if (sheetParams != null) return
        sheetParams = baseParams
        report("chat_limit_popup_show", baseParams)
    }

    fun onSheetExit(reason: ChatLimitSheetExit) {
        val params = sheetParams ?: return
        sheetParams = null
        report("chat_limit_popup_close", params + ("close_reason" to reason.wireValue))
    }

    /**
     * Clears without a close event, so the next onSheetShown reports a show again.
     */
    fun onSheetHidden() {
        sheetParams = null
    }

    fun onBannerStateChanged(candidate: IaaChatLimitBanner?) {
        // A different or null candidate drops the tracked banner without sending a close event.
        if (candidate != banner) onBannerHidden()
    }

    fun onBannerShown(visible: IaaChatLimitBanner) {
        if (banner != visible) {
            onBannerHidden()
            banner = visible
            bannerParams = baseParams + mapOf(
                "cycle_id" to visible.cycleId,
                "display_type" to when (visible.display) {
                    IaaChatLimitBannerDisplay.NewCycle -> "new_cycle"
                    IaaChatLimitBannerDisplay.Restore -> "restore"
                },
            )
            bannerVisibleSince = nowNanos()
            report("ad_free_popup_show", bannerParams!!)
        } else if (bannerVisibleSince == null) {
            bannerVisibleSince = nowNanos()
        }
    }

    fun pauseBanner() {
        bannerVisibleSince?.let { started ->
            bannerVisibleNanos += (nowNanos() - started).coerceAtLeast(0L)
            bannerVisibleSince = null
        }
    }

    fun onBannerClosed() {
        val params = bannerParams ?: return
        pauseBanner()
        // For example, 2,500,000,000 accumulated nanoseconds gives 2.5 seconds.
        val seconds = bannerVisibleNanos / 1e9
        // Must follow the seconds calculation, because it zeroes the accumulator.
        onBannerHidden()
        report("ad_free_popup_close", params + ("display_duration" to seconds))
    }

    private fun onBannerHidden() {
        banner = null
        bannerParams = null
        bannerVisibleNanos = 0
        bannerVisibleSince = null
    }
}
