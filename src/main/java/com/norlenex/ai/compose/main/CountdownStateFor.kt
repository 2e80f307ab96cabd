/*
 * Forces an Expired countdown for VIP users; a null or non-VIP model keeps the given state.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.user.export.model.UserModel

internal fun countdownStateFor(state: CountdownState, model: UserModel?): CountdownState =
    if (model?.isVip == true) CountdownState.Expired else state
