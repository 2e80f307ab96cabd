/*
 * Private helpers for the chat detail screen that turn user actions into back-stack navigation and
 * view-model calls. Voice chat has two gates: requestVoice reads VIP status from the user state
 * and sends non-VIP users to a pro dialog, and enterVoiceChat then checks the microphone
 * permission before navigating. Entering voice chat or dress-up pairs the route push with a
 * changeCurrentName page path. The MutableState extension properties give named access to screen
 * flags and layout values.
 */
package com.norlenex.ai.compose.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun handleDownloadedImage(
    scope: CoroutineScope,
    toaster: Toaster,
    fromGenerated: Boolean,
    uri: String?,
) {
    // A null uri returns before anything is launched. Otherwise the save runs inside a coroutine
    // on the caller's scope.
    if (uri == null) return
    scope.launch {
        saveImage(toaster, uri)
    }
}

private var MutableState<Boolean>.panelOpen: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

private var MutableState<Boolean>.micEnabled: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

private var MutableState<Boolean>.guideVisible: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

/**
 * This property is read-only, so the spec is changed only through the underlying state.
 */
private val MutableState<PAGCompositionSpec>.compositionSpec: PAGCompositionSpec
    get() = value

private var MutableState<Dp>.guidePaddingDp: Dp
    get() = value
    set(newValue) {
        value = newValue
    }

private val MutableState<Offset>.guidePinOffset: Offset
    get() = value

private val MutableState<androidx.compose.ui.unit.IntSize>.guideLabelSize: androidx.compose.ui.unit.IntSize
    get() = value

/**
 * Returns true only when RECORD_AUDIO is currently granted.
 */
private fun Context.hasRecordAudioPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

private fun enterVoiceChat(
    nav: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
) {
    // Without the grant, this call only launches the permission request and does not navigate.
    if (context.hasRecordAudioPermission()) {
        nav.navigateTo(ChatDetailRoute.VoiceChat)
        vm.changeCurrentName("pages/chat/voice/index")
    } else {
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

private fun requestVoice(
    vm: ChatDetailVM,
    nav: ChatDetailScreenBackStack,
    userState: State<UserModel?>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
) {
    vm.queryAndSaveUserInfoIfVipNotMatch()
    // A null user counts as non-VIP, so an unloaded user always gets the pro dialog. The VIP
    // status is read from the current state right after the query is started.
    val isVip = userState.readUser()?.isVip ?: false
    if (isVip) {
        enterVoiceChat(nav, vm, permissionLauncher, context)
        return
    }
    nav.navigateTo(ChatDetailRoute.VoiceChatProDialog)
}

private fun openRelationshipDetail(nav: ChatDetailScreenBackStack) {
    nav.navigateTo(ChatDetailRoute.IntimacyDetail)
}

private fun openDressUp(
    nav: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    from: FromClothesPageId,
) {
    nav.navigateTo(ChatDetailRoute.DressUp(from))
    vm.changeCurrentName("pages/chat/dressup/index")
}

private fun requestPhoto(vm: ChatDetailVM) {
    // The generated panel is closed before the fixed request text is sent. The three flags are
    // passed by position, so their order matters.
    vm.closeGeneratedPanel()
    vm.sendMessage(
        "Send a photo to me",
        false,
        true,
        false,
    )
}

private fun openGeneratedPanel(
    vm: ChatDetailVM,
    focusManager: androidx.compose.ui.focus.FocusManager,
) {
    vm.openGeneratedPanel()
    // Focus is cleared after the panel opens, so no text field keeps focus while the panel shows.
    focusManager.clearFocus()
}
