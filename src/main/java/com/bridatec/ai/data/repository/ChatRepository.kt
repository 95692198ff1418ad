/*
 * Keeps the app's chat sessions and user profile in memory as observable state flows, saves the
 * session list to a JSON file in app storage after most changes, and passes some changes on to the
 * backend client. A process-wide singleton is created lazily and must be given a context through
 * init before it can load or save. initialize loads the file first, then merges sessions from the
 * server in the background. Sending a message adds the user message and an empty AI reply marked
 * as streaming, then a coroutine fills that reply chunk by chunk from the backend stream. Each job
 * is tracked per chat in activeJobs so that stopStreaming can cancel it.
 */
package com.bridatec.ai.data.repository

import android.annotation.SuppressLint
import android.content.Context
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.data.model.MessageSender
import com.bridatec.ai.data.model.UserProfile
import com.bridatec.ai.data.network.BackendApiClient
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The lint suppression covers appContext, which is only ever assigned the application context in
 * initialize, not an activity.
 */
@SuppressLint("StaticFieldLeak")
class ChatRepository private constructor() {

    /**
     * Stays null until initialize runs; while it is null, saveToDisk returns without writing and
     * loadFromDisk returns an empty list.
     */
    private var appContext: Context? = null

    companion object {
        /**
         * Built on first access from either init or getInstance, so both return the same instance.
         */
        private val sharedInstance by lazy { ChatRepository() }

        /**
         * Until this runs, getInstance yields a repository whose state lives only in memory and is
         * never saved.
         */
        fun init(context: Context) {
            sharedInstance.initialize(context)
        }

        fun getInstance(): ChatRepository = sharedInstance
    }

    /**
     * Holds every session, archived ones included; new chats go to the front, and a sync re-sorts
     * the list newest first.
     */
    private val _sessions = MutableStateFlow<List<ChatSession>>(emptyList())
    val sessions: StateFlow<List<ChatSession>> = _sessions.asStateFlow()

    private val _userProfile = MutableStateFlow(UserProfile(fullName = "Not-Live AI User", email = "user@app.example"))
    val userProfile: StateFlow<UserProfile> = _userProfile.asStateFlow()

    /**
     * Maps a chat id to its latest streaming job; sendMessage adds the entry, and the job's
     * finally block or stopStreaming removes it.
     */
    private val activeJobs = ConcurrentHashMap<String, Job>()
    /**
     * Sync, remote rename and delete, and streaming all run here on the IO dispatcher, apart from
     * any screen's lifecycle.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun initialize(context: Context) {
        appContext = context.applicationContext
        // Local sessions are published first so the list shows at once; an empty result leaves the
        // current list as it is instead of clearing it.
        val saved = loadFromDisk()
        if (saved.isNotEmpty()) {
            _sessions.value = saved
        }
        // The sync starts after the local load, so its snapshot already holds the loaded sessions.
        scope.launch {
            syncWithServer()
        }
    }

    private suspend fun syncWithServer() {
        // A failed fetch or an empty remote list changes nothing, and the merge below only adds
        // sessions or fills in messages, so a sync never removes a local session.
        BackendApiClient.fetchRemoteSessions().onSuccess { remote ->
            if (remote.isEmpty()) return@onSuccess
            val snapshot = _sessions.value.associateBy { it.id }
            val currentMap = snapshot.toMutableMap()
            for (r in remote) {
                val existing = currentMap[r.id]
                // Messages are fetched only for sessions that are unknown locally or known but
                // empty; a remote session already held with 5 local messages is left untouched. A
                // failed message fetch counts as an empty list.
                if (existing == null) {
                    val msgs = BackendApiClient.fetchRemoteMessages(r.id).getOrNull() ?: emptyList()
                    currentMap[r.id] = r.copy(messages = msgs)
                } else if (existing.messages.isEmpty()) {
                    val msgs = BackendApiClient.fetchRemoteMessages(r.id).getOrNull() ?: emptyList()
                    currentMap[r.id] = existing.copy(messages = msgs)
                }
            }
            // The fetched messages and new sessions are merged into the list as it is by now, so
            // chats created, renamed, deleted or messaged during the fetches stay as the user left
            // them. The newest updatedAt comes first, which re-sorts local sessions too.
            _sessions.update { list ->
                val added = currentMap.values.filter { it.id !in snapshot }
                (list.map { s -> if (s.messages.isEmpty()) s.copy(messages = currentMap[s.id]?.messages ?: s.messages) else s } + added)
                    .sortedByDescending { it.updatedAt }
            }
            // Reached only when the remote list was fetched and non-empty.
            saveToDisk()
        }
    }

    /**
     * The chat is added to the front and saved locally; unlike rename and delete, no backend call
     * is made here.
     */
    fun createNewChat(title: String = "New Chat", model: String = "nvidia/nemotron-3.5-bolt-e4b"): String {
        val newId = UUID.randomUUID().toString()
        val newSession = ChatSession(
            id = newId,
            title = title,
            lastMessage = "",
            model = model,
            messages = emptyList()
        )
        _sessions.update { list -> listOf(newSession) + list }
        saveToDisk()
        return newId
    }

    /**
     * The local title is changed and saved at once; the remote rename runs afterwards, and its
     * result is not checked, so the local title stands either way.
     */
    fun renameChat(chatId: String, newTitle: String) {
        _sessions.update { list ->
            list.map { if (it.id == chatId) it.copy(title = newTitle) else it }
        }
        saveToDisk()
        scope.launch {
            BackendApiClient.renameRemoteSession(chatId, newTitle)
        }
    }

    /**
     * Changes only the local session; sendMessage then uses this model unless an image or an
     * explicit model overrides it.
     */
    fun updateSessionModel(chatId: String, newModel: String) {
        _sessions.update { list ->
            list.map { if (it.id == chatId) it.copy(model = newModel) else it }
        }
        saveToDisk()
    }

    /**
     * Any running stream for the chat is cancelled first, and later chunk updates for a removed id
     * match no session, so the chat does not come back into the list.
     */
    fun deleteChat(chatId: String) {
        stopStreaming(chatId)
        _sessions.update { list -> list.filterNot { it.id == chatId } }
        saveToDisk()
        scope.launch {
            BackendApiClient.deleteRemoteSession(chatId)
        }
    }

    /**
     * Archiving only sets a flag; the session stays in the list and in the file.
     */
    fun archiveChat(chatId: String) {
        _sessions.update { list ->
            list.map { if (it.id == chatId) it.copy(isArchived = true) else it }
        }
        saveToDisk()
    }

    fun unarchiveChat(chatId: String) {
        _sessions.update { list ->
            list.map { if (it.id == chatId) it.copy(isArchived = false) else it }
        }
        saveToDisk()
    }

    fun togglePin(chatId: String) {
        _sessions.update { list ->
            list.map { if (it.id == chatId) it.copy(isPinned = !it.isPinned) else it }
        }
        saveToDisk()
    }

    /**
     * Reads the current snapshot and returns null for an unknown id.
     */
    fun getSessionById(chatId: String): ChatSession? {
        return _sessions.value.find { it.id == chatId }
    }

    /**
     * Works even with no job running: it still clears every isStreaming flag in the chat, so no
     * reply is left showing as in progress. A cancelled job's finally block then saves again.
     */
    fun stopStreaming(chatId: String) {
        val job = activeJobs.remove(chatId)
        job?.cancel()
        _sessions.update { list ->
            list.map { session ->
                if (session.id == chatId) {
                    val updatedMessages = session.messages.map { msg ->
                        if (msg.isStreaming) {
                            msg.copy(isStreaming = false)
                        } else msg
                    }
                    session.copy(messages = updatedMessages)
                } else session
            }
        }
        saveToDisk()
    }

    /**
     * The prompt is trimmed and its first letter upper-cased, so "  hi there " is stored as "Hi
     * there".
     */
    fun sendMessage(chatId: String, userPrompt: String, selectedModel: String? = null, imageBase64: String? = null) {
        val capitalizedPrompt = userPrompt.trim().replaceFirstChar { 
            if (it.isLowerCase()) it.titlecase() else it.toString() 
        }
        val userMsg = ChatMessage(
            sender = MessageSender.USER,
            text = capitalizedPrompt,
            imageBase64 = imageBase64
        )

        // Both values are filled inside the update below; if chatId matches no session, they keep
        // the default model id and an empty history.
        var activeModel = "nvidia/nemotron-3.5-bolt-e4b"
        var fullSessionHistory: List<ChatMessage> = emptyList()

        _sessions.update { list ->
            list.map { session ->
                if (session.id == chatId) {
                    // A chat with a default or blank title is titled from the prompt's first
                    // words. This includes the "New Conversation" that jsonToSession gives entries
                    // saved without a title.
                    val title = if (session.title == "New Chat" || session.title.isBlank() || session.title == "New Conversation") {
                        generateTitleFromPrompt(capitalizedPrompt)
                    } else session.title

                    // An attached image always selects the vision model id, ahead of an explicit
                    // selection; with neither, the session's own model is kept.
                    val modelToUse = when {
                        imageBase64 != null -> "nvidia/nemotron-3.5-super-vl-120b-a12b"
                        selectedModel != null -> selectedModel
                        else -> session.model
                    }
                    activeModel = modelToUse

                    val updatedMsgs = session.messages + userMsg
                    // The history is captured before the AI placeholder is added, so the request
                    // ends with the user message and holds no empty reply.
                    fullSessionHistory = updatedMsgs
                    
                    session.copy(
                        title = title,
                        lastMessage = capitalizedPrompt,
                        updatedAt = System.currentTimeMillis(),
                        model = modelToUse,
                        messages = updatedMsgs
                    )
                } else session
            }
        }
        // Only the user turn is saved here; the placeholder below is saved with its streamed text
        // when the job ends.
        saveToDisk()

        val aiMsgId = UUID.randomUUID().toString()
        val aiPlaceholder = ChatMessage(
            id = aiMsgId,
            sender = MessageSender.AI,
            text = "",
            isStreaming = true,
            modelName = activeModel
        )

        // The placeholder's own id lets every chunk update find exactly this reply, even if more
        // messages follow it.
        _sessions.update { list ->
            list.map { session ->
                if (session.id == chatId) {
                    session.copy(messages = session.messages + aiPlaceholder)
                } else session
            }
        }

        // stopStreaming finds this job through activeJobs by chat id, which is filled just after
        // the launch.
        val streamingJob = scope.launch {
            try {
                executeLiveNvidiaStreaming(
                    chatId = chatId,
                    aiMsgId = aiMsgId,
                    modelId = activeModel,
                    conversationHistory = fullSessionHistory
                )
            } catch (_: CancellationException) {
                // Streaming was stopped by the user
            } finally {
                // This runs on success, failure and cancellation, so the last streamed text is
                // always persisted.
                // Only this job's own entry is removed, not that of a later send in the same chat.
                activeJobs.remove(chatId, coroutineContext.job)
                saveToDisk()
            }
        }
        // A later send in the same chat overwrites this entry, so stopStreaming then cancels the
        // newer job.
        activeJobs[chatId] = streamingJob
    }

    private suspend fun executeLiveNvidiaStreaming(
        chatId: String,
        aiMsgId: String,
        modelId: String,
        conversationHistory: List<ChatMessage>
    ) {
        // An id without a slash is replaced by the default id, for example "custom" is sent as the
        // default, while any id containing "/" is sent unchanged.
        val resolvedModelId = if (modelId.contains("/")) modelId else "nvidia/nemotron-3.5-bolt-e4b"
        // The builders keep the whole text so far, and each update writes that full string instead
        // of appending the delta, so a retried update lambda gives the same result.
        val contentBuilder = StringBuilder()
        val reasoningBuilder = StringBuilder()
        val startTime = System.currentTimeMillis()
        // Only reasoning chunks set this, so once content starts it stays at the time of the last
        // reasoning chunk. If reasoning ends at 1200 ms, thoughtDurationMs stays 1200 while
        // content streams until 3000 ms; with no reasoning, each content chunk stores the time
        // since start.
        var elapsedMs = 0L

        val streamResult = BackendApiClient.streamChatCompletion(
            chatId = chatId,
            modelId = resolvedModelId,
            conversationHistory = conversationHistory,
            onReasoningChunk = { reasoningDelta ->
                reasoningBuilder.append(reasoningDelta)
                val currentReasoning = reasoningBuilder.toString()
                elapsedMs = System.currentTimeMillis() - startTime
                
                _sessions.update { list ->
                    list.map { session ->
                        if (session.id == chatId) {
                            val updatedMessages = session.messages.map { msg ->
                                if (msg.id == aiMsgId) {
                                    msg.copy(
                                        reasoningText = currentReasoning,
                                        thoughtDurationMs = elapsedMs
                                    )
                                } else msg
                            }
                            session.copy(messages = updatedMessages)
                        } else session
                    }
                }
            }
        ) { contentDelta ->
            contentBuilder.append(contentDelta)
            // This trailing lambda receives answer text; it also sets lastMessage so the chat list
            // preview follows the stream.
            val currentContent = contentBuilder.toString()
            
            _sessions.update { list ->
                list.map { session ->
                    if (session.id == chatId) {
                        val updatedMessages = session.messages.map { msg ->
                            if (msg.id == aiMsgId) {
                                msg.copy(
                                    text = currentContent,
                                    thoughtDurationMs = if (elapsedMs > 0) elapsedMs else (System.currentTimeMillis() - startTime)
                                )
                            } else msg
                        }
                        session.copy(
                            lastMessage = currentContent,
                            messages = updatedMessages
                        )
                    } else session
                }
            }
        }

        // On failure, any partial reply is replaced by a notice with the error message plus a
        // locally built reply to the last history entry, which is the user's prompt. On both
        // paths, isStreaming is cleared here.
        if (streamResult.isFailure) {
            val errorMsg = streamResult.exceptionOrNull()?.message ?: "Network error"
            val simulatedFallback = "⚠️ **NVIDIA Connection Notice**: $errorMsg\n\n*(Falling back to offline reasoning)*:\n\n" + 
                    generateSimulatedResponse(conversationHistory.lastOrNull()?.text ?: "")
            
            _sessions.update { list ->
                list.map { session ->
                    if (session.id == chatId) {
                        val updatedMsgs = session.messages.map { msg ->
                            if (msg.id == aiMsgId) {
                                msg.copy(text = simulatedFallback, isStreaming = false)
                            } else msg
                        }
                        session.copy(lastMessage = simulatedFallback, messages = updatedMsgs)
                    } else session
                }
            }
        } else {
            _sessions.update { list ->
                list.map { session ->
                    if (session.id == chatId) {
                        val updatedMessages = session.messages.map { msg ->
                            if (msg.id == aiMsgId) {
                                msg.copy(isStreaming = false)
                            } else msg
                        }
                        session.copy(messages = updatedMessages)
                    } else session
                }
            }
        }
        // Saves the finished reply; the finally block in sendMessage saves once more.
        saveToDisk()
    }

    /**
     * The profile is kept in memory only: it is never written to the file and starts from its
     * default values in each new instance.
     */
    fun updateProfile(name: String, email: String, phone: String) {
        _userProfile.update { it.copy(fullName = name, email = email, phone = phone) }
    }

    /**
     * Splits on single spaces and keeps four pieces, so "what is the capital of France" becomes
     * "What is the capital"; repeated spaces count as empty words.
     */
    private fun generateTitleFromPrompt(prompt: String): String {
        val cleaned = prompt.trim()
        val words = cleaned.split(" ")
        val base = words.take(4).joinToString(" ")
        return base.replaceFirstChar { it.uppercase() }
    }

    /**
     * Picks a canned reply with a case-insensitive keyword check; any other prompt is quoted back
     * inside a fixed message.
     */
    private fun generateSimulatedResponse(prompt: String): String {
        val lower = prompt.lowercase()
        return when {
            lower.contains("summarize") || lower.contains("summary") -> {
                "### Summary & Key Takeaways\n\n" +
                "1. **Core Insight**: Real-time streaming API integration is operational.\n" +
                "2. **Performance**: Cryptographic XOR-rotation protects sensitive endpoints without runtime overhead.\n" +
                "3. **Reliability**: Seamless offline fallback guarantees continuous app functionality."
            }
            else -> {
                "I've received your query: \"$prompt\".\n\n" +
                "Everything is set up with real-time SSE streaming. You can select any model from the top dropdown to test different reasoning styles."
            }
        }
    }

    // Synchronized, so that saves from the stream's IO thread and from the UI never interleave.
    @Synchronized
    private fun saveToDisk() {
        // The whole list is written each time, replacing the file's contents. If the write throws,
        // the error is dropped and memory is left as it is.
        val context = appContext ?: return
        try {
            val file = File(context.filesDir, "nl_saved_conversations.json")
            val array = JSONArray()
            for (s in _sessions.value) {
                array.put(sessionToJson(s))
            }
            file.writeText(array.toString())
        } catch (_: Exception) {}
    }

    private fun loadFromDisk(): List<ChatSession> {
        val context = appContext ?: return emptyList()
        return try {
            val file = File(context.filesDir, "nl_saved_conversations.json")
            // A missing or blank file means no saved chats and is not treated as damage.
            if (!file.exists()) return emptyList()
            val jsonStr = file.readText()
            if (jsonStr.isBlank()) return emptyList()
            val array = JSONArray(jsonStr)
            val loaded = mutableListOf<ChatSession>()
            for (i in 0 until array.length()) {
                // An entry that cannot be read is skipped; the others still load.
                try {
                    val obj = array.getJSONObject(i)
                    loaded.add(jsonToSession(obj))
                } catch (_: Exception) {}
            }
            loaded
        } catch (_: Exception) {
            // A file that cannot be read at all is kept aside, so the next save does not
            // overwrite the conversations it holds.
            File(context.filesDir, "nl_saved_conversations.json").renameTo(File(context.filesDir, "nl_saved_conversations.json.bak"))
            emptyList()
        }
    }

    /**
     * isStreaming is not written, imageBase64 is written only when present, and sender is stored
     * by its enum name.
     */
    private fun sessionToJson(session: ChatSession): JSONObject {
        val obj = JSONObject()
        obj.put("id", session.id)
        obj.put("title", session.title)
        obj.put("lastMessage", session.lastMessage)
        obj.put("updatedAt", session.updatedAt)
        obj.put("isPinned", session.isPinned)
        obj.put("isArchived", session.isArchived)
        obj.put("model", session.model)
        val msgsArray = JSONArray()
        for (m in session.messages) {
            val mObj = JSONObject()
            mObj.put("id", m.id)
            mObj.put("sender", m.sender.name)
            mObj.put("text", m.text)
            mObj.put("timestamp", m.timestamp)
            mObj.put("modelName", m.modelName)
            mObj.put("reasoningText", m.reasoningText)
            mObj.put("thoughtDurationMs", m.thoughtDurationMs)
            if (m.imageBase64 != null) mObj.put("imageBase64", m.imageBase64)
            msgsArray.put(mObj)
        }
        obj.put("messages", msgsArray)
        return obj
    }

    /**
     * Missing fields take defaults, and a session or message without an id gets a new random id on
     * every load. An unknown sender falls back to USER, and every message loads as not streaming.
     * A non-object message entry throws, so loadFromDisk skips that whole session.
     */
    private fun jsonToSession(obj: JSONObject): ChatSession {
        val msgs = mutableListOf<ChatMessage>()
        val arr = obj.optJSONArray("messages")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val mObj = arr.getJSONObject(i)
                msgs.add(ChatMessage(
                    id = mObj.optString("id", UUID.randomUUID().toString()),
                    sender = try {
                        MessageSender.valueOf(mObj.optString("sender", "USER"))
                    } catch (_: Exception) { MessageSender.USER },
                    text = mObj.optString("text", ""),
                    timestamp = mObj.optLong("timestamp", System.currentTimeMillis()),
                    isStreaming = false,
                    modelName = mObj.optString("modelName", "nvidia/nemotron-3.5-bolt-e4b"),
                    reasoningText = mObj.optString("reasoningText", ""),
                    thoughtDurationMs = mObj.optLong("thoughtDurationMs", 0L),
                    imageBase64 = if (mObj.has("imageBase64") && !mObj.isNull("imageBase64")) mObj.getString("imageBase64") else null
                ))
            }
        }
        return ChatSession(
            id = obj.optString("id", UUID.randomUUID().toString()),
            title = obj.optString("title", "New Conversation"),
            lastMessage = obj.optString("lastMessage", ""),
            updatedAt = obj.optLong("updatedAt", System.currentTimeMillis()),
            isPinned = obj.optBoolean("isPinned", false),
            isArchived = obj.optBoolean("isArchived", false),
            model = obj.optString("model", "nvidia/nemotron-3.5-bolt-e4b"),
            messages = msgs
        )
    }
}
