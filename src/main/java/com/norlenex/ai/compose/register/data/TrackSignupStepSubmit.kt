/*
 * Reports a signup step submission to the view model's tracker, tagged with the step's track name
 * and the submitted value.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.compose.register.UserProfileStep
import com.norlenex.ai.track.export.Event

internal fun doTrackSignupStepSubmit(
    vm: RegisterVM,
    stepCode: Int,
    submitValue: String,
) {
    // An unknown step code or a null trackName yields an empty step_name, and the event is still
    // sent.
    val trackStepName = UserProfileStep.fromCode(stepCode)?.trackName
    vm.tracker.track(
        Event.SignupStepSubmit,
        mapOf(
            "step_name" to trackStepName.orEmpty(),
            "signup_value" to submitValue,
        ),
    )
}
