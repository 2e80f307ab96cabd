/*
 * Implements the event tracker by dropping every ad event without reporting it.
 */
package com.norlenex.ai.middleware.iaa

/** [IaaEventTracker] 的"不上报"实现。 */
class NoOpIaaEventTracker : IaaEventTracker {
    /**
     * Ignores all arguments and returns Unit.
     */
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) = Unit
}
