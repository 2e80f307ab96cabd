/*
 * Base activity that caps font scale, applies a persisted app locale and the debug RTL switch in
 * attachBaseContext, and sets up transparent edge-to-edge bars. The order is: attachBaseContext
 * builds an override configuration, then onCreate calls enableEdge before super.onCreate and calls
 * initView after it. A lazily created Koin scope is closed in onDestroy. A notification-permission
 * helper routes the outcome to one of two callbacks.
 */
package com.norlenex.ai.compose.base

import android.Manifest
import android.app.LocaleManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.createActivityScope
import org.koin.core.scope.Scope
import java.util.Locale
import kotlin.text.Regex

abstract class BaseComponentActivity : AppCompatActivity() {

    /**
     * onDestroy reads this property, so a scope never used before then is created there only to be
     * closed, and runCatching swallows any failure.
     */
    val scope: Scope by lazy { DI.createActivityScope(this@BaseComponentActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Subclasses pick the bar style through isBackgroundDark or by overriding enableEdge, and
        // this runs before super.onCreate and before initView.
        enableEdge()
        super.onCreate(savedInstanceState)
        if (DevRtlOverride.isForceRtlEnabled(this)) {
            // This sets the window's view tree to RTL, in addition to the layout direction set in
            // the configuration during attachBaseContext.
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        initView()
    }

    open fun isBackgroundDark() = false

    open fun initView() = Unit

    open fun enableEdge() {
        updateSystemBarStyle(isBackgroundDark())
    }

    /**
     * The status and navigation bars get the same style, and the light variant uses a transparent
     * scrim and a transparent dark scrim.
     */
    protected fun updateSystemBarStyle(isDark: Boolean) {
        val systemBarStyle = if (isDark) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        }

        enableEdgeToEdge(
            statusBarStyle = systemBarStyle,
            navigationBarStyle = systemBarStyle,
        )
    }

    /**
     * By default this returns the runtime subclass's simple name, not "BaseComponentActivity".
     */
    open fun getCurrentPageName(): String = this::class.java.simpleName

    override fun onDestroy() {
        runCatching { scope.close() }
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        // For example, a system fontScale of 1.5 becomes 1.2, while 0.9 stays 0.9.
        config.fontScale = if (config.fontScale > 1.2f) {
            1.2f
        } else {
            config.fontScale
        }
        // On API 33 and above, the first platform application locale is used, and an empty list
        // yields null, which leaves the system locale in place.
        val persistedLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            newBase.getSystemService(LocaleManager::class.java)
                ?.applicationLocales
                ?.takeUnless { it.isEmpty }
                ?.get(0)
        } else {
            readAppLocalesFile(newBase)
        }
        if (persistedLocale != null) {
            config.setLocale(persistedLocale)
            config.setLayoutDirection(persistedLocale)
        }
        // This runs after the persisted locale, so the debug RTL direction overrides that locale's
        // direction without changing the locale itself.
        if (DevRtlOverride.isForceRtlEnabled(newBase)) {
            config.setLayoutDirection(DevRtlOverride.rtlLocale)
        }
        // The override must be applied before super.attachBaseContext, because ContextThemeWrapper
        // rejects it once resources are in use.
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    /**
     * Fallback for pre-API-33 devices: read the locale tags that AppCompatDelegate persisted
     * to its application locales record file and return the first one.
     */
    private fun readAppLocalesFile(context: Context): Locale? {
        val file = context.getFileStreamPath(APP_COMPAT_LOCALES_RECORD_FILE)
        if (!file.exists()) {
            return null
        }
        // A read failure is treated like a missing file and returns null.
        val content = runCatching { file.readText() }.getOrNull() ?: return null
        // The regex captures the quoted value. For example, application_locales="fr-FR,en" gives
        // "fr-FR,en", which parses to a list whose first entry fr-FR is returned.
        val localeTags = LOCALE_RECORD_ATTR_REGEX.find(content)?.groupValues?.get(1)
        return localeTags
            ?.let { LocaleListCompat.forLanguageTags(it) }
            ?.takeUnless { it.isEmpty }
            ?.get(0)
    }

    /**
     * On API 33 and above, an existing grant calls onPermissionGranted(false), and otherwise
     * requestForNotificationPermission receives whether a rationale should be shown. Below API 33,
     * onPermissionGranted(true) is called with no runtime check.
     */
    protected fun askNotificationPermission(
        onPermissionGranted: (Boolean) -> Unit,
        requestForNotificationPermission: (Boolean) -> Unit
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isPermissionGranted(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                onPermissionGranted(false)
                return
            }
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestForNotificationPermission(true)
            } else {
                requestForNotificationPermission(false)
            }
        } else {
            onPermissionGranted(true)
        }
    }

    protected fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context, permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    private companion object {
        const val APP_COMPAT_LOCALES_RECORD_FILE =
            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
        val LOCALE_RECORD_ATTR_REGEX =
            Regex("application_locales=\"([^\"]*)\"")
    }

}
