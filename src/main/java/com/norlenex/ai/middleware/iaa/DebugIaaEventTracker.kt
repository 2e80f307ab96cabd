/*
 * Each track call builds one timestamped record, appends it to the injected debug log, then sends
 * a matching debug log line.
 */
package com.norlenex.ai.middleware.iaa

import com.norlenex.ai.mobile.logger.AppLogger
import kotlin.time.Clock

class DebugIaaEventTracker(
    private val eventLog: IaaDebugEventLog,
) : IaaEventTracker {

    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // The timestamp is the wall-clock time, in epoch milliseconds, at which track runs.
        val record = IaaDebugEventRecord(
            eventId = event.eventId,
            scene = scene,
            sessionId = sessionId,
            clientTraceId = clientTraceId,
            params = params,
            timestampMs = Clock.System.now().toEpochMilliseconds(),
        )
        eventLog.append(record)
        // A null session id or trace id prints as an empty string. The params print through the
        // data class's generated toString.
        AppLogger.d(TAG) {
            "event=${record.eventId}, scene=${record.scene.value}, " +
                "sessionId=${record.sessionId.orEmpty()}, clientTraceId=${record.clientTraceId.orEmpty()}, " +
                "params=${record.params}"
        }
    }

    private companion object {
        const val TAG = "IaaEventTracker"
    }
}
