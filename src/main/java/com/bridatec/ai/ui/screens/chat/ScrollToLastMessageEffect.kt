/*
 * A suspending action that animates the list to its last message.
 */
package com.bridatec.ai.ui.screens.chat

class ScrollToLastMessageEffect(
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val messages: kotlin.collections.List<com.bridatec.ai.data.model.ChatMessage>,
) : suspend (kotlinx.coroutines.CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Empty messages give -1, which is clamped to 0, and three messages give index 2.
        val index = (messages.size - 1).coerceAtLeast(0)
        listState.animateScrollToItem(index)
    }
}
