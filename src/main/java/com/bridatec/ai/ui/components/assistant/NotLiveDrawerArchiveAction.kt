/*
 * A no-argument callback that asks the view model to archive the captured chat, identified by its
 * id.
 */
package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import kotlin.Unit

internal class NotLiveDrawerArchiveAction(
    private val viewModel: ChatViewModel,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        viewModel.archiveChat(chat.id)
    }
}
