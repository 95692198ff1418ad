/*
 * A no-argument callback that hands the captured chat's id to the view model's togglePin each time
 * it runs.
 */
package com.bridatec.ai.ui.components.assistant

import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import kotlin.Unit

internal class NotLiveDrawerPinAction(
    private val viewModel: ChatViewModel,
    private val chat: ChatSession
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePin(chat.id)
    }
}
