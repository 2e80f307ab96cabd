/*
 * Works out the ad settings for each scene. Only ChatFreeLimit gets a reduction, in seconds, taken
 * from a stored minutes value. The first successful lookup is cached for the life of the instance.
 * A lookup goes from getSceneConfig to chatLimitReduceSeconds, which checks the cache and then
 * takes the mutex. It then calls loadChatLimitReduceMinutes, which parses the stored config and,
 * if that yields nothing, asks the gateway to refresh it and parses once more.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.mobile.logger.AppLogger
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Norlenex-owned [IaaSceneConfigProvider].
 *
 * Supplies the rewarded chat-limit reduction for [IaaScene.ChatFreeLimit] from the app's
 * `ChatLimitReduceConfig` entry (`{ "chatLimitReduceMinutes": <int> }`); other scenes use the
 * default scene config.
 */
class NorlenexIaaSceneConfigProvider(
    private val configGateway: ConfigGateway,
) : IaaSceneConfigProvider {

    override suspend fun getSceneConfig(scene: IaaScene): IaaSceneConfig =
        when (scene) {
            // reduceSeconds is null when no valid minutes value can be found, so callers must
            // accept a ChatFreeLimit config with no reduction.
            IaaScene.ChatFreeLimit -> IaaSceneConfig(
                scene = scene,
                reduceSeconds = chatLimitReduceSeconds(),
            )
            IaaScene.CoinShortage,
            IaaScene.DailyTaskAd,
            IaaScene.DailyBonusDouble,
            IaaScene.InterstitialChatExit,
            IaaScene.ChatBanner,
            -> IaaSceneConfig(scene = scene)
        }

    /**
     * Volatile so that the lock-free read in chatLimitReduceSeconds sees a value written under the
     * mutex by another coroutine. Only non-null results are stored, so a failed lookup is tried
     * again on the next call.
     */
    @Volatile
    private var cachedChatLimitReduceSeconds: Int? = null

    private val mutex = Mutex()

    /**
     * Double-checked: the first read skips the lock, and the second read inside the lock stops
     * waiting callers from each loading again. For example, a stored value of 5 minutes becomes
     * 300 seconds and is cached.
     */
    private suspend fun chatLimitReduceSeconds(): Int? {
        cachedChatLimitReduceSeconds?.let { return it }
        return mutex.withLock {
            cachedChatLimitReduceSeconds?.let { return@withLock it }
            loadChatLimitReduceMinutes()?.let { minutes ->
                (minutes * SECONDS_PER_MINUTE).also { seconds ->
                    cachedChatLimitReduceSeconds = seconds
                }
            }
        }
    }

    /**
     * Reads the stored `ChatLimitReduceConfig` (cfg `typ=111`) minutes value. If none is stored,
     * refreshes the config from the remote and parses it again.
     */
    private suspend fun loadChatLimitReduceMinutes(): Int? {
        parseChatLimitReduceMinutes()?.let { return it }

        // A failed refresh is logged and not rethrown, so the parse below simply returns null.
        runCatching { configGateway.queryAndSaveConfigs(ConfigConstants.TypeChatLimitReduceConfig) }
            .onFailure {
                AppLogger.e(TAG, it) { "Failed to fetch chat-limit reduce config (type=111)." }
            }

        return parseChatLimitReduceMinutes()
    }

    private suspend fun parseChatLimitReduceMinutes(): Int? {
        val configJson = configGateway.getConfigs(ConfigConstants.TypeChatLimitReduceConfig)
            .firstOrNull()
            ?.jsonString
            ?: return null

        // JSON that is not an object throws inside runCatching and is logged. A missing or
        // non-integer key gives null. Negative minutes are dropped, while zero is kept.
        return runCatching {
            Json.parseToJsonElement(configJson).jsonObject[CHAT_LIMIT_REDUCE_MINUTES_KEY]
                ?.jsonPrimitive
                ?.intOrNull
        }.onFailure {
            AppLogger.e(TAG, it) { "Failed to parse chat-limit reduce config: $configJson" }
        }.getOrNull()
            ?.takeIf { it >= 0 }
    }

    private companion object {
        const val TAG = "IaaSceneConfig"

        const val SECONDS_PER_MINUTE = 60
        const val CHAT_LIMIT_REDUCE_MINUTES_KEY = "chatLimitReduceMinutes"
    }
}
