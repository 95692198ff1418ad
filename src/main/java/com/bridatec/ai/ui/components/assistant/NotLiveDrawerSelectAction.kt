/*
 * A no-argument callback that forwards the captured chat's id to the onSelectChat function
 * supplied at construction.
 */
package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import kotlin.Unit

internal class NotLiveDrawerSelectAction(
    private val onSelectChat: (String) -> Unit,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        onSelectChat(chat.id)
    }
}
