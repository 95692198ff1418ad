package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import kotlin.Unit

private class NotLiveDrawerPinActionAlt(
    private val viewModel: ChatViewModel,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        // Only the chat id is sent; the view model decides the new pin state.
        viewModel.togglePin(chat.id)
    }
}
