package com.lorverel.ai.middleware.iaa

/**
 * Fallback user provider that reports no device or user identity.
 */
internal object EmptyBannerUserProvider : IaaUserProvider {
    /**
     * Both lookups always return null, so callers must handle absent identity.
     */
    override suspend fun getDeviceId(): String? = null

    override suspend fun getUserId(): String? = null
}
