/*
 * Sends a chat turn to the backend and streams the reply back through callbacks as server-sent
 * events. It builds a JSON body from the recent history and posts it with client and bearer
 * headers. It then reads "data: " lines, passing each content delta to onTokenReceived and each
 * reasoning delta to onReasoningChunk. On a non-2xx status, a missing response stream, or an error
 * thrown before real tokens arrived, it hands the last user text to fallbackMockStream instead.
 */
package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.MessageSender
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * Always returns success, because failures lead to the mock stream rather than a failed Result, so
 * the return value does not show whether the reply was real.
 */
internal suspend fun BackendApiClient.streamChatCompletionBody(
    chatId: String,
    conversationHistory: List<ChatMessage>,
    modelId: String,
    onTokenReceived: (String) -> Unit,
    onReasoningChunk: (String) -> Unit,
): Result<Unit> {
    var connection: HttpURLConnection? = null
    // Set only after a non-empty content delta reaches onTokenReceived; reasoning deltas leave it
    // false, so a failure after reasoning alone still starts the mock reply.
    var tokensDelivered = false
    try {
        val url = URL("${ApiConfig.baseUrl}/chat.php?action=send")
        connection = url.openConnection() as HttpURLConnection
        connection.apply {
            requestMethod = "POST"
            doOutput = true
            doInput = true
            connectTimeout = 15_000
            // The read timeout applies to each read, so a gap of over 5 minutes between stream
            // lines throws. The catch then keeps the real tokens already delivered as the reply.
            readTimeout = 300_000 // 5 minutes
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "text/event-stream")
            setRequestProperty("X-NotLive-Client", "android")
            setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)

            // Auth
            val jwt = AuthManager.token.value
            // A null or blank stored token sends a fixed guest bearer value instead, so the
            // request always carries an Authorization header.
            if (!jwt.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer $jwt")
            } else {
                setRequestProperty("Authorization", "Bearer nl_guest_token")
            }
        }

            // Build message history array from the last 10 messages
            val lastUserMsg = conversationHistory.lastOrNull { it.sender == MessageSender.USER }
            // Searched over the whole history, not only the last ten messages; with no user
            // message at all, the text field is empty.
            val text = lastUserMsg?.text ?: ""
            
            val messagesArray = org.json.JSONArray()
            // With 14 messages, only messages 5 to 14 are sent, and every sender other than USER
            // is labelled assistant.
            conversationHistory.takeLast(10).forEach { msg ->
                val obj = org.json.JSONObject().apply {
                    put("role", if (msg.sender == MessageSender.USER) "user" else "assistant")
                    put("content", msg.text)
                }
                messagesArray.put(obj)
            }

            // Model-based max generation limit
            val maxTokensForModel = when {
                // Every branch gives 131072, so the limit sent is the same for any model id.
                modelId.contains("ultra") -> 131072
                modelId.contains("super-vl") -> 131072 
                modelId.contains("mistral") || modelId.contains("lightning") -> 131072 
                modelId.contains("nano-omni") -> 131072 
                else -> 131072
            }

            val requestBody = org.json.JSONObject().apply {
                put("session_id", chatId)
                put("model", modelId)
                put("text", text)
                put("messages", messagesArray)
                put("max_tokens", maxTokensForModel)
                // Only the last user message's image is attached; images on earlier messages are
                // not sent.
                lastUserMsg?.imageBase64?.let { put("image_base64", it) }
            }

        // Closing the writer through use ends the request body before responseCode below sends it
        // and waits for the status.
        OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer ->
            writer.write(requestBody.toString())
            writer.flush()
        }

        val statusCode = connection.responseCode
        // Any status outside 200..299, such as 401 or 500, goes straight to the mock reply without
        // reading the error body.
        if (statusCode in 200..299) {
            val reader = try {
                connection.inputStream.bufferedReader()
            } catch (e: Exception) {
                null
            }

            if (reader != null) {
                reader.use {
                    var line: String?
                    while (it.readLine().also { line = it } != null) {
                        // A stopped reply (its job cancelled) takes nothing more from the stream.
                        if (!currentCoroutineContext().isActive) break
                        // Lines without the "data: " prefix, such as blank separators or event
                        // names, are skipped.
                        val currentLine = line?.trim() ?: continue
                        if (currentLine.startsWith("data: ")) {
                            // Drops the six-character "data: " prefix, so "data: {...}" leaves
                            // just the JSON text.
                            val dataStr = currentLine.substring(6).trim()
                            if (dataStr == "[DONE]") break
                            
                            try {
                                val json = org.json.JSONObject(dataStr)
                                val choices = json.optJSONArray("choices")
                                if (choices != null && choices.length() > 0) {
                                    // Only the first choice's delta is read; any other choices in
                                    // a chunk are ignored.
                                    val delta = choices.getJSONObject(0).optJSONObject("delta")
                                    if (delta != null) {
                                        val content = delta.optString("content", "")
                                        if (content.isNotEmpty()) {
                                            tokensDelivered = true
                                            onTokenReceived(content)
                                        }
                                        
                                        // Optional reasoning_content delta updates
                                        val reasoning = delta.optString("reasoning_content", "")
                                        if (reasoning.isNotEmpty()) {
                                            onReasoningChunk(reasoning)
                                        }
                                    }
                                }
                            } catch (_: Exception) {
                                // Skip chunks that cannot be parsed and keep reading
                            }
                        }
                    }
                }
            } else {
                // Response stream unavailable: use the offline mock stream
                fallbackMockStream(text, onTokenReceived)
            }
        } else {
            // Trigger offline mocked streaming fallback
            fallbackMockStream(text, onTokenReceived)
        }
    } catch (e: Exception) {
        // Request failed: fall back to the offline mock stream, unless part of the real reply
        // already arrived
        val lastUserMsg = conversationHistory.lastOrNull { it.sender == MessageSender.USER }
        // The last user text is looked up again here because the earlier value is scoped inside
        // the try block.
        if (!tokensDelivered) fallbackMockStream(lastUserMsg?.text ?: "", onTokenReceived)
    } finally {
        // Runs on every path, including a break on cancellation and any error, so the connection
        // is always released.
        connection?.disconnect()
    }
    return Result.success(Unit)
}
