package uts.sdk.modules.xcNotification

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Reading callback before it is assigned throws UninitializedPropertyAccessException.
 */
open class NotificationStatusCallbackJSONObject : UTSJSONObject() {
    lateinit var `callback`: UTSCallback
}
