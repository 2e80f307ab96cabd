/*
 * ByJs functions wrap JS callback objects in Kotlin callback holders and pass them to the
 * function-typed values.
 */
package uts.sdk.modules.xcNotification

val getNotificationManager : (NotificationCallback) -> Unit = { option ->
}

val getNotificationPermissionStatus : (NotificationStatusCallback) -> Unit = { option ->
}




fun getNotificationManagerByJs(options: NotificationCallbackJSONObject): Unit{
	// JS success or fail runs only when the matching holder lambda is called.
	getNotificationManager(NotificationCallback(
        success = {
            options.success()
        },
        fail = {
            options.fail()
        }
    ))
}

fun getNotificationPermissionStatusByJs(options: NotificationStatusCallbackJSONObject): Unit{
	// The result string reaches options.callback unchanged.
	getNotificationPermissionStatus(NotificationStatusCallback(
        callback = { result ->
            options.callback(result)
        }
    ))
}
