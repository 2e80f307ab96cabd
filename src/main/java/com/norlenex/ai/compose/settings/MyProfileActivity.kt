/*
 * Hosts the profile screen on a RegisterVM taken from this activity's view model store. Compose
 * collects the view model's userModel as state, so each new value recomposes MyProfileScreen, and
 * the first composition asks the view model to load the user. Back and finish both close the
 * activity. A save from the screen goes to saveUserProfile, and its API callback is turned into
 * the screen's callback as success with true or the same error.
 */
package com.norlenex.ai.compose.settings

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.network.model.apiCallback
import kotlin.LazyThreadSafetyMode
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class MyProfileActivity : BaseComponentActivity() {

    // Resolved from this activity's view model store, using the root Koin scope
    private val vm: RegisterVM by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            RegisterVM::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.koin.scopeRegistry.rootScope,
            null
        )
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyProfileActivity::class.java))
        }
    }

    override fun initView() {
        // The base setup runs before the content is set.
        super.initView()
        setContent {
            val userModelState = vm.userModel.collectAsState()
            // Keyed on Unit, so recompositions caused by new userModel values do not load again.
            LaunchedEffect(Unit) {
                vm.loadUserModel()
            }
            AppTheme {
                // Screens below can resolve their dependencies from this activity's scope.
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        MyProfileScreen(
                            model = userModelState.value,
                            onBackClick = { finish() },
                            onFinish = { finish() },
                            onSaveProfile = { avatar, birthday, nickname, callback ->
                                vm.saveUserProfile(
                                    gender = avatar,
                                    birthday = birthday,
                                    nickname = nickname,
                                    callback = apiCallback {
                                        // The result payload is dropped, and the screen only
                                        // learns that the save worked.
                                        onSuccess = { _ -> callback.onSuccess(true) }
                                        onError = { callback.onError(it) }
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
