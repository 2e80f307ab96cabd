/*
 * Stand-in for the Google Play services credential provider of androidx.credentials
 * (androidx.credentials.playservices.CredentialProviderPlayServicesImpl, which the
 * credentials-play-services-auth AAR registers through its manifest). That provider needs Google
 * Play services on the device, which the JVM under Robolectric does not have. This one answers
 * "Sign in with Google" (GetSignInWithGoogleOption) at once with a Google ID token credential for
 * one test account, as if the user had picked it in the account sheet. The ID token is an unsigned
 * JWT ("alg": "none") whose payload carries the account (sub, email, name) and the web client ID
 * the option asked for as "aud"; the stand-in server reads it from there. Nothing is stored and
 * no other credential type is served.
 */
package com.norlenex.ai.standin.credentials

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.concurrent.Executor

/**
 * Registered in AndroidManifest.xml the way androidx.credentials finds a provider: the meta-data
 * `androidx.credentials.CREDENTIAL_PROVIDER_KEY` of a service ([StandInCredentialProviderHolder])
 * names this class, which CredentialProviderFactory builds with its (Context) constructor.
 */
class StandInGoogleCredentialProvider(@Suppress("unused") private val context: Context) : CredentialProvider {

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
        if (option == null) {
            executor.execute { callback.onError(NoCredentialException("Only Sign in with Google is served here")) }
            return
        }
        val credential = GoogleIdTokenCredential.Builder()
            .setId(TEST_ACCOUNT_EMAIL)
            .setIdToken(idToken(option.serverClientId, option.nonce))
            .setDisplayName(TEST_ACCOUNT_NAME)
            .setGivenName(TEST_ACCOUNT_GIVEN_NAME)
            .setFamilyName(TEST_ACCOUNT_FAMILY_NAME)
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("The stand-in stores no credentials")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun idToken(audience: String, nonce: String?): String {
        val nowSeconds = System.currentTimeMillis() / 1000
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject()
            .put("iss", "https://accounts.google.com")
            .put("aud", audience)
            .put("sub", TEST_ACCOUNT_SUBJECT)
            .put("email", TEST_ACCOUNT_EMAIL)
            .put("email_verified", true)
            .put("name", TEST_ACCOUNT_NAME)
            .put("iat", nowSeconds)
            .put("exp", nowSeconds + 3600)
        if (nonce != null) payload.put("nonce", nonce)
        return "${base64Url(header.toString())}.${base64Url(payload.toString())}."
    }

    private fun base64Url(text: String): String =
        Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    companion object {
        const val TEST_ACCOUNT_SUBJECT = "100000000000000000001"
        const val TEST_ACCOUNT_EMAIL = "google.tester@standin.example"
        const val TEST_ACCOUNT_NAME = "Google Tester"
        const val TEST_ACCOUNT_GIVEN_NAME = "Google"
        const val TEST_ACCOUNT_FAMILY_NAME = "Tester"
    }
}
