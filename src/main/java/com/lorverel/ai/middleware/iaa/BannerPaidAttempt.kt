/*
 * Identifies an attempt by request id and generation; data-class equality compares both fields, so
 * pending events match only the same generation.
 */
package com.lorverel.ai.middleware.iaa

internal data class BannerPaidAttempt(val requestId: String, val generation: Long)
