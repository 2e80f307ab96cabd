// Stand-in for DCloud uni-app's UTS runtime (io.dcloud.uts), which is not served: the types and
// members the files under uts/sdk/modules use. No uni-app host runs here.
package io.dcloud.uts

import android.app.Application
import android.content.Context

open class UTSObject

open class UTSJSONObject : UTSObject()

/** A callback handed over from script code. */
abstract class UTSCallback {
    abstract operator fun invoke(vararg args: Any?): Any?
}

open class UTSArray<T> : ArrayList<T>()

/** Marks a field that is never null when the object is written as JSON. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull

/** Receives the application's onCreate, as the uni-app host calls it. */
interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}

object UTSAndroid {
    /** The running application, taken from the platform's current-application hook; null if none. */
    @JvmStatic
    fun getAppContext(): Context? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    }.getOrNull()
}
