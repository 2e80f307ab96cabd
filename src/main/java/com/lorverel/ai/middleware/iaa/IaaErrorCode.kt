/*
 * Reasons an IaaException can carry when an ad request is refused.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaErrorCode {
    GlobalDisabled,
    SceneDisabled,
    SceneUnavailable,
    SessionNotFound,
    AdUnitInvalid,
}
