/*
 * Registration steps with stable int codes used in intent extras; fromCode returns null for
 * unknown codes.
 */
package com.norlenex.ai.compose.register

enum class RegisterType(val code:Int) {
    PROFILE_INIT(0),
    VERIFY_EMAIL(1),
    RESET_PASSWORD(2),
    FINISHED(3);

    companion object {
        fun fromCode(code: Int): RegisterType? = entries.firstOrNull { it.code == code }
    }
}
