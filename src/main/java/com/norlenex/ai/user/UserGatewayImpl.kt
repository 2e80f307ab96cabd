/*
 * Implements UserGateway by passing storage and network work to UserRepo, while keeping the
 * Tracker's idea of the current user in step with the saved user. Flows, getters and setters go
 * straight through to the repo. The methods that fetch, replace or clear the user call
 * syncTrackerUser: it logs the tracker in with the user's clarityId and global params, or logs it
 * out on null. logout clears the tracker first, then the saved user, then the token.
 */
package com.norlenex.ai.user

import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.data.UserRepo
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.map

class UserGatewayImpl(
    private val repo: UserRepo,
    private val tracker: Tracker
) : UserGateway {

    override val userFlow = repo.getUserFlow()
    /**
     * A null user counts as not VIP, so this flow emits false until a user is saved.
     */
    override val vipFlow = userFlow.map { it?.isVip ?: false }
    override fun isLoginFlow() = repo.isLoginFlow
    override val coinFlow = repo.getCoinFlow()
    override val hasUnreadNotificationsFlow = repo.getHasUnreadNotificationsFlow()
    override val unreadDialogueCountFlow = repo.unreadDialogueCountFlow
    override val dailyTaskBadgeFlow = repo.dailyTaskBadgeFlow

    override val token get() = repo.getToken()
    /**
     * A null token is stored as an empty string, the same value logout writes.
     */
    override suspend fun updateToken(token: String?) = repo.updateToken(token.orEmpty())

    override suspend fun queryAndSaveUserInfo(): UserModel? =
        repo.queryAndSaveUserInfo()?.also { syncTrackerUser(it) }

    // Uses the cached user unless the server's VIP state or level differs from it.
    override suspend fun queryAndSaveUserInfoIfInfoNotMatch(): UserModel? {
        val user = repo.getUser()
        val vipInfo = repo.queryVipInfo()
        val vip = vipInfo?.vip
        val level = vipInfo?.userLevel
        // A null vipInfo, or a null vip or level in it, counts as a match, so the cached user is
        // kept. For example, a cached isVip=false against a server vip=true fails here and forces
        // a refetch.
        val isVipMatch = vip == null || user?.isVip == vip
        val levelMatch = level == null || user?.userLevel == level
        return if (user != null && isVipMatch && levelMatch) {
            user.also { syncTrackerUser(it) }
        } else {
            // If the refetch yields null, the tracker is not touched and null is returned.
            repo.queryAndSaveUserInfo()?.also { syncTrackerUser(it) }
        }
    }

    override suspend fun updateUserInfo(user: UserModel?) {
        // The tracker is updated before the repo write. Passing null logs the tracker out.
        syncTrackerUser(user)
        repo.updateUserInfo(user)
    }
    override suspend fun getUserInfo(): UserModel? = repo.getUser()
    override suspend fun getUserId(): String? = getUserInfo()?.id
    override suspend fun getClarityId(): String? = getUserInfo()?.ids?.clarityId
    override suspend fun isVip(): Boolean = getUserInfo()?.isVip ?: false
    override suspend fun isLogin(): Boolean = repo.isLogin()
    override suspend fun logout() {
        syncTrackerUser(null)
        repo.updateUserInfo(null)
        repo.updateToken("")
    }

    override val coin get() = repo.getCoin()
    override suspend fun queryAndSaveCoin() = repo.queryAndSaveCoin()

    override var hasUnreadNotifications
        get() = repo.getHasUnreadNotifications()
        set(value) { repo.setHasUnreadNotifications(value) }

    override var unreadDialogueCount
        get() = repo.getUnreadDialogueCount()
        set(value) { repo.setUnreadDialogueCount(value) }

    override suspend fun queryAndSaveDailyTaskBadge() = repo.queryAndSaveDailyTaskBadge()

    override var hasShownCancelLifetimeMemberDialog
        get() = repo.hasShownCancelLifetimeMemberDialog
        set(value) { repo.hasShownCancelLifetimeMemberDialog = value }

    override suspend fun hasShownMomentDialog() = repo.hasShownMomentDialog()
    override suspend fun setShownMomentDialog(shown: Boolean) = repo.setHasShownMomentDialog(shown)

    override suspend fun getShownClothIds() = repo.getShownClothIds()
    override suspend fun addShownClothIds(ids: Set<String>) = repo.addShownClothIds(ids)

    private fun syncTrackerUser(user: UserModel?) {
        if (user != null) {
            // A missing clarityId is sent as an empty string, so the login call still happens.
            tracker.userLogin(user.ids.clarityId ?: "", user.getGlobalParams())
        } else {
            tracker.userLogout()
        }
    }
}
