/*
 * On application creation, initializes the Facebook SDK and activates app-event logging through
 * the UTSAndroidHookProxy onCreate hook.
 */
package uts.sdk.modules.xcFacebook

import android.app.Application

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSAndroidHookProxy

open class AppHookProxy : UTSAndroidHookProxy{
    override fun onCreate(application : Application){
        // Nothing runs if no app context is available.
        UTSAndroid.getAppContext()?.let {
            FacebookSdk.sdkInitialize(it)
            // If you want to use AppEventsLogger to log events.
            AppEventsLogger.activateApp(application )
        }
    }
}
