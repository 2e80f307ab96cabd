/*
 * Event tracker that accepts every tracking call and discards it, doing nothing.
 */
package com.lorverel.ai.middleware.iaa

class NoOpIaaEventTracker : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) = Unit
}
