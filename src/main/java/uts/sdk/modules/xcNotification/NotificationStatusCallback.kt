/*
 * Holds a mutable callback that receives a single String result.
 */
package uts.sdk.modules.xcNotification

import io.dcloud.uts.UTSObject

open class NotificationStatusCallback (`callback` : (String) -> Unit) : UTSObject() {
    var `callback`:(String) -> Unit = `callback`
}
