/*
 * Wraps a Context as a function returning its systemInstallTimes, or null.
 */
package com.norlenex.ai

import android.content.Context

internal class SystemInstallTimesProvider(
    private val receiver: Context,
) : () -> SystemInstallTimes? {
    override fun invoke(): SystemInstallTimes? = receiver.systemInstallTimes()
}
