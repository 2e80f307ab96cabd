/*
 * Forwards any key to defaultContentKey and returns its result unchanged.
 */
package com.norlenex.ai.compose.chat.nav


internal object VoiceChatContentKey : Function1<Any, Any> {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
