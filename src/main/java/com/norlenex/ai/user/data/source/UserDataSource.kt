package com.norlenex.ai.user.data.source

import com.norlenex.ai.user.export.model.UserModel
import com.norlenex.ai.user.export.model.VipInfoModel

/**
 * Coin and badge results are non-null; the API source returns 0 and false on failure.
 */
interface UserDataSource {
    /**
     * Query user info
     */
    suspend fun queryUserInfo(): UserModel?

    /**
     * Query user coin amount
     */
    suspend fun queryCoin(): Long

    /**
     * Query VIP info
     */
    suspend fun queryVipInfo(): VipInfoModel?

    /**
     * Query daily task badge, true means the badge count is positive
     */
    suspend fun queryDailyTaskBadge(): Boolean
}
