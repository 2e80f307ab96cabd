package com.norlenex.ai.comp.component.dialog

/** Create-bot flow dialog type.  */
enum class CreateBotDialogType {
    /** First create: continue with the bot, or route to pro from "create_first_popup". */
    FirstCreate,
    /** Create limit reached; confirm routes to pro. */
    LimitReached,
}
