package com.norlenex.ai

import android.content.Context

/**
 * Returns null when the package lookup throws, so callers must handle missing install times.
 */
internal fun Context.systemInstallTimes(): SystemInstallTimes? = runCatching {
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    SystemInstallTimes(
        firstInstallTimeMillis = packageInfo.firstInstallTime,
        lastUpdateTimeMillis = packageInfo.lastUpdateTime,
    )
}.getOrNull()
