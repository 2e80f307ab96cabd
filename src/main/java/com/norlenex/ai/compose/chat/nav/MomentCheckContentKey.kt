/*
 * Delegates each key to defaultContentKey, returning whatever that function yields.
 */
package com.norlenex.ai.compose.chat.nav


internal object MomentCheckContentKey : Function1<Any, Any> {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
