package com.norlenex.ai.middleware.iaa

/**
 * Resolver for the current user id.
 */
interface IaaUserProvider {
    /**
     * Returns the user id, or null when none is available.
     */
    suspend fun getUserId(): String?
}
