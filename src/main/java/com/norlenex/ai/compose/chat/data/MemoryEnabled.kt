/*
 * Memory counts as enabled when either the local or the remote flag is true.
 */
package com.norlenex.ai.compose.chat.data

fun memoryEnabled(memoryEnabledFromLocal: Boolean, memoryEnabledFromRemote: Boolean) = memoryEnabledFromLocal || memoryEnabledFromRemote
