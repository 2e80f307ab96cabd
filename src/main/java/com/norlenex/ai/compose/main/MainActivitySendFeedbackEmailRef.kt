/*
 * Exposes MainActivity.sendFeedbackEmail as a no-argument function value.
 */
package com.norlenex.ai.compose.main

/**
 * 发送反馈邮件
 */
internal class MainActivitySendFeedbackEmailRef constructor(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.sendFeedbackEmail()
    }}
