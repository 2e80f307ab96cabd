package com.norlenex.ai.compose.base

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.content.edit
import java.util.Locale

/**
 * Debug-only switch that forces the app into an RTL layout direction (Arabic locale).
 *
 * Applied only while the app is debuggable (guarded by ApplicationInfo.FLAG_DEBUGGABLE);
 * otherwise the preference is ignored and cannot be set.
 *
 * Activities apply it before `super.attachBaseContext(newBase)`.
 */
object DevRtlOverride {

    private const val PREF_NAME = "dev_rtl_override"
    private const val KEY_FORCE_RTL = "force_rtl"

    val rtlLocale: Locale = Locale.forLanguageTag("ar")

    fun isForceRtlEnabled(context: Context): Boolean {
        // Non-debuggable builds always get false, whatever value the preference holds.
        if (!context.isDebuggable()) return false
        // Read through applicationContext so that all callers share one preference file.
        return context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_FORCE_RTL, false)
    }

    fun setForceRtl(context: Context, value: Boolean) {
        // Writes are silently dropped on non-debuggable builds.
        if (!context.isDebuggable()) return
        context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit { putBoolean(KEY_FORCE_RTL, value) }
    }

    /**
     * Infix and binds tighter than !=, so this tests the masked flag bit.
     */
    private fun Context.isDebuggable(): Boolean =
        applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
