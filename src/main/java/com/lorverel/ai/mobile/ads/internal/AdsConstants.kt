/*
 * Defines the shared log tag, custom negative error codes, and a five-second limit for waiting on
 * SDK initialization.
 */
package com.lorverel.ai.mobile.ads.internal

import kotlin.time.Duration.Companion.seconds

internal const val ADS_LOG_TAG = "AdMobGateway"
internal const val NOT_INIT_ERROR_CODE = -10001
internal const val NOT_INIT_ERROR_MSG = "Sdk did not finish initialization yet."
internal const val MISSING_AD_CONFIG_ERROR_CODE = -10002
internal const val INVALID_AD_CONFIG_ERROR_CODE = -10003
internal const val DISMISSED_BEFORE_REWARD_ERROR_CODE = -10004
internal val SDK_INIT_WAIT_TIMEOUT = 5.seconds
