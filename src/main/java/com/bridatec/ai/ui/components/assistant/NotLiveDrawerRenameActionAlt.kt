package com.bridatec.ai.ui.components.assistant

import androidx.compose.runtime.MutableState
import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

private class NotLiveDrawerRenameActionAlt(
    private val chat: ChatSession,
    private val renamingChatId: MutableState<String?>,
    private val renameInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The input is seeded with the current title so that renaming starts from the existing
        // text.
        renamingChatId.value = chat.id
        renameInput.value = chat.title
    }
}
