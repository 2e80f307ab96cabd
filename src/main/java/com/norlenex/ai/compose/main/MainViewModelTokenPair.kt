/*
 * Pairs a user's id with the user gateway's current token, or returns null when no pair should be
 * produced.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.user.export.model.UserModel

internal class MainViewModelTokenPair(
    private val viewModel: MainViewModel
) : suspend (UserModel?, Boolean) -> Pair<String, String>? {
    override suspend fun invoke(user: UserModel?, initial: Boolean): Pair<String, String>? {
        val currentUser = user ?: return null
        // Returns null when initial is false, or for a login-boot user who has not finished
        // registering, for example isLoginBoot true with isFinishRegister false.
        if (!initial || currentUser.isLoginBoot && !currentUser.isFinishRegister) {
            return null
        }

        return currentUser.id to viewModel.userGateway.token
    }
}
