package com.norlenex.ai.middleware.iaa

/**
 * 激励广告 SSV（Server-Side Verification）状态。
 *
 * - [Success]：上报 `success`。
 * - [AsyncRetry]：上报 `async_retry`。
 */
enum class IaaSsvStatus(val wireName: String) {
    /**
     * wireName is the reported value, so renaming an entry leaves it unchanged.
     */
    Success("success"),
    AsyncRetry("async_retry");
}
