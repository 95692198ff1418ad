package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

private class NotLiveDrawerSelectActionAlt(
    private val onSelectChat: (String) -> Unit,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        // Like NotLiveDrawerSelectAction, this forwards just the chat id.
        onSelectChat(chat.id)
    }
}
