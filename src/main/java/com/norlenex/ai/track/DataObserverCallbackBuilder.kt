/*
 * Lets callers register lambdas for DataObserverCallback events and adapts any
 * DataObserverCallback into AppLog's IDataObserver. The builder keeps at most one block per event:
 * registering again replaces the earlier block, and an event with no block is simply dropped.
 * toAppLogDataObserver wraps a callback in an object that forwards every SDK callback with the
 * same arguments. Along the way, the SDK's non-null strings are accepted by the callback's
 * nullable parameters.
 */
package com.norlenex.ai.track

import com.bytedance.applog.IDataObserver
import org.json.JSONObject

/**
 * Collects one optional block per [DataObserverCallback] method; a method whose block is not set
 * does nothing.
 */
class DataObserverCallbackBuilder : DataObserverCallback {
    /**
     * Stays null until the matching registration call runs; the overrides below read it at event
     * time.
     */
    private var remoteConfigGet: ((Boolean, JSONObject?) -> Unit)? = null
    private var remoteAbConfigGet: ((Boolean, JSONObject?) -> Unit)? = null
    private var remoteIdGet: ((Boolean, String?, String?, String?, String?, String?, String?) -> Unit)? = null
    private var abVidsChange: ((String?, String?) -> Unit)? = null
    private var idLoaded: ((String?, String?, String?) -> Unit)? = null

    /**
     * Replaces any earlier block rather than adding to it.
     */
    fun onRemoteConfigGet(block: (changed: Boolean, config: JSONObject?) -> Unit) {
        remoteConfigGet = block
    }

    fun onRemoteAbConfigGet(block: (changed: Boolean, config: JSONObject?) -> Unit) {
        remoteAbConfigGet = block
    }

    /**
     * The arguments come in old/new pairs for did, iid and ssid, after the changed flag.
     */
    fun onRemoteIdGet(
        block: (
            changed: Boolean, oldDid: String?, newDid: String?, oldIid: String?, newIid: String?,
            oldSsid: String?, newSsid: String?,
        ) -> Unit
    ) {
        remoteIdGet = block
    }

    fun onAbVidsChange(block: (vids: String?, externalAbVersion: String?) -> Unit) {
        abVidsChange = block
    }

    fun onIdLoaded(block: (did: String?, iid: String?, ssid: String?) -> Unit) {
        idLoaded = block
    }

    /**
     * Does nothing when no block was registered.
     */
    override fun onRemoteConfigGet(changed: Boolean, config: JSONObject?) {
        remoteConfigGet?.invoke(changed, config)
    }

    override fun onRemoteAbConfigGet(changed: Boolean, config: JSONObject?) {
        remoteAbConfigGet?.invoke(changed, config)
    }

    override fun onRemoteIdGet(
        changed: Boolean,
        oldDid: String?,
        newDid: String?,
        oldIid: String?,
        newIid: String?,
        oldSsid: String?,
        newSsid: String?,
    ) {
        // Passes the seven values through in the same order they arrive.
        remoteIdGet?.invoke(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid)
    }

    override fun onAbVidsChange(vids: String?, externalAbVersion: String?) {
        abVidsChange?.invoke(vids, externalAbVersion)
    }

    override fun onIdLoaded(did: String?, iid: String?, ssid: String?) {
        idLoaded?.invoke(did, iid, ssid)
    }
}

/**
 * The AppLog observer that forwards every callback to this one.
 */
internal fun DataObserverCallback.toAppLogDataObserver(): IDataObserver {
    // Captured under a name so the object's methods call the outer callback; inside the object,
    // this would mean the object itself.
    val callback = this
    return object : IDataObserver {
        override fun onIdLoaded(did: String, iid: String, ssid: String) =
            callback.onIdLoaded(did, iid, ssid)

        /**
         * Only oldDid and the flag keep their SDK types as declared here; the other ids are
         * non-null strings that fit the callback's nullable parameters.
         */
        override fun onRemoteIdGet(
            changed: Boolean, oldDid: String?, newDid: String,
            oldIid: String, newIid: String, oldSsid: String, newSsid: String
        ) = callback.onRemoteIdGet(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid)

        override fun onRemoteConfigGet(changed: Boolean, config: JSONObject?) =
            callback.onRemoteConfigGet(changed, config)

        /**
         * The SDK's abConfig goes to the callback's config parameter.
         */
        override fun onRemoteAbConfigGet(changed: Boolean, abConfig: JSONObject) =
            callback.onRemoteAbConfigGet(changed, abConfig)

        /**
         * extVids is delivered as externalAbVersion.
         */
        override fun onAbVidsChange(vids: String, extVids: String) =
            callback.onAbVidsChange(vids, extVids)
    }
}
