/*
 * Adapts Application.ActivityLifecycleCallbacks to lambdas given at construction: each override
 * forwards its arguments unchanged to the matching function, so a caller registers one instance
 * and passes only the hooks it cares about.
 */
package com.norlenex.ai

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Application.ActivityLifecycleCallbacks whose hooks are supplied as functions;
 * every hook defaults to a no-op.
 */
class ActivityLifecycleCallbacksImpl(
    private val activityCreated: (Activity, Bundle?) -> Unit = { _, _ -> },
    private val activityStarted: (Activity) -> Unit = {},
    private val activityResumed: (Activity) -> Unit = {},
    private val activityPaused: (Activity) -> Unit = {},
    private val activityStopped: (Activity) -> Unit = {},
    private val activitySaveInstanceState: (Activity, Bundle) -> Unit = { _, _ -> },
    private val activityDestroyed: (Activity) -> Unit = {}
) : Application.ActivityLifecycleCallbacks {
    // savedInstanceState is null on a fresh creation and non-null when the activity is recreated
    // from saved state; the hook receives it as is.
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        activityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        activityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        activityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        activityStopped(activity)
    }

    // outState is the Bundle the platform will keep, so a hook may write into it for a later
    // onActivityCreated.
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        activitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityDestroyed(activity)
    }
}
