package com.lorverel.ai.middleware.iaa

// Predicate for the heal loop: passes the boolean flag through unchanged.
internal val healLoopPredicate: suspend (Boolean) -> Boolean = { it }
