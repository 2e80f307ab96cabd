/*
 * Picks the step that registration resumes at, from a stored step code and the gender choice.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.compose.register.UserProfileStep

/**
 * 若保存的步骤已越过性别步但尚未选择性别，则回到性别步；否则保持原值。
 */
fun resolveResumeStep(savedStep: Int, gender: GenderOption?): Int =
    if (savedStep > UserProfileStep.GENDER.code && gender == null) {
        UserProfileStep.GENDER.code
    } else {
        // A saved step equal to GENDER's code is kept even with no gender chosen, because the
        // comparison is strict.
        savedStep
    }
