/*
 * Wraps a nullable ad unit id; two instances are equal exactly when their ids match.
 */
package com.lorverel.ai.middleware.iaa

internal data class InterstitialPreloadKey(
    val adUnitId: String?,
)
