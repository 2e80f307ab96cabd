/*
 * Converts a guide bot response into OnboardingBotModel, renaming fields as it copies them.
 */
@file:JvmName("OnboardingBotModelKt")

package com.norlenex.ai.compose.onboarding

import com.norlenex.ai.network.model.login.ChatGuideBotVO

/**
 * One tag becomes a one-item list, and an empty tag gives no tags.
 */
fun ChatGuideBotVO.toOnboardingBotModel() = OnboardingBotModel(
    id = botId,
    name = name,
    avatarUrl = avatar,
    tags = if (tag.isNotEmpty()) listOf(tag) else emptyList(),
    intro = description,
    greetingVideo = greetingVideo,
    guideMessages = messages,
)
