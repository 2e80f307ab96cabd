package com.norlenex.ai.compose.topic

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.data.model.TopicModel

// Preview contents for TopicModelPopup.
internal object ComposableSingletonsTopicModelPopupKt {
    // Base mode selected, enough coins.
    val topicModelPopupPreview: @Composable () -> Unit = {
        val models = listOf(
            TopicModel(id = "1", topic = "Base Mode", subTopic = "Balanced, natural conversations with good memory and context", isSelected = true, backgroundColor = "#7ED7C1,#4B7BE5,#3D5147"),
            TopicModel(id = "2", topic = "Empathy Mode", subTopic = "Deeper emotional understanding and more thoughtful, caring responses", isPro = true, isSelected = false, backgroundColor = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "3", topic = "Creative Mode", subTopic = "More imaginative, playful conversations with unique perspectives", isPro = true, isSelected = false, backgroundColor = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "4", topic = "Intimate Mode", subTopic = "Warm, affectionate responses with enhanced emotional connection", isPro = true, isSelected = false, coins = 10, backgroundColor = "#FF9EBF,#FF6B9D,#B84873")
        )
        TopicModelPopup(true, {}, true, models, 100L)
    }

    // Empathy mode selected, fewer coins than the intimate mode costs.
    val topicModelPopupLowCoinsPreview: @Composable () -> Unit = {
        val models = listOf(
            TopicModel(id = "1", topic = "Base Mode", subTopic = "Balanced, natural conversations with good memory and context", isSelected = false, backgroundColor = "#7ED7C1,#4B7BE5,#3D5147"),
            TopicModel(id = "2", topic = "Empathy Mode", subTopic = "Deeper emotional understanding and more thoughtful, caring responses", isPro = true, isSelected = true, backgroundColor = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "3", topic = "Creative Mode", subTopic = "More imaginative, playful conversations with unique perspectives", isPro = true, isSelected = false, backgroundColor = "#E8A5D1,#B57FE0,#7B4B8F"),
            TopicModel(id = "4", topic = "Intimate Mode", subTopic = "Warm, affectionate responses with enhanced emotional connection", isPro = true, isSelected = false, coins = 10, backgroundColor = "#FF9EBF,#FF6B9D,#B84873")
        )
        TopicModelPopup(true, {}, true, models, 5L, onGetCoinsClick = { _, _ -> })
    }
}
