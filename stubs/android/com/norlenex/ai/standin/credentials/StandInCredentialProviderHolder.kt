/*
 * Stand-in for androidx.credentials.playservices.CredentialProviderMetadataHolder: a service that
 * is never bound or started; it only carries, in AndroidManifest.xml, the meta-data
 * `androidx.credentials.CREDENTIAL_PROVIDER_KEY` that names StandInGoogleCredentialProvider, which
 * is how androidx.credentials finds the provider to build.
 */
package com.norlenex.ai.standin.credentials

import android.app.Service
import android.content.Intent
import android.os.IBinder

class StandInCredentialProviderHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
