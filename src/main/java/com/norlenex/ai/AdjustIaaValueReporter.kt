/*
 * Single-method functional interface for reporting an IaaValueAction.
 */
package com.norlenex.ai

fun interface AdjustIaaValueReporter {
    fun report(action: IaaValueAction)
}
