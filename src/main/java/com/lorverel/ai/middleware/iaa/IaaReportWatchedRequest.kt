/*
 * Carries the scene and iaaId of a watched ad to reportWatched.
 */
package com.lorverel.ai.middleware.iaa

data class IaaReportWatchedRequest(
    val scene: IaaScene,
    val iaaId: String,
)
