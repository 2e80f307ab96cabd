/*
 * Supplies a random UUID session id, fixed for each provider instance.
 */
package com.norlenex.ai.track

import java.util.UUID

class UuidAppTrackingSessionProvider : AppTrackingSessionProvider {
    override val sessionId = UUID.randomUUID().toString()
}
