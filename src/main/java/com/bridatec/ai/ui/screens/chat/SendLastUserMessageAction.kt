package com.bridatec.ai.ui.screens.chat

class SendLastUserMessageAction(
    private val messages: kotlin.collections.List<com.bridatec.ai.data.model.ChatMessage>,
    private val viewModel: com.bridatec.ai.ui.screens.chat.ChatViewModel,
    private val activeChatIdState: androidx.compose.runtime.MutableState<kotlin.String?>,
    private val selectedModelState: androidx.compose.runtime.MutableState<kotlin.String>,
) : () -> kotlin.Unit {
    override fun invoke() {
        // Matches on the sender name "USER". With no such message, nothing is sent.
        val lastUserMsg = messages.lastOrNull { it.sender.name == "USER" }
        if (lastUserMsg != null) {
            // Uses the current chat id and model, not the original ones; with no chat id nothing is sent.
            viewModel.sendMessage(activeChatIdState.value ?: return, lastUserMsg.text, selectedModelState.value, lastUserMsg.imageBase64)
        }
    }
}
