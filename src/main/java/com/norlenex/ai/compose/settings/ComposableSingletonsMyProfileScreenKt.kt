package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.norlenex.ai.user.export.model.UserModel

// Profile screen with a sample user whose update callback always succeeds
internal val myProfileScreenPreview: @Composable () -> Unit = {
    MyProfileScreen(modifier = Modifier, dataModel = UserModel(name = "TestUser", gender = "male", dob = "1990-01-01", imageUrl = null), originatedPage = {}, onProfileUpdate = {}, onUpdateUserInfoToServer = { name, dob, gender, callback ->
        callback.onSuccess(true)
    })
}
