/*
 * The countdown shows when visible unless the user is VIP, and a null user still sees it.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.user.export.model.UserModel

fun needShowFreeLimitCountDown(isCountDownVisible: Boolean, user: UserModel?): Boolean {
    return isCountDownVisible && user?.isVip != true
}
