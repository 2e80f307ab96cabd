/*
 * Gives each response code a name as a string constant, so code matches text such as "0" rather
 * than numbers. Each value here is distinct, so any code maps back to at most one name. Because
 * they are const val, they can be used directly as when branches.
 */
package com.norlenex.ai.network.model

object ErrorCodes {
    /**
     * Success is the one-digit "0"; a received code with leading zeros or whitespace will not
     * equal it.
     */
    const val SUCCESS = "0"

    /**
     * These three codes have six digits, unlike the three- and four-digit codes below.
     */
    const val NO_NETWORK = "100002"
    const val EMPTY_CONTENT = "100001"
    const val UNKNOWN_HOST = "100003"

    /**
     * Codes are not in numeric order (503 comes after 508), so search by name rather than scanning
     * by value.
     */
    const val SYSTEM_ERROR = "200"
    const val PARAM_ERROR = "201"
    const val TIMEOUT_ERROR = "203"
    const val BOT_NOT_EXIST = "498"
    const val STORY_GENERATION_ERROR = "499"
    const val CHAT_TOO_FAST = "500"
    const val INVALID_DIALOGUE_ID = "502"
    const val NO_PERMISSION_TO_CHAT = "505"
    const val BOT_INIT_FAIL = "506"
    const val CANNOT_REGENERATE_MESSAGE = "507"
    const val CHILD_ABUSE_WARNING = "508"
    const val BOT_UPDATING = "503"
    const val DUPLICATED_DATA = "609"
    const val COMMUNITY_POLICY_VIOLATION = "907"
    const val INAPPROPRIATE_CONTENT = "904"
    const val IMAGE_GENERATION_LIMIT_REACHED = "903"

    const val ACCOUNT_LOGGED_ELSEWHERE = "420"
    const val VERIFICATION_CODE_EXPIRED = "403"
    const val ACCOUNT_LOGGED_OUT = "421"
    const val EMAIL_USAGE_ERROR = "311"
    const val CREATION_QUOTA_FULL = "312"
    const val INVALID_PASSWORD_FORMAT = "310"
    const val PASSWORD_RECENTLY_USED = "307"
    const val INCORRECT_VERIFICATION_CODE = "308"
    const val LOGIN_TOO_FREQUENT = "429"
    const val LOGIN_EMAIL_EXISTS = "303"
    const val USER_NOT_EXIST = "304"
    const val WRONG_CREDENTIALS = "305"

    const val NEED_LOGIN = "109"
    const val REPHRASE_REQUEST = "541"
    const val SYSTEM_BUSY = "112"
    const val DAILY_LIMIT_REACHED = "1001"
    const val COIN_USED_UP = "1107"
    const val PRO_ONLY_FEATURE = "1200"
    const val CHAT_DELETED = "535"
    const val CONTENT_DELETED = "1108"
    const val CHANGE_TOPIC = "539"
    const val FILE_SIZE_EXCEED = "118"
    const val FAILED = "119"
}
