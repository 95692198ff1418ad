/*
 * Fetches the chat session list with an HTTP GET on the IO dispatcher, and turns each entry of the
 * response's "sessions" array into a ChatSession. It uses the same headers and guest-token
 * fallback as the message fetch. Each session is built with an empty message list, so its messages
 * have to be loaded separately by session id. Non-2xx statuses and exceptions come back as
 * Result.failure, and the connection is closed in finally.
 */
package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.ChatSession
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun fetchRemoteSessionsRequest(): Result<List<ChatSession>> = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        val url = URL("${ApiConfig.baseUrl}/chat.php?action=sessions")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 10000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-NotLive-Client", "android")
            setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)
            val jwt = AuthManager.token.value
            if (jwt.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer nl_guest_token")
            } else {
                setRequestProperty("Authorization", "Bearer $jwt")
            }
        }

        // The body is read only for 2xx responses. For other codes the status number alone becomes
        // the failure message.
        if (conn!!.responseCode in 200..299) {
            val response = conn!!.inputStream.bufferedReader().readText()
            val json = JSONObject(response)
            // If the "sessions" array is missing, the call succeeds with an empty list instead of
            // failing.
            val sessionsArray = json.optJSONArray("sessions")
            val list = mutableListOf<ChatSession>()
            if (sessionsArray != null) {
                for (i in 0 until sessionsArray.length()) {
                    val s = sessionsArray.getJSONObject(i)
                    list.add(
                        ChatSession(
                            id = s.optString("id", UUID.randomUUID().toString()),
                            title = s.optString("title", "Conversation"),
                            lastMessage = s.optString("last_message", ""),
                            isPinned = s.optInt("is_pinned", 0) == 1,
                            isArchived = s.optInt("is_archived", 0) == 1,
                            model = s.optString("model", "nvidia/nemotron-3.5-bolt-e4b"),
                            messages = emptyList()
                        )
                    )
                }
            }
            Result.success(list)
        } else {
            Result.failure(Exception("HTTP ${conn!!.responseCode}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    } finally {
        conn?.disconnect()
    }
}
