package com.bridatec.ai.ui.components.assistant

import androidx.compose.runtime.MutableState
import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

private class NotLiveDrawerDeleteActionAlt(
    private val chat: ChatSession,
    private val deletingChatId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // This only stores the id; the action never deletes the chat itself.
        deletingChatId.value = chat.id
    }
}
