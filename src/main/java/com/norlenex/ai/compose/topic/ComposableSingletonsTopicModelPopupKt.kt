package com.norlenex.ai.compose.topic

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.data.model.TopicModel

// Preview contents for TopicModelPopup.
internal object ComposableSingletonsTopicModelPopupKt {
    // Base mode selected, enough coins.
    val topicModelPopupPreview: @Composable () -> Unit = {
        val models = listOf(
            TopicModel(id = "1", name = "Base Mode", description = "Balanced, natural conversations with good memory and context", isSelected = true, gradientColors = "#7ED7C1,#4B7BE5,#3D5147"),
            TopicModel(id = "2", name = "Empathy Mode", description = "Deeper emotional understanding and more thoughtful, caring responses", isPremium = true, isSelected = false, gradientColors = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "3", name = "Creative Mode", description = "More imaginative, playful conversations with unique perspectives", isPremium = true, isSelected = false, gradientColors = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "4", name = "Intimate Mode", description = "Warm, affectionate responses with enhanced emotional connection", isPremium = true, isSelected = false, coinCost = 10, gradientColors = "#FF9EBF,#FF6B9D,#B84873")
        )
        TopicModelPopup(true, {}, true, models, 100L)
    }

    // Empathy mode selected, fewer coins than the intimate mode costs.
    val topicModelPopupLowCoinsPreview: @Composable () -> Unit = {
        val models = listOf(
            TopicModel(id = "1", name = "Base Mode", description = "Balanced, natural conversations with good memory and context", isSelected = false, gradientColors = "#7ED7C1,#4B7BE5,#3D5147"),
            TopicModel(id = "2", name = "Empathy Mode", description = "Deeper emotional understanding and more thoughtful, caring responses", isPremium = true, isSelected = true, gradientColors = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "3", name = "Creative Mode", description = "More imaginative, playful conversations with unique perspectives", isPremium = true, isSelected = false, gradientColors = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "4", name = "Intimate Mode", description = "Warm, affectionate responses with enhanced emotional connection", isPremium = true, isSelected = false, coinCost = 10, gradientColors = "#FF9EBF,#FF6B9D,#B84873")
        )
        TopicModelPopup(true, {}, true, models, 5L, onGetCoinsClick = {})
    }
}
