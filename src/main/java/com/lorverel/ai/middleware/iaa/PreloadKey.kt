/*
 * Wraps one IaaScene; two instances are equal exactly when their scenes are equal.
 */
package com.lorverel.ai.middleware.iaa

internal data class PreloadKey(
    val scene: IaaScene,
)
