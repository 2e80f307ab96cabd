package com.norlenex.ai.compose.mine

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.model.UserModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

private const val MINE_GLOW_ALPHA = 0.2f

@OptIn(KoinInternalApi::class)
@Composable
fun MineScreen(
    modifier: Modifier = Modifier,
    onSettingsClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onMyCharactersClick: () -> Unit = {},
    onMyCoinsClick: () -> Unit = {},
    onDailyTasksClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onCommunityClick: (CommunityType) -> Unit = {},
    onCopy: (String) -> Unit = {},
    onProViewClick: () -> Unit = {},
) {
    val scope = LocalDiScope.current
    // Wrapped in a lambda so PaymentMethod is only looked up when a ViewModel is actually created,
    // and remembered so the same lambda instance keeps the key on the ViewModel lookup stable
    // across recompositions.
    val parameters = remember(scope) {
        { parametersOf(scope.get<PaymentMethod>()) }
    }
    // Throws IllegalStateException with this message when the screen is hosted without a
    // ViewModelStoreOwner.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    // Re-resolves only when the owner, extras, scope or parameters change.
    val model: MineViewModel = remember(viewModelStoreOwner, extras, scope, parameters) {
        resolveViewModel(
            MineViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            scope,
            parameters,
        )
    }
    // Refresh the character preview and membership expiry every time the screen resumes.
    LifecycleResumeEffect(Unit) {
        model.loadMyCharactersPreview()
        model.loadExpireTime()
        // Required by LifecycleResumeEffect; there is nothing to undo on pause.
        onPauseOrDispose { }
    }
    // Placeholder values are shown until each flow first emits: an empty UserModel, a null coin
    // count and no daily task.
    val userModel = model.userFlow.collectAsState(UserModel())
    val coin = model.coinFlow.collectAsState(null)
    val isDailyTaskShow = model.isDailyTaskShow.collectAsState(false)
    val yearlyDailyPrice = model.yearlyMembershipDailyPrice.collectAsState()
    val shouldShowDailyPrice = model.shouldShowDailyPrice.collectAsState()
    val myCharactersPreview = model.myCharactersPreview.collectAsState()
    val expireTime = model.expireTime.collectAsState()
    val showCommunity = model.showCommunity.collectAsState()

    MineScreenContent(
        modifier = modifier,
        username = userModel.value?.userName ?: "",
        clarityId = userModel.value?.ids?.clarityId ?: userModel.value?.id ?: "",
        gender = userModel.value?.gender,
        isVip = userModel.value?.isVip ?: false,
        coinCount = coin.value,
        isDailyTaskShow = isDailyTaskShow.value,
        yearlyDailyPrice = if (shouldShowDailyPrice.value) yearlyDailyPrice.value else "",
        expireTimeModel = expireTime.value,
        myCharactersPreview = myCharactersPreview.value,
        onSettingsClick = onSettingsClick,
        onEditClick = onEditClick,
        onMyCharactersClick = onMyCharactersClick,
        onMyCoinsClick = onMyCoinsClick,
        onDailyTasksClick = onDailyTasksClick,
        showCommunity = showCommunity.value,
        onFeedbackClick = onFeedbackClick,
        onCommunityClicked = onCommunityClick,
        onProViewClick = onProViewClick,
        onCopy = onCopy,
    )
}
