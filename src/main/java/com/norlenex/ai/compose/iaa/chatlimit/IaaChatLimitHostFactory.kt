package com.norlenex.ai.compose.iaa.chatlimit

import android.app.Activity

/**
 * Creates a host for [activity] and [context]. [isCurrentSession] and [canPresent] are passed as
 * lambdas rather than values.
 */
interface IaaChatLimitHostFactory {
    /**
     * Because they are lambdas, their answers can change after create returns; each call
     * re-evaluates them.
     */
    fun create(
        activity: Activity,
        context: IaaChatLimitContext,
        isCurrentSession: () -> Boolean,
        canPresent: () -> Boolean,
    ): IaaChatLimitHost
}
