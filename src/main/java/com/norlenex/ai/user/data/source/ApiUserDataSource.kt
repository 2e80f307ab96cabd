/*
 * Fetches user, coin, VIP and badge data through the ApiService singleton. Each query wraps its
 * call in runCatching, logs any throwable with AppLogger, and returns a fallback instead of
 * throwing: null for user and VIP info, 0 for coins, false for the badge. The queries share no
 * state, so callers may run them in any order.
 */
package com.norlenex.ai.user.data.source

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.user.data.mapper.toModel
import com.norlenex.ai.user.export.model.UserModel
import com.norlenex.ai.user.export.model.VipInfoModel

internal class ApiUserDataSource : UserDataSource {

    override suspend fun queryUserInfo(): UserModel? {
        return runCatching {
            // get user info
            ApiService.getInstance().getUserInfo().getDataAssertNoErrors()
        }.onFailure {
            AppLogger.e(TAG, it) { "Get user info error\n" }
        }.getOrNull()?.toModel()
    }

    override suspend fun queryCoin(): Long {
        return runCatching {
            // get amount
            ApiService.getInstance().getAmount().getDataAssertNoErrors()!!.amountForOrigin
        }.onFailure {
            AppLogger.e(TAG, it) { "Get amount error\n" }
        }.getOrDefault(0L)
    }

    override suspend fun queryVipInfo(): VipInfoModel? {
        return runCatching {
            ApiService.getInstance().getVipInfo().getDataAssertNoErrors()
        }.onFailure {
            AppLogger.e(TAG, it) { "Get VIP info error\n" }
        }.getOrNull()?.toModel()
    }

    override suspend fun queryDailyTaskBadge(): Boolean {
        return runCatching {
            ApiService
                .getInstance()
                .getNotificationBadge(DAILY_TASK_ROOT_CODE)
                .getDataAssertNoErrorsNotNull()
                .count > 0
        }.onFailure {
            AppLogger.e(TAG, it) { "Get daily task badge error\n" }
        }.getOrDefault(false)
    }

    companion object {
        private const val TAG = "ApiUserDataSource"
        private const val DAILY_TASK_ROOT_CODE: Byte = 10
    }

}
