// Stand-in for ByteDance/VolcEngine AppLog (com.bytedance.applog), which is not served: the members
// the app calls. Events, the user id and header info are accepted and go nowhere. Data observers get
// the device, install and ssid ids of this process once AppLog is initialised (at once if it
// already is).
package com.bytedance.applog

import android.content.Context
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object AppLog {
    private val deviceId: String = UUID.randomUUID().toString()
    private val installId: String = UUID.randomUUID().toString()
    private val ssid: String = UUID.randomUUID().toString()
    private val observers = CopyOnWriteArrayList<IDataObserver>()

    @Volatile
    private var initialized = false

    @JvmStatic
    fun init(context: Context, config: InitConfig) {
        initialized = true
        observers.forEach { it.onIdLoaded(deviceId, installId, ssid) }
    }

    @JvmStatic
    fun addDataObserver(observer: IDataObserver) {
        observers += observer
        if (initialized) observer.onIdLoaded(deviceId, installId, ssid)
    }

    @JvmStatic
    fun setUserUniqueID(userUniqueId: String?) {
    }

    @JvmStatic
    fun setHeaderInfo(headerInfo: HashMap<String, Any>?) {
    }

    @JvmStatic
    fun removeHeaderInfo(key: String?) {
    }

    @JvmStatic
    fun onEventV3(event: String, params: JSONObject?) {
    }
}
