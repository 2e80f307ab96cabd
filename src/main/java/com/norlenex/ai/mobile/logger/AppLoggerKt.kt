/*
 * Wraps any given Kermit Logger as an AppLogger through KermitAppLogger.
 */
package com.norlenex.ai.mobile.logger

import co.touchlab.kermit.Logger

internal fun kermitAppLogger(kermitLogger: Logger): AppLogger =
    object : KermitAppLogger {
        override val logger: Logger = kermitLogger
    }
