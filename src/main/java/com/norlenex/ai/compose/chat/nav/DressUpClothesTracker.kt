/*
 * Exposes this view model's trackDressUpClothesView as a callback taking a string and an unlock
 * type.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType

private fun dressUpClothesTracker(
    vm: ChatDetailVM,
): (String, DressUpUnlockType) -> Unit = vm::trackDressUpClothesView
