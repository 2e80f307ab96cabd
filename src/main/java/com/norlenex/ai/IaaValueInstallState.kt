/*
 * Whether the install counts as new, and its install time in milliseconds.
 */
package com.norlenex.ai

data class IaaValueInstallState(
    val isNewInstall: Boolean,
    val installAtMs: Long,
)
