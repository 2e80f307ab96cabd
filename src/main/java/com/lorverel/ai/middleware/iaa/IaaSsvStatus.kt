/*
 * Two status values, each paired with the lowercase text held in wireName.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaSsvStatus(val wireName: String) {
    Success("success"),
    AsyncRetry("async_retry"),
}
