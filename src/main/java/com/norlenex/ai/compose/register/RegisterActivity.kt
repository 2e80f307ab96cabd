package com.norlenex.ai.compose.register

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class RegisterActivity : BaseComponentActivity() {

    override fun isBackgroundDark(): Boolean {
        return true
    }

    // Resolved from the root scope of the app-wide Koin container
    private val vm: RegisterVM by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            RegisterVM::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.getKoin().scopeRegistry.rootScope,
            null
        )
    }

    companion object {
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_SIGNUP_METHOD = "extra_signup_method"
        const val EXTRA_NEED_TRACK = "extra_need_track"
        const val ROSY_OFFICIAL_EMAIL = "support@mail.example"
        private const val REQUEST_NOTIFICATION_PERMISSION = 1001

        fun start(
            context: Context,
            email: String? = null,
            type: RegisterType,
            needTrack: Boolean = false,
            signupMethod: String
        ) {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type.code)

            // A null email is left out of the intent, so the receiver reads it as an empty string.
            if (email != null) {
                intent.putExtra(EXTRA_EMAIL, email)
            }
            intent.putExtra(EXTRA_NEED_TRACK, needTrack)
            intent.putExtra(EXTRA_SIGNUP_METHOD, signupMethod)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            askNotificationPermission({
            }) { isGranted ->
                if (!isGranted){
                    // Requested only when the check reports the permission as not granted; the
                    // result comes back under request code 1001.
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        REQUEST_NOTIFICATION_PERMISSION
                    )
                }
            }

        // An absent email or signup method becomes an empty string rather than null.
        val emailFromIntent = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        // A missing type extra falls back to email verification.
        val typeFromIntent = intent.getIntExtra(EXTRA_TYPE, RegisterType.VERIFY_EMAIL.code)
        val needTrack = intent.getBooleanExtra(EXTRA_NEED_TRACK, false)
        val signupMethod = intent.getStringExtra(EXTRA_SIGNUP_METHOD).orEmpty()

        val registerType = RegisterType.Companion.fromCode(typeFromIntent)
        vm.signupMethod = signupMethod

        setContent {
            AppTheme {
                ToastHost {
                    // Throws a NullPointerException when the type extra holds a code with no
                    // matching RegisterType; start always writes a valid code.
                    RegisterScreen(emailFromIntent, registerType!!, needTrack, vm) {
                        // Runs once registration completes: opens the main screen, possibly the
                        // membership page, then finishes so back does not return here.
                        MainActivity.start(this)
                        // Membership page only when no chat deep link is waiting
                        if (MemoryCache.pendingChatDeepLink.botId.value == null) {
                            MemberActivity.start(this, source = "regist")
                        }
                        finish()
                    }
                }
            }
        }

    }
}
