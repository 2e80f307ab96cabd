package com.norlenex.ai.network.gateway

import com.norlenex.ai.network.model.AgeSignalsPayload

/**
 * Holds the host-provided source of the age signal payload.
 */
object AgeSignalsGateway {

    private var provider: (suspend () -> AgeSignalsPayload?)? = null

    fun setProvider(p: suspend () -> AgeSignalsPayload?) {
        // A later call replaces the earlier provider.
        provider = p
    }

    suspend fun checkAgeSignals(): AgeSignalsPayload {
        // Returns UNKNOWN both with no provider and with a null result; provider exceptions
        // propagate.
        return provider?.invoke() ?: AgeSignalsPayload(ageSignalsStatus = "UNKNOWN")
    }
}
