// Stand-in for the Adjust SDK's Util (com.adjust.sdk, can't be had here): the member the push
// service calls. Uninstall-detection pushes come from Adjust's servers, which don't stand behind
// this stand-in, so no push payload is one. See Adjust.kt.
package com.adjust.sdk

object Util {
    @JvmStatic
    fun isAdjustUninstallDetectionPayload(payload: Map<String, String>): Boolean = false
}
