package com.norlenex.ai.middleware.common.session

/**
 * In-memory holder for a pending session token.
 */
object PendingSessionHolder {
    @Volatile
    var token: String? = null

    /**
     * Returns the transient pending-session token when present, otherwise the
     * persisted session token.
     */
    fun resolveToken(persistedToken: () -> String): String {
        // An empty pending token counts as absent; the persisted lambda runs only when no
        // non-empty pending token exists.
        return token?.takeIf { it.isNotEmpty() } ?: persistedToken()
    }

    /**
     * Clears the transient pending-session token.
     */
    fun clear() {
        token = null
    }

    /** True when the transient pending-session slot currently owns a token. */
    val hasPendingToken: Boolean
        get() = !token.isNullOrEmpty()
}
