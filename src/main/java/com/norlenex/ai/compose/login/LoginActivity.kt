/*
 * Runs the login screen, offering email/password sign-in and Google sign-in through Credential
 * Manager, and sends the user on to registration steps, the main screen, password reset or in-app
 * web pages depending on the server's reply. onCreate builds the Google credential request once,
 * and each later tap of the Google button reuses it. handleSignIn turns the returned credential
 * into an ID token for the view model. The Compose tree collects the view model's state flows for
 * loading flags, errors and the deletion cooldown dialog. Errors appear as toasts through effects
 * keyed on the error values. Routing to the main screen also finishes this activity.
 */
package com.norlenex.ai.compose.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.content.Context
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.login.data.LoginRepo
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.register.RegisterActivity
import com.norlenex.ai.compose.register.RegisterType
import com.norlenex.ai.compose.settings.DeletionCooldownDialog
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class LoginActivity : BaseComponentActivity() {
    // Resolved from the root Koin scope on first access.
    private val vm: LoginVM by lazy(LazyThreadSafetyMode.NONE) {
        // Passing this activity's viewModelStore means the store holds the instance, so it
        // outlives configuration changes the way any store-held ViewModel does.
        resolveViewModel(
            LoginVM::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.koin.scopeRegistry.rootScope,
            null,
        )
    }
    private val appConfigModel: AppConfigModel by DI.koin.inject()
    private val loginRepo: LoginRepo by DI.koin.inject()
    /**
     * Assigned in initOneTap during onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginRequest: GetCredentialRequest

    companion object {
        const val TAG = "LoginActivity"

        /**
         * CLEAR_TOP with SINGLE_TOP reuses an existing login instance in the task and clears the
         * activities above it, instead of stacking a second copy.
         */
        fun start(context: Context) =
            Intent(context, LoginActivity::class.java).run {
                this.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(this)
            }
    }

    override fun isBackgroundDark(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API levels above Q the window is neither resized nor panned when the keyboard opens,
        // so the screen's own layout has to handle the inset.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        }
        initOneTap()
    }

    override fun initView() {
        super.initView()
        setContent {
            AppTheme {
                ToastHost {
                    val toaster = LocalToaster.current
                    val isLoading = vm.isLoading.collectAsState()
                    val isLoginButtonLoading = vm.isLoginButtonLoading.collectAsState()
                    val googleOneTapError = vm.googleOneTapError.collectAsState()
                    // Keyed on the whole error value, so the effect runs again only when a
                    // different value arrives, and an equal value shows no second toast.
                    LaunchedEffect(googleOneTapError.value) {
                        val googleOneTapException = googleOneTapError.value.param
                        val errorMessage = googleOneTapException?.message
                        if (errorMessage != null) {
                            toaster.showToast(errorMessage)
                        }
                    }

                    val showDeletionCooldownDialog = vm.showDeletionCooldownDialog.collectAsState()
                    val isCancelingDeletion = vm.isCancelingDeletion.collectAsState()
                    val scope = rememberCoroutineScope()
                    val cancelDeletionError = vm.cancelDeletionError.collectAsState()
                    LaunchedEffect(cancelDeletionError.value) {
                        val exception = cancelDeletionError.value.param
                        if (exception != null) {
                            // A null exception message falls back to the localized
                            // account-deletion failure text.
                            val message = exception.message
                                ?: getString(R.string.user_delete_account_fail)
                            toaster.showToast(message)
                        }
                    }

                    // The dialog is in the composition only while the flag is true. Dismiss
                    // declines the cancellation, confirm cancels the pending deletion, and the
                    // spinner follows isCancelingDeletion.
                    if (showDeletionCooldownDialog.value) {
                        DeletionCooldownDialog(
                            onDismiss = vm::declineCancelDeletion,
                            onConfirm = vm::cancelDeletion,
                            isLoading = isCancelingDeletion.value,
                        )
                    }

                    // The stored credentials are read again on every recomposition of this block
                    // and passed to the screen as prefill values.
                    val email = loginRepo.getEmail()
                    val password = loginRepo.getPassword()

                    LoginScreen(
                        email, password,
                        isLoading.value,
                        isLoginButtonLoading.value,
                        onEmailPasswordLogin = { currentEmail, currentPassword ->
                            vm.trackSignupClick("email")
                            vm.login(currentEmail, currentPassword, apiCallback {
                                // The branches are checked in order. needValidEmail wins and opens
                                // email verification with tracking on. Otherwise, a result with
                                // isLoginBoot=true and isFinishRegister=false goes to
                                // PROFILE_INIT. Any other result goes to the main screen.
                                onSuccess = {
                                    if (it.needValidEmail) {
                                        RegisterActivity.start(
                                            this@LoginActivity,
                                            email = currentEmail,
                                            type = RegisterType.VERIFY_EMAIL,
                                            needTrack = true,
                                            signupMethod = "email",
                                        )
                                    } else if (it.isLoginBoot && !it.isFinishRegister) {
                                        RegisterActivity.start(
                                            this@LoginActivity,
                                            email = null,
                                            type = RegisterType.PROFILE_INIT,
                                            signupMethod = "email",
                                        )
                                    } else {
                                        routeToMain()
                                    }
                                }
                                onError = {
                                    scope.launch {
                                        toaster.showToast(it.message ?: "Empty error")
                                    }
                                }
                            })
                        },
                        onGoogleOneTapLogin = this::oneTapLogin,
                        onResetPassword = this::routeToResetPassword,
                        onPrivacyPolicyClick = {
                            val title = getString(R.string.user_privacy)
                            routeToWeb("https://www.chatapp.example/legal/privacy.html", title)
                        },
                        onTermsOfServiceClick = {
                            val title = getString(R.string.web_terms_of_service)
                            routeToWeb("https://www.chatapp.example/legal/terms.html", title)
                        },
                        onTrackPageView = vm::trackPageView,
                    )
                }
            }
        }
    }

    private fun initOneTap() {
        // The request holds only the Sign in with Google option, built with the web client ID from
        // app config, and every oneTapLogin call reuses it.
        loginRequest = GetCredentialRequest.Builder()
            .addCredentialOption(
                GetSignInWithGoogleOption.Builder(appConfigModel.googleGenWebClientId).build()
            )
            .build()
    }

    /**
     * Each call creates its own CredentialManager, and getCredential suspends until the user picks
     * an account or the request fails. Any exception, such as the user cancelling, is only logged,
     * and the screen stays as it is.
     */
    fun oneTapLogin() {
        vm.trackSignupClick("google")
        lifecycleScope.launch {
            val credentialManager = CredentialManager.create(this@LoginActivity)
            try {
                val result = credentialManager.getCredential(this@LoginActivity, loginRequest)
                handleSignIn(result)
            } catch (e: Exception) {
                AppLogger.e(e) { "" }
            }
        }
    }

    /**
     * Only a CustomCredential whose type is the Google ID token type is accepted. Any other
     * credential is logged and ignored.
     */
    private fun handleSignIn(result: GetCredentialResponse) {
        val credential = result.credential
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            try {
                // createFrom parses the credential's data bundle and throws
                // GoogleIdTokenParsingException if the bundle is malformed, which the first catch
                // below handles.
                val googleIdTokenCredential = GoogleIdTokenCredential
                    .createFrom(credential.data)
                val idToken = googleIdTokenCredential.idToken
                AppLogger.d { "Got ID token." }

                // Google results skip the email-verification branch. needTrack takes isRegister,
                // so tracking is requested only for accounts that were just created; for example,
                // isRegister=false with an unfinished profile still opens PROFILE_INIT but without
                // tracking.
                vm.googleAuth(idToken, apiCallback {
                    onSuccess = {
                        if (it.isLoginBoot && !it.isFinishRegister) {
                            RegisterActivity.start(
                                this@LoginActivity,
                                email = null,
                                type = RegisterType.PROFILE_INIT,
                                needTrack = it.isRegister,
                                signupMethod = "google",
                            )
                        } else {
                            routeToMain()
                        }
                    }
                    onError = {}
                })
            } catch (e: GoogleIdTokenParsingException) {
                AppLogger.e(e) { "Received an invalid google id token response" }
            } catch (e: Exception) {
                AppLogger.e(e) { "Unexpected error" }
            }
        } else {
            AppLogger.e(TAG) { "Unexpected type of credential" }
        }
    }

    /**
     * Finishing here removes login from the back stack, so Back from the main screen does not
     * return to it.
     */
    private fun routeToMain() {
        MainActivity.start(this)
        finish()
    }

    /**
     * Password reset reuses the registration flow with no prefilled email and an empty signup
     * method.
     */
    fun routeToResetPassword() {
        RegisterActivity.start(
            this,
            email = null,
            type = RegisterType.RESET_PASSWORD,
            signupMethod = "",
        )
    }

    /**
     * Legal pages open inside the app's web screen, and the external-browser option is turned off.
     */
    private fun routeToWeb(url: String, title: String) {
        WebActivity.start(
            this,
            url = url,
            title = title,
            canBeOpenedInBrowser = false,
        )
    }
}
