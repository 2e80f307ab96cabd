/*
 * Pairs a remote data source with local storage for the signed-in user's state. Query methods
 * fetch from the data source and write the result into storage, so the storage flows emit it to
 * observers. Other accessors read or write storage values directly. Login state is derived from
 * the stored token being non-empty.
 */
package com.norlenex.ai.user.data

import com.norlenex.ai.user.data.source.UserDataSource
import com.norlenex.ai.user.data.storage.UserStorage
import com.norlenex.ai.user.export.model.UserModel
import com.norlenex.ai.user.export.model.VipInfoModel
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserRepo(
    private val userDataSource: UserDataSource,
    private val userStorage: UserStorage,
) {

    /**
     * 登录态 Flow，由 [UserStorage.tokenFlow] 推导：token 非空即视为已登录。
     */
    val isLoginFlow: Flow<Boolean> = userStorage.tokenFlow.map { it.isNotEmpty() }

    val dailyTaskBadgeFlow: Flow<Boolean> = userStorage.dailyTaskBadgeFlow

    // ===== Token 相关方法委托给 UserStorage =====

    fun getToken(): String = userStorage.token

    fun updateToken(token: String) {
        userStorage.token = token
    }

    fun getTokenFlow(): Flow<String> = userStorage.tokenFlow

    fun getUserFlow(): Flow<UserModel?> = userStorage.userFlow

    suspend fun getUser(): UserModel? = userStorage.getUser()

    /**
     * Same rule as isLoginFlow, but reads the current token once instead of observing changes.
     */
    fun isLogin(): Boolean = userStorage.token.isNotEmpty()

    // 获取用户信息
    suspend fun queryAndSaveUserInfo(): UserModel? {
        // A null result skips the save, so a failed fetch leaves the previously cached user in
        // storage.
        val userModel = userDataSource.queryUserInfo()
        if (userModel != null) {
            userStorage.saveUser(userModel)
        }
        return userModel
    }

    suspend fun queryVipInfo(): VipInfoModel? = userDataSource.queryVipInfo()

    // 更新缓存用户信息
    suspend fun updateUserInfo(user: UserModel?) {
        userStorage.saveUser(user)
    }

    // ===== 金币相关方法委托给 UserStorage =====

    fun getCoin(): Long = userStorage.coin

    fun getCoinFlow(): Flow<Long> = userStorage.coinFlow

    /** 查询最新金币并保存，返回最新金币 */
    suspend fun queryAndSaveCoin(): Long {
        // The coin value is stored before it is returned, so getCoin and coinFlow observers see
        // the same number as the caller.
        val coin = userDataSource.queryCoin()
        userStorage.coin = coin
        return coin
    }

    fun getHasUnreadNotifications(): Boolean = userStorage.hasUnreadNotifications

    fun setHasUnreadNotifications(hasUnread: Boolean) {
        userStorage.hasUnreadNotifications = hasUnread
    }

    fun getHasUnreadNotificationsFlow(): Flow<Boolean> = userStorage.hasUnreadNotificationsFlow

    fun getUnreadDialogueCount(): Int = userStorage.unreadDialogueCount

    fun setUnreadDialogueCount(count: Int) {
        userStorage.unreadDialogueCount = count
    }

    val unreadDialogueCountFlow: Flow<Int>
        get() = userStorage.unreadDialogueCountFlow

    suspend fun queryAndSaveDailyTaskBadge(): Boolean {
        // The fetched flag is stored before it is returned, so dailyTaskBadgeFlow observers see it
        // as well.
        val hasRedDot = userDataSource.queryDailyTaskBadge()
        userStorage.dailyTaskBadge = hasRedDot
        return hasRedDot
    }

    // 上次展示距今不足 24 小时即视为已展示；设置为 true 时记录当前时间
    var hasShownCancelLifetimeMemberDialog: Boolean
        get() {
            // Storage keeps the epoch milliseconds of the last display. If that was 20 hours ago,
            // the diff is 20h < 24h, so this returns true; at 25 hours it returns false.
            val lastTime = Instant.fromEpochMilliseconds(
                userStorage.hasShownCancelLifetimeMemberDialog
            )
            val now = Clock.System.now()
            val diff = now - lastTime
            return diff < 24.hours
        }
        set(value) {
            // Assigning false writes nothing. The old timestamp stays, so the getter can keep
            // returning true until 24 hours have passed.
            if (value) {
                userStorage.hasShownCancelLifetimeMemberDialog =
                    Clock.System.now().toEpochMilliseconds()
            }
        }

    suspend fun hasShownMomentDialog(): Boolean = userStorage.hasShownMomentDialog()

    suspend fun setHasShownMomentDialog(value: Boolean) {
        userStorage.setHasShownMomentDialog(value)
    }

    suspend fun getShownClothIds(): Set<String> = userStorage.getShownClothIds()

    suspend fun addShownClothIds(ids: Set<String>) {
        userStorage.addShownClothIds(ids)
    }

}
