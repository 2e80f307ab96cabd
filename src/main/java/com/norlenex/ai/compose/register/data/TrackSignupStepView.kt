/*
 * Reports that a signup step was viewed through the view model's tracker, keyed by the step's
 * track name.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.compose.register.UserProfileStep
import com.norlenex.ai.track.export.Event

// -- Auth flow: sign up -----------------------------------------------------

/**
 * 注册流程上报：步骤浏览事件 `SignupStepView`。
 */
internal fun doTrackSignupStepView(
    vm: RegisterVM,
    stepCode: Int,
) {
    // A code that fromCode does not match, or a null trackName, becomes an empty step_name.
    val trackStepName = UserProfileStep.fromCode(stepCode)?.trackName
    vm.tracker.track(
        Event.SignupStepView,
        mapOf(
            "step_name" to trackStepName.orEmpty(),
        ),
    )
}
