package com.bridatec.ai.ui.screens.chat

import androidx.compose.runtime.Composer
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.theme.NotLiveColors

// Forwards the captured arguments together with the composer and change flags.
class ChatListScreenLambda1(
    val session: ChatSession,
    val colors: NotLiveColors,
    val onClick: () -> Unit,
    val onRename: () -> Unit,
    val onDelete: () -> Unit,
    val onPin: () -> Unit,
    val onArchive: () -> Unit,
    val changed: Int
) : Function2<Any?, Any?, Any> {
    /**
     * The first argument must be a Composer and the second an Int; anything else throws
     * ClassCastException before chatSessionItem is called.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any {
        return chatSessionItem(
            session,
            colors,
            onClick,
            onRename,
            onDelete,
            onPin,
            onArchive,
            changed,
            p1 as Composer,
            p2 as Int
        )
    }
}
