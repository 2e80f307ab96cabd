/*
 * Adds onCreateByJs, which just forwards the application to the inherited onCreate hook.
 */
package uts.sdk.modules.xcFacebook

import android.app.Application

open class AppHookProxyByJs : AppHookProxy() {
    fun onCreateByJs(application: Application) {
        onCreate(application)
    }
}
