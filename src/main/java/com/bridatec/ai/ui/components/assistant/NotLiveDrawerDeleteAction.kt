/*
 * A no-argument callback that only records the captured chat's id in shared state; no deletion
 * happens here.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.runtime.MutableState
import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

internal class NotLiveDrawerDeleteAction(
    private val chat: ChatSession,
    private val deletingChatId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        deletingChatId.value = chat.id
    }
}
