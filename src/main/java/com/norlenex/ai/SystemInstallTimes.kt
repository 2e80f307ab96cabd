/*
 * Pairs a first-install timestamp with a last-update timestamp, both in milliseconds.
 */
package com.norlenex.ai

data class SystemInstallTimes(
    val firstInstallTimeMs: Long,
    val lastUpdateTimeMs: Long
)
