/*
 * A no-argument callback that starts a rename by storing the chat's id and current title in two
 * shared states.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.runtime.MutableState
import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

internal class NotLiveDrawerRenameAction(
    private val chat: ChatSession,
    private val renamingChatId: MutableState<String?>,
    private val renameInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        renamingChatId.value = chat.id
        // Seeds the input with the existing title.
        renameInput.value = chat.title
    }
}
