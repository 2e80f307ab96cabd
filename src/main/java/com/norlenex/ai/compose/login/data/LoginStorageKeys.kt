/*
 * Key names under which LoginStorage saves the email and password entries.
 */
package com.norlenex.ai.compose.login.data

internal object LoginStorageKeys {

    const val PREF_EMAIL = "pref_email"
    const val PREF_PASSWORD = "pref_password"

}
