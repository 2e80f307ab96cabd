// Stand-in for ByteDance/VolcEngine AppLog (com.bytedance.applog), which is not served: the members
// the app calls. Events, the user id and header info are accepted and go nowhere; a data observer
// added gets the device, install and ssid ids of this process at once.
package com.bytedance.applog

import java.util.UUID
import org.json.JSONObject

object AppLog {
    private val deviceId: String = UUID.randomUUID().toString()
    private val installId: String = UUID.randomUUID().toString()
    private val ssid: String = UUID.randomUUID().toString()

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

    @JvmStatic
    fun addDataObserver(observer: IDataObserver) {
        observer.onIdLoaded(deviceId, installId, ssid)
    }
}
