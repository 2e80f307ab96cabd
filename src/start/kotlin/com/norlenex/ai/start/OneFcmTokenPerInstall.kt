package com.norlenex.ai.start

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Firebase Cloud Messaging's token service, a host that can't be had here (the real
 * FirebaseMessaging.getToken() never completes): getToken() answers a token made once for this install and
 * kept in the app's preferences. Named in src/test/resources/robolectric.properties, so every test has it.
 */
@Implements(value = FirebaseMessaging::class, isInAndroidSdk = false)
class OneFcmTokenPerInstall {
    @Implementation
    fun getToken(): Task<String> {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE)
        val token = synchronized(OneFcmTokenPerInstall::class.java) {
            prefs.getString("token", null)
                ?: "standin-fcm-${UUID.randomUUID()}".also { prefs.edit().putString("token", it).apply() }
        }
        return Tasks.forResult(token)
    }
}
