package com.bridatec.ai.ui.screens.chat

class FollowUpSender(
    private val viewModel: com.bridatec.ai.ui.screens.chat.ChatViewModel,
    private val activeChatIdState: androidx.compose.runtime.MutableState<kotlin.String?>,
    private val selectedModelState: androidx.compose.runtime.MutableState<kotlin.String>,
) : (kotlin.String) -> kotlin.Unit {
    override fun invoke(followUpText: kotlin.String) {
        // Reads the chat id and the model at call time; with no chat id nothing is sent. The image
        // argument keeps its default.
        viewModel.sendMessage(activeChatIdState.value ?: return, followUpText, selectedModelState.value)
    }
}
