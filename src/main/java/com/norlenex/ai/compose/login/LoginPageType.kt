/*
 * Enumerates the two login-area page kinds, Guide and Login, for callers to select.
 */
package com.norlenex.ai.compose.login

enum class LoginPageType {
    Guide, Login
}
