/*
 * Extension form of fromAppScene; JvmName sets the name of the Java class that holds it.
 */
@file:JvmName("IaaControllerSceneKt")

package com.norlenex.ai.iaa

import com.lorverel.ai.middleware.iaa.IaaScene

internal fun IaaScene.toControllerScene(): IaaControllerScene =
    IaaControllerScene.fromAppScene(this)
