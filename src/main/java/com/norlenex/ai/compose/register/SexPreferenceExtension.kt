/*
 * Maps each preference value to the string resource that labels it.
 */
package com.norlenex.ai.compose.register

import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.resources.R

val SexPreference.labelRes: Int
    get() {
        // The when has no else branch, so adding a SexPreference value stops compilation until it
        // gets a label here.
        return when (this) {
            SexPreference.Women -> R.string.interesting_option_female
            SexPreference.Men -> R.string.interesting_option_male
            SexPreference.NonBinary -> R.string.interesting_option_non_binary
            SexPreference.Everyone -> R.string.interesting_option_every_one
        }
    }
