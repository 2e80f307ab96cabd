/*
 * Holds a composable lambda that renders AccountScreen with a sample user, whose email is long,
 * and a sign-out handler that does nothing.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable
import com.norlenex.ai.user.export.model.UserModel

/**
 * Preview 提供的数据, 不放在 主 UI 代码中
 */
internal val accountScreenPreview = @Composable {
    AccountScreen(
        userModel = UserModel("123", email = "sample.user.with.long.address@mail.example"),
        onSignOutClick = {},
    )
}
