/*
 * Looks up one scene's configuration through a suspending call whose result may be null.
 */
package com.lorverel.ai.middleware.iaa

/**
 * 场景配置提供器。
 */
interface IaaSceneConfigProvider {
    suspend fun getSceneConfig(scene: IaaScene): IaaSceneConfig?
}
