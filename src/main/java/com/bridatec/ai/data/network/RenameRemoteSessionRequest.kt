/*
 * Renames one session by POSTing a JSON body that holds session_id and title, with the same client
 * headers and guest-token fallback as the fetch requests. The body must be written before
 * responseCode is read. Any 2xx status counts as success and the response body is never read.
 * Other statuses and exceptions are returned as Result.failure.
 */
package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun renameRemoteSessionRequest(sessionId: String, newTitle: String): Result<Unit> = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        val url = URL("${ApiConfig.baseUrl}/chat.php?action=rename_session")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // doOutput has to be set before outputStream is opened; otherwise writing the body
            // fails.
            doOutput = true
            connectTimeout = 8000
            readTimeout = 8000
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

        // JSONObject escapes quotes and backslashes in the title, so the title cannot break the
        // payload.
        val payload = JSONObject().apply {
            put("session_id", sessionId)
            put("title", newTitle)
        }
        // The writer is UTF-8 so that non-ASCII titles reach the server unchanged. The use block
        // closes the stream once the body has been written.
        OutputStreamWriter(conn!!.outputStream, Charsets.UTF_8).use {
            it.write(payload.toString())
            it.flush()
        }

        if (conn!!.responseCode in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(Exception("HTTP ${conn!!.responseCode}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    } finally {
        conn?.disconnect()
    }
}
