/*
 * Asks for access first, then returns either the fetched age-signals payload or an otherwise empty
 * one, both carrying the status mapped from the access result.
 */
package com.norlenex.ai.gateway

import com.norlenex.ai.network.model.AgeSignalsPayload

class AgeSignalsAccessCoordinator(
    private val requestAccess: suspend () -> Int?,
    private val retrieveSignals: suspend () -> AgeSignalsPayload,
) {
    suspend fun request(): AgeSignalsPayload {
        val status = requestAccess()
        // Mapped before branching so both returned payloads carry the same status, including when
        // the access result is null.
        val resolvedStatus = mapAgeSignalsStatus(status)
        // Signals are only fetched once access has been granted.
        return if (status == 1) {
            // The fetched payload's own status field is overwritten with the mapped one.
            retrieveSignals().copy(ageSignalsStatus = resolvedStatus)
        } else {
            AgeSignalsPayload(ageSignalsStatus = resolvedStatus)
        }
    }
}
