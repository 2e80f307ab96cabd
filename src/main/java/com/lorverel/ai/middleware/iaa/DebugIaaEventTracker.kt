/*
 * Debug IaaEventTracker that turns each tracked event into an IaaDebugEventRecord stamped with the
 * current epoch-millisecond time. It appends the record to the injected log and then writes a
 * debug line built from that same record.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.logger.AppLogger
import kotlin.time.Clock

internal class DebugIaaEventTracker(
    private val eventLog: IaaDebugEventLog,
) : IaaEventTracker {

    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        val record = IaaDebugEventRecord(
            eventId = event.eventId,
            scene = scene,
            sessionId = sessionId,
            clientTraceId = clientTraceId,
            params = params,
            recordedAtMs = Clock.System.now().toEpochMilliseconds(),
        )
        eventLog.append(record)
        AppLogger.d("IaaEventTracker") {
            // Null session and trace ids are printed as empty text.
            val resolvedSessionId = record.sessionId.orEmpty()
            val resolvedClientTraceId = record.clientTraceId.orEmpty()
            "event=${record.eventId}, scene=${record.scene.value}, sessionId=${resolvedSessionId}, clientTraceId=${resolvedClientTraceId}, params=${record.params}"
        }
    }
}
