/*
 * Loads the message history of one chat session from the backend with an HTTP GET on the IO
 * dispatcher, and turns each entry of the response's "messages" array into a ChatMessage. The
 * request sends client headers and a bearer token read from AuthManager's current value. A non-2xx
 * status or any thrown exception is returned as Result.failure instead of being rethrown. The
 * connection is disconnected in finally on every path.
 */
package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.MessageSender
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun fetchRemoteMessagesRequest(sessionId: String): Result<List<ChatMessage>> = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        // The session id is URL-encoded so that a value containing "&", "=" or spaces cannot break
        // the query or add extra parameters to it.
        val url = URL("${ApiConfig.baseUrl}/chat.php?action=messages&session_id=${URLEncoder.encode(sessionId, "UTF-8")}")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 10000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-NotLive-Client", "android")
            setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)
            // The token is read once per call. A null or blank token falls back to a fixed guest
            // bearer value, so the Authorization header is never left out.
            val jwt = AuthManager.token.value
            if (jwt.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer nl_guest_token")
            } else {
                setRequestProperty("Authorization", "Bearer $jwt")
            }
        }

        if (conn!!.responseCode in 200..299) {
            val response = conn!!.inputStream.bufferedReader().readText()
            val json = JSONObject(response)
            val msgArray = json.optJSONArray("messages")
            val list = mutableListOf<ChatMessage>()
            if (msgArray != null) {
                for (i in 0 until msgArray.length()) {
                    val m = msgArray.getJSONObject(i)
                    // An entry without an id gets a random UUID. That message therefore gets a
                    // different id on each fetch.
                    val id = m.optString("id", UUID.randomUUID().toString())
                    val senderStr = m.optString("sender", "USER")
                    // Only "USER", in any letter case, maps to USER, and a missing sender also
                    // defaults to USER. Any other value, such as "assistant", becomes AI.
                    val senderEnum = if (senderStr.equals("USER", ignoreCase = true)) {
                        MessageSender.USER
                    } else {
                        MessageSender.AI
                    }
                    val text = m.optString("text", "")
                    val reasoningText = m.optString("reasoning_text", "")
                    val durationMs = m.optLong("thought_duration_ms", 0L)
                    // Both an absent key and an explicit JSON null give Kotlin null. Any other
                    // value is read with getString.
                    val imageB64 = if (m.has("image_base64") && !m.isNull("image_base64")) m.getString("image_base64") else null

                    list.add(
                        ChatMessage(
                            id = id,
                            sender = senderEnum,
                            text = text,
                            reasoningText = reasoningText,
                            thoughtDurationMs = durationMs,
                            imageBase64 = imageB64
                        )
                    )
                }
            }
            // If the "messages" array is missing, the call still succeeds with an empty list.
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
