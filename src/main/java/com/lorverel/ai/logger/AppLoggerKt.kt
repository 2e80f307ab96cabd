/*
 * Adapts any Kermit Logger to AppLogger by wrapping it as a KermitAppLogger.
 */
package com.lorverel.ai.logger

import co.touchlab.kermit.Logger

internal fun Logger.kermitAppLogger(): AppLogger = object : KermitAppLogger {
    override val logger: Logger = this@kermitAppLogger
}
