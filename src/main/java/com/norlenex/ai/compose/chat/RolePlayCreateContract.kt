/*
 * Links a caller to RolePlayCreateActivity. createIntent turns an Input into the activity's launch
 * intent, and parseResult turns the returned result code and extra into one of three Result
 * outcomes.
 */
package com.norlenex.ai.compose.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract for RolePlayCreateActivity result.
 */
class RolePlayCreateContract : ActivityResultContract<RolePlayCreateContract.Input, RolePlayCreateContract.Result>() {

    /**
     * Input for creating RolePlayCreateActivity.
     */
    data class Input(val botId: String? = null)

    /**
     * Result from RolePlayCreateActivity.
     */
    data class Result(val isSuccess: Boolean, val isCancelled: Boolean = false) {
        /**
         * The three outcomes differ only in their flags: success sets isSuccess, cancelled sets
         * isCancelled, and failed leaves both false.
         */
        companion object {
            fun success() = Result(isSuccess = true)
            fun cancelled() = Result(isSuccess = false, isCancelled = true)
            fun failed() = Result(isSuccess = false)
        }
    }

    override fun createIntent(context: Context, input: Input): Intent {
        return RolePlayCreateActivity.createIntent(context, input.botId)
    }

    /**
     * RESULT_OK without the success extra yields failed(). RESULT_CANCELED, including a back press
     * or onDismiss, yields cancelled(). Any other code yields failed().
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Result {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                if (RolePlayCreateActivity.isCreateSuccess(intent)) {
                    Result.success()
                } else {
                    Result.failed()
                }
            }
            Activity.RESULT_CANCELED -> Result.cancelled()
            else -> Result.failed()
        }
    }
}
