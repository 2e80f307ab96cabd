package com.norlenex.ai.common

data class AppConfigModel(
    val appName: String,
    val appVersionName: String,
    val appChannel: String,
    val applicationId: String,
    val appVersionCode: Int,
    val debug: Boolean,
    val buildType: String,
    val googleGenWebClientId: String,
    val isInternalBuild: Boolean,
    val packageType: String,
    val reversion: Int,
    /** Forces the production API endpoint when `true`. */
    val useProductionApi: Boolean = false,
    /** Enables the dev panel for this build. */
    val showDevPanel: Boolean = false,
    /** Enables the built-in debug panel. */
    val showDebugDevPanel: Boolean = false,
) {
    /**
     * Non-release packages append reversion and package type, e.g. version "1.2.0", reversion 5,
     * type "beta" gives "1.2.0-5-beta". Release shows only the version name.
     */
    val versionDisplay = if (packageType != "release") {
        "$appVersionName-$reversion-$packageType"
    } else {
        appVersionName
    }
}
