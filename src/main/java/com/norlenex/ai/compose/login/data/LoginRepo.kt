/*
 * Passes email and password reads and writes straight through to LoginStorage, adding no
 * validation, caching or change of its own.
 */
package com.norlenex.ai.compose.login.data

class LoginRepo(
    private val loginStorage: LoginStorage
) {

    fun getEmail(): String {
        return loginStorage.email
    }

    fun getPassword(): String {
        return loginStorage.password
    }

    fun saveEmail(email: String) {
        loginStorage.email = email
    }

    fun savePassword(password: String) {
        loginStorage.password = password
    }

}
