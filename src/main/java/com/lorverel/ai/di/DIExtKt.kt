package com.lorverel.ai.di

import android.app.Activity
import org.koin.core.scope.Scope

/**
 * Create a scope for an activity
 */
fun DI.createActivityScope(activity: Activity): Scope {
    // Id is the activity hash code in base 36; for example, 255 becomes "73".
    val scopeId = activity.hashCode().toString(36)
    return getOrCreateScope(scopeId, "Activity", activity)
}

/**
 * Get the activity scope
 */
fun DI.getActivityScope(activity: Activity): Scope {
    val scopeId = activity.hashCode().toString(36)
    return getOrCreateScope(scopeId, ActivityScope, activity)
}
