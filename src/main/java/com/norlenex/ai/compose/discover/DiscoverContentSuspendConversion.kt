package com.norlenex.ai.compose.discover

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo

// Lets a plain callback be used where a suspending one is expected.
internal suspend fun invokeSuspendConversion(onItemsChanged: (List<@JvmWildcard LazyGridItemInfo>) -> Unit, items: List<LazyGridItemInfo>) {
  // Runs the callback directly in the caller's coroutine; nothing here suspends.
  onItemsChanged.invoke(items)
}
