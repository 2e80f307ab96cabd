/*
 * Function that throws IllegalStateException naming any key it gets, never returning normally.
 */
package com.norlenex.ai.compose.discover

object UnknownScreenEntryProvider : Function1<Any, Nothing> {
  override fun invoke(key: Any): Nothing = error("Unknown screen $key")
}
