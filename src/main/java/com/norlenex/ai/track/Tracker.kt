package com.norlenex.ai.track

import android.content.Context
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.export.TrackerGlobalParams
import com.norlenex.ai.track.export.Event

/**
 * 事件跟踪统一入口：用户、事件上报、跟踪初始化。
 */
interface Tracker {

    /** 初始化跟踪器。 */
    fun initTracker(context: Context, appConfigModel: AppConfigModel, userId: String?)

    /**
     * 统一入口：上报事件。
     * @param event 事件对象
     */
    fun track(
        event: Event,
        params: Map<String, Any?> = emptyMap(),
        destinations: Set<TrackerDestination> = setOf(
            TrackerDestination.Adjust
        )
    )

    /** 设置登录用户 */
    fun userLogin(userId: String, globalParams: TrackerGlobalParams)

    /** 用户登出 */
    fun userLogout()

    /** 上报 Adjust 事件（仅 Adjust）。 */
    fun trackAdjustEvent(token: String, callbackParams: Map<String, String>)

    /** 上报 Adjust 广告收益事件。 */
    fun trackAdjustAdRevenue(request: AdjustAdRevenueRequest)

    /**
     * Suspending, so callers must invoke it from a coroutine or another suspend function.
     */
    suspend fun getAdjustId(): String?
}
