package com.bridatec.ai.ui.screens.chat

class FollowUpSender(
    private val viewModel: com.bridatec.ai.ui.screens.chat.ChatViewModel,
    private val activeChatIdState: androidx.compose.runtime.MutableState<kotlin.String?>,
    private val selectedModelState: androidx.compose.runtime.MutableState<kotlin.String>,
) : (kotlin.String) -> kotlin.Unit {
    override fun invoke(followUpText: kotlin.String) {
        // Reads the chat id, which may be null, and the model at call time. The image argument
        // keeps its default.
        viewModel.sendMessage(activeChatIdState.value, followUpText, selectedModelState.value)
    }
}
