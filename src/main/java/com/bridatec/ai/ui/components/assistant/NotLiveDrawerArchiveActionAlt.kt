package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import kotlin.Unit

private class NotLiveDrawerArchiveActionAlt(
    private val viewModel: ChatViewModel,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        // This calls the view model directly and sets no pending-id state.
        viewModel.archiveChat(chat.id)
    }
}
