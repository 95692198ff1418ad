package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.ChatSession
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every public call switches to Dispatchers.IO, so callers may invoke these from the main thread.
 */
object BackendApiClient {

    suspend fun streamChatCompletion(
        chatId: String,
        modelId: String,
        conversationHistory: List<ChatMessage>,
        onReasoningChunk: (String) -> Unit = {},
        onTokenReceived: (String) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        Result.runCatching {
            // The inner call's own Result is returned directly; runCatching only supplies a
            // failure if that call throws.
            return@withContext streamChatCompletionBody(chatId, conversationHistory, modelId, onTokenReceived, onReasoningChunk)
        }
    }

    /**
     * Emits a canned reply word by word with a short delay between words.
     */
    internal suspend fun fallbackMockStream(userText: String, onTokenReceived: (String) -> Unit) {
        val cannedReply = "Connected to **Not-Live AI** on `chat-service.example`.\n\nYour request: *\"$userText\"* has been safely processed through the dedicated server memory pipeline with zero client keys."
        // Splitting on single spaces keeps newlines inside words, and each emitted word gets a
        // trailing space, so the joined output ends with one extra space.
        val words = cannedReply.split(" ")
        for (word in words) {
            delay(35L)
            onTokenReceived("$word ")
        }
    }

    /**
     * Fetches the authenticated user's sessions from the backend database.
     */
    suspend fun fetchRemoteSessions(): Result<List<ChatSession>> = withContext(Dispatchers.IO) {
        Result.runCatching {
            return@withContext fetchRemoteSessionsRequest()
        }
        // Offline or auth errors are returned as failures
    }

    /**
     * Fetches all chat messages for a specific backend session.
     */
    suspend fun fetchRemoteMessages(sessionId: String): Result<List<ChatMessage>> = withContext(Dispatchers.IO) {
        Result.runCatching {
            return@withContext fetchRemoteMessagesRequest(sessionId)
        }
        // Offline or auth errors are returned as failures
    }

    /**
     * Deletes a session from the backend database.
     */
    suspend fun deleteRemoteSession(sessionId: String): Result<Unit> = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            val apiUrl = URL("${ApiConfig.baseUrl}/chat.php?action=delete_session")
            val connection = (apiUrl.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                // Connect and read each time out after 8 seconds, so a stalled server fails the
                // call rather than hanging.
                connectTimeout = 8000
                readTimeout = 8000
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-NotLive-Client", "android")
                setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)
                val jwt = AuthManager.token.value
                if (!jwt.isNullOrBlank()) {
                    setRequestProperty("Authorization", "Bearer $jwt")
                } else {
                    // Without a signed-in token the request still carries a guest bearer value, so
                    // the header is always present.
                    setRequestProperty("Authorization", "Bearer nl_guest_token")
                }
            }
            // Stored outside the try so the finally block can disconnect even when writing or
            // reading throws.
            conn = connection
            val payload = JSONObject().apply {
                put("session_id", sessionId)
            }
            OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
                writer.write(payload.toString())
                writer.flush()
            }
            // Any 2xx status counts as deleted; other statuses become a failure carrying the code.
            if (conn.responseCode in 200..299) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("HTTP ${conn.responseCode}"))
            }
        } catch (e: Exception) {
            // Timeouts, I/O and URL errors surface as failures instead of propagating.
            Result.failure(e)
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Updates the title of a session on the backend.
     */
    suspend fun renameRemoteSession(sessionId: String, newTitle: String): Result<Unit> = withContext(Dispatchers.IO) {
        Result.runCatching {
            return@withContext renameRemoteSessionRequest(sessionId, newTitle)
        }
        // Offline or auth errors are returned as failures
    }

    /**
     * Sends an AI-generated content report to the backend for review.
     * Returns a report ID on success.
     */
    suspend fun reportAiContent(
        messageId: String,
        responseText: String,
        reason: String,
        comment: String = ""
    ): Result<String> = withContext(Dispatchers.IO) {
        Result.runCatching {
            return@withContext reportAiContentInternal(messageId, responseText, reason, comment)
        }
    }
}
