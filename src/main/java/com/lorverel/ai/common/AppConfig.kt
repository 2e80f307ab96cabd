package com.lorverel.ai.common

/**
 * Provides access to build-time application configuration information such as version name,
 * version code, application ID, and debug mode status.
 *
 * Implementations of this interface are expected to read these values from the build configuration
 * or resources.
 */
interface AppConfig {
    /**
     * The name of the application as defined in the build configuration or resources.
     */
    val appName: String

    /**
     * The version code of the application, typically an integer used to represent the release number.
     */
    val appVersionCode: Int

    /**
     * The version name of the application, typically a string such as "1.0.0".
     */
    val appVersionName: String

    /**
     * The application ID (package name) of the app.
     */
    val applicationId: String

    /**
     * Indicates whether the application is running in debug mode.
     */
    val debug: Boolean

    /**
     * Whether the developer debug panel is shown.
     */
    val showDebugDevPanel: Boolean

    /**
     * Whether the production API is used instead of a local or staging one.
     */
    val useProductionApi: Boolean

    /**
     * Whether this is an internal (non-store) build.
     */
    val isInternalBuild: Boolean
}
