/*
 * Holds mutable, argument-free success and fail lambdas, initialized from the constructor
 * parameters.
 */
package uts.sdk.modules.xcNotification

import io.dcloud.uts.UTSObject

open class NotificationCallback (`success` : () -> Unit, `fail` : () -> Unit) : UTSObject() {
    var `success` : () -> Unit = `success`
    var `fail` : () -> Unit = `fail`
}
