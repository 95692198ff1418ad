/*
 * Renders a menu label whose wording follows the chat's pin state, using the palette's primary
 * text color and segoeUiFontFamily.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.segoeUiFontFamily

internal class DrawerChatItemPinLabel(
    private val chat: ChatSession,
    private val colors: NotLiveColors
) {
    @Composable
    operator fun invoke() {
        // The text comes from the ChatSession given at construction: a pinned chat shows Unpin,
        // any other shows Pin.
        Text(
            text = if (chat.isPinned) "Unpin" else "Pin",
            color = colors.textPrimary,
            fontFamily = segoeUiFontFamily
        )
    }
}
