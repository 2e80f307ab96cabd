/*
 * Declares callbacks for remote config and A/B config fetches, ID changes with old and new did,
 * iid and ssid, A/B vid changes, and ID loading.
 */
package com.norlenex.ai.track

import org.json.JSONObject

interface DataObserverCallback {

    fun onRemoteConfigGet(changed: Boolean, config: JSONObject?)

    fun onRemoteAbConfigGet(changed: Boolean, config: JSONObject?)

    fun onRemoteIdGet(
        changed: Boolean,
        oldDid: String?,
        newDid: String?,
        oldIid: String?,
        newIid: String?,
        oldSsid: String?,
        newSsid: String?,
    )

    fun onAbVidsChange(vids: String?, externalAbVersion: String?)

    fun onIdLoaded(did: String?, iid: String?, ssid: String?)
}
