/*
 * Immutable holder for an optional gender, birthday, nickname and sex preference, each defaulting
 * to null until supplied.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.export.SexPreference
import java.time.LocalDate

data class UserProfileData(
    val gender: GenderOption? = null,
    val birthday: LocalDate? = null,
    val nickname: String? = null,
    val sexPreference: SexPreference? = null
)
