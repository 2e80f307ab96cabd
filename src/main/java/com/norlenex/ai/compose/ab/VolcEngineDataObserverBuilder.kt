/*
 * Turns the applog IDataObserver interface into nullable lambda properties. Callers set any subset
 * of these properties, and build() returns an observer whose overrides each pass their arguments
 * to the matching property. The anonymous object reads the builder's properties when each event
 * arrives, not when build() runs, so assigning a property after build() still changes later
 * events. An unassigned property makes its event a no-op.
 */
package com.norlenex.ai.compose.ab

import com.bytedance.applog.IDataObserver
import org.json.JSONObject

class VolcEngineDataObserverBuilder {
    var onIdLoaded: ((did: String, iid: String, ssid: String) -> Unit)? = null

    var onRemoteIdGet: (
        (changed: Boolean, oldDid: String?, newDid: String, oldIid: String, newIid: String, oldSsid: String, newSsid: String) -> Unit
    )? = null

    var onRemoteConfigGet: ((changed: Boolean, config: JSONObject?) -> Unit)? = null

    var onRemoteAbConfigGet: ((changed: Boolean, abConfig: JSONObject) -> Unit)? = null

    var onAbVidsChange: ((vids: String, extVids: String) -> Unit)? = null

    /**
     * It is internal, so only this module calls it, mainly through dataObserver.
     */
    internal fun build(): IDataObserver = object : IDataObserver {
        override fun onIdLoaded(did: String, iid: String, ssid: String) {
            onIdLoaded?.invoke(did, iid, ssid)
        }

        override fun onRemoteIdGet(
            changed: Boolean, oldDid: String?, newDid: String,
            oldIid: String, newIid: String, oldSsid: String, newSsid: String
        ) {
            onRemoteIdGet?.invoke(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid)
        }

        override fun onRemoteConfigGet(changed: Boolean, config: JSONObject?) {
            onRemoteConfigGet?.invoke(changed, config)
        }

        override fun onRemoteAbConfigGet(changed: Boolean, abConfig: JSONObject) {
            onRemoteAbConfigGet?.invoke(changed, abConfig)
        }

        override fun onAbVidsChange(vids: String, extVids: String) {
            onAbVidsChange?.invoke(vids, extVids)
        }
    }
}
