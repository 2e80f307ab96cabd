package com.norlenex.ai.user.export

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow

interface UserGateway {

    var unreadDialogueCount: Int
    val unreadDialogueCountFlow: Flow<Int>
    var hasUnreadNotifications: Boolean
    val hasUnreadNotificationsFlow: Flow<Boolean>

    suspend fun isVip(): Boolean

    val vipFlow: Flow<Boolean>

    fun isLoginFlow(): Flow<Boolean>

    suspend fun isLogin(): Boolean

    /**
     * Non-null even though updateToken accepts null, so callers cannot use null to detect a
     * missing token.
     */
    val token: String

    var hasShownCancelLifetimeMemberDialog: Boolean

    val userFlow: Flow<UserModel?>

    suspend fun queryAndSaveUserInfo(): UserModel?

    /**
     * Unlike queryAndSaveUserInfo, this can return null, so callers must handle an absent result.
     */
    suspend fun queryAndSaveUserInfoIfInfoNotMatch(): UserModel?

    suspend fun getUserInfo(): UserModel?

    suspend fun updateUserInfo(user: UserModel?)

    suspend fun updateToken(token: String?)

    suspend fun logout()

    val coinFlow: Flow<Long>

    val coin: Long

    suspend fun queryAndSaveCoin(): Long

    suspend fun getClarityId(): String?

    suspend fun getUserId(): String?

    suspend fun hasShownMomentDialog(): Boolean

    suspend fun setShownMomentDialog(shown: Boolean)

    suspend fun getShownClothIds(): Set<String>
    suspend fun addShownClothIds(ids: Set<String>)

    // 日常任务徽章相关接口
    val dailyTaskBadgeFlow: Flow<Boolean>

    suspend fun queryAndSaveDailyTaskBadge(): Boolean
}
