/*
 * Passes the home feed's three saved values (last max id, last bot id and last score) straight
 * through to HomeStorage, giving each a Flow for observing plus suspend getters and setters.
 * HomeStorage handles null and threading, storing null as an empty string or 0.0.
 */
package com.norlenex.ai.compose.home.data

import kotlinx.coroutines.flow.Flow

class HomeRepo(private val homeStorage: HomeStorage) {

    val lastMaxIdFlow: Flow<String?>
        get() = homeStorage.lastMaxIdFlow

    suspend fun getLastMaxId(): String? {
        return homeStorage.getLastMaxId()
    }

    suspend fun setLastMaxId(maxId: String?) {
        homeStorage.setLastMaxId(maxId)
    }

    val lastBotIdFlow: Flow<String?>
        get() = homeStorage.lastBotIdFlow

    suspend fun getLastBotId(): String? {
        return homeStorage.getLastBotId()
    }

    suspend fun setLastBotId(botId: String?) {
        homeStorage.setLastBotId(botId)
    }

    val lastHomeBotScoreFlow: Flow<Double?>
        get() = homeStorage.lastHomeBotScoreFlow

    suspend fun getLastHomeBotScore(): Double? {
        return homeStorage.getLastHomeBotScore()
    }

    suspend fun setLastHomeBotScore(score: Double?) {
        homeStorage.setLastHomeBotScore(score)
    }
}
