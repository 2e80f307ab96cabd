/*
 * Fans one ad event out to every tracker in the list, calling each in list order on the caller's
 * thread.
 */
package com.norlenex.ai

import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene

/**
 * 把多个 [IaaEventTracker] 串行扇出。
 */
internal class CompositeIaaEventTracker(
    private val delegates: List<IaaEventTracker>,
) : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // An exception from any delegate propagates and skips the delegates after it, and an empty
        // list makes this a no-op.
        delegates.forEach { it.track(event, scene, sessionId, clientTraceId, params) }
    }
}
