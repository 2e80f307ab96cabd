/*
 * Picks the backend base URL: the production or staging preset by default, or a URL saved in
 * private preferences when the debug panel is enabled. Writes are normalized and refused while
 * disabled, and reads ignore any saved value while disabled, so turning the panel off restores the
 * default without clearing storage.
 */
package com.norlenex.ai.network

import android.content.Context
import android.content.SharedPreferences
import com.norlenex.ai.common.AppConfigModel

object DebugApiEnvironment {
    const val API_BASE_URL_ID = "api_base_url"

    private const val PREF_NAME = "debug_api_environment"
    /**
     * Same text as API_BASE_URL_ID, but this one is the preferences key.
     */
    private const val KEY_API_BASE_URL = "api_base_url"

    val apiBaseUrlInfo = DebugApiUrlInfo(
        id = API_BASE_URL_ID,
        title = "API Base URL",
        description = "Primary backend base URL used by normal Retrofit requests, audio requests, and SSE chat streams in ApiService.kt.",
        debugPresetUrl = "https://staging.backend.example",
        releasePresetUrl = "https://backend.example",
    )

    val urlInfos = listOf(apiBaseUrlInfo)

    fun isEnabled(appConfigModel: AppConfigModel): Boolean {
        return appConfigModel.debug && appConfigModel.showDebugDevPanel
    }

    fun resolveApiBaseUrl(context: Context, appConfigModel: AppConfigModel): String {
        val defaultUrl = defaultBaseUrl(appConfigModel)
        if (!isEnabled(appConfigModel)) return defaultUrl

        // A saved blank value falls back to defaultUrl, as does a missing one.
        return getStoredApiBaseUrl(context)?.takeIf { it.isNotBlank() } ?: defaultUrl
    }

    fun getSelectedApiBaseUrl(context: Context, appConfigModel: AppConfigModel): String {
        return resolveApiBaseUrl(context, appConfigModel)
    }

    fun setApiBaseUrl(context: Context, appConfigModel: AppConfigModel, url: String): Boolean {
        if (!isEnabled(appConfigModel)) return false

        // Rejects input that is empty after normalizing, e.g. " / " becomes "" and the call
        // returns false.
        val normalizedUrl = normalizeBaseUrl(url)
        if (normalizedUrl.isBlank()) return false

        // apply() updates the in-memory preferences at once and persists later, so
        // resolveApiBaseUrl sees the new URL immediately.
        preferences(context)
            .edit()
            .putString(KEY_API_BASE_URL, normalizedUrl)
            .apply()
        return true
    }

    fun setApiBaseUrlPreset(
        context: Context,
        appConfigModel: AppConfigModel,
        preset: DebugApiPreset,
    ): Boolean {
        val presetUrl = when (preset) {
            DebugApiPreset.Debug -> apiBaseUrlInfo.debugPresetUrl
            DebugApiPreset.Release -> apiBaseUrlInfo.releasePresetUrl
        }
        // Going through setApiBaseUrl means presets are also refused while disabled.
        return setApiBaseUrl(context, appConfigModel, presetUrl)
    }

    /**
     * Trims whitespace, then every trailing slash: " a/b// " gives "a/b".
     */
    fun normalizeBaseUrl(url: String): String {
        return url.trim().trimEnd('/')
    }

    private fun defaultBaseUrl(appConfigModel: AppConfigModel): String {
        return if (appConfigModel.useProductionApi) {
            apiBaseUrlInfo.releasePresetUrl
        } else {
            apiBaseUrlInfo.debugPresetUrl
        }
    }

    private fun getStoredApiBaseUrl(context: Context): String? {
        return preferences(context)
            .getString(KEY_API_BASE_URL, null)
            ?.let(::normalizeBaseUrl)
    }

    private fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
