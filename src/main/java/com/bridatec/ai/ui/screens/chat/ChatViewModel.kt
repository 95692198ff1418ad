/*
 * Turns the repository's session stream into two search-filtered lists and forwards chat actions
 * straight to the repository. Both lists come from combining the repository's sessions with the
 * search query, so either change recomputes them. stateIn starts each list empty and keeps its
 * upstream collecting for 5 seconds after the last subscriber leaves.
 */
package com.bridatec.ai.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.data.repository.ChatRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ChatViewModel(
    private val repository: ChatRepository = ChatRepository.getInstance()
) : ViewModel() {

    // --- Search query ---
    private val _searchQuery = MutableStateFlow("")
    /**
     * Read-only view of the query; a blank query disables filtering in both lists.
     */
    val searchQuery: StateFlow<String> = _searchQuery

    // --- Active (non-archived) sessions, pinned first ---
    val activeSessions: StateFlow<List<ChatSession>> = combine(
        repository.sessions,
        _searchQuery
    ) { sessions, query ->
        sessions
            .filter { !it.isArchived }
            .filter { session ->
                query.isBlank() ||
                session.title.contains(query, ignoreCase = true) ||
                session.lastMessage.contains(query, ignoreCase = true)
            }
            .sortedByDescending { it.isPinned }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // --- Archived sessions ---
    val archivedSessions: StateFlow<List<ChatSession>> = combine(
        repository.sessions,
        _searchQuery
    ) { sessions, query ->
        sessions
            .filter { it.isArchived }
            .filter { session ->
                query.isBlank() || session.title.contains(query, ignoreCase = true)
            }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // --- Search ---
    fun onSearchQueryChanged(newQuery: String) {
        // Active sessions match on title or last message, archived ones on title only. Active
        // results are sorted by isPinned descending, so true sorts first. The sort is stable, so
        // [A, B(pinned), C] becomes [B, A, C].
        _searchQuery.value = newQuery
    }

    // --- Chat actions ---
    fun createNewChat(title: String = "New Conversation", model: String = "Not-Live Omni"): String {
        // When callers omit the title or model, the defaults are passed on, and the repository's
        // string result is returned.
        return repository.createNewChat(title, model)
    }

    fun renameChat(chatId: String, newTitle: String) {
        repository.renameChat(chatId, newTitle)
    }

    fun deleteChat(chatId: String) {
        repository.deleteChat(chatId)
    }

    fun archiveChat(chatId: String) {
        repository.archiveChat(chatId)
    }

    fun unarchiveChat(chatId: String) {
        repository.unarchiveChat(chatId)
    }

    fun togglePin(chatId: String) {
        repository.togglePin(chatId)
    }

    /**
     * One-time lookup, not a flow, so callers won't see later changes to the session.
     */
    fun getSession(chatId: String): ChatSession? {
        return repository.getSessionById(chatId)
    }

    fun updateSessionModel(chatId: String, newModel: String) {
        repository.updateSessionModel(chatId, newModel)
    }

    fun stopStreaming(chatId: String) {
        repository.stopStreaming(chatId)
    }

    /**
     * Omitted model and image arguments reach the repository as null.
     */
    fun sendMessage(chatId: String, text: String, model: String? = null, imageBase64: String? = null) {
        repository.sendMessage(chatId, text, model, imageBase64)
    }
}
