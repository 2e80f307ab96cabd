/*
 * Maps any key through defaultContentKey and returns that result directly.
 */
package com.norlenex.ai.compose.chat.nav


internal object ReportDialogueContentKey : Function1<Any, Any> {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
