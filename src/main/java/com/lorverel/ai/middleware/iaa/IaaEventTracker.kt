/*
 * Receives ad events; only event and scene are required, and the other arguments default.
 */
package com.lorverel.ai.middleware.iaa

interface IaaEventTracker {
    fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String? = null,
        clientTraceId: String? = null,
        params: IaaAdEventParams = IaaAdEventParams(),
    )
}
