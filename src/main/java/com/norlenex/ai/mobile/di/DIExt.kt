package com.norlenex.ai.mobile.di

import android.app.Activity
import org.koin.core.scope.Scope

fun DI.createActivityScope(activity: Activity): Scope {
    // The id is the hash code in base 36, for example 255 becomes "73".
    val scopeId = activity.hashCode().toString(36)
    return getOrCreateScope(scopeId, ActivityScope, activity)
}

/**
 * If no scope with this id exists yet, it is created as createActivityScope creates it.
 */
fun DI.getActivityScope(activity: Activity): Scope {
    val scopeId = activity.hashCode().toString(36)
    return getOrCreateScope(scopeId)
}
