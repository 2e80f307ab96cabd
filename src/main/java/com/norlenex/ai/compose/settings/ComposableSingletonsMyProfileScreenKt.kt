package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.norlenex.ai.user.export.model.UserModel

// Profile screen with a sample user whose update callback always succeeds
internal val myProfileScreenPreview: @Composable () -> Unit = {
    MyProfileScreen(modifier = Modifier, model = UserModel(userName = "TestUser", gender = "male", birthday = "1990-01-01", avatar = null), onBackClick = {}, onFinish = {}, onSaveProfile = { name, dob, gender, callback ->
        callback.onSuccess(true)
    })
}
