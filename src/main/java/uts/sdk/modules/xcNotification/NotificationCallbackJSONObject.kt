/*
 * Both lateinit UTSCallback fields throw if read before being assigned.
 */
package uts.sdk.modules.xcNotification

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class NotificationCallbackJSONObject  : UTSJSONObject() {
    lateinit var `success` : UTSCallback
    lateinit var `fail` : UTSCallback
}
