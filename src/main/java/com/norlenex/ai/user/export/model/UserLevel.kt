package com.norlenex.ai.user.export.model

enum class UserLevel(val level: String) {

    A("A_PURPLE"),
    B("B_GREEN"),
    C("C_WAIT_AUDIT"),
    D("D_RISK"),
    E("E_RISK");

    companion object {
        /**
         * 从字符串解析出 UserLevel，找不到时返回 D
         */
        fun fromString(level: String): UserLevel =
            UserLevel.entries.firstOrNull { it.level == level } ?: D
    }
}
