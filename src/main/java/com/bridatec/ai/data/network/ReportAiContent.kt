/*
 * Sends a user's report about an AI response to the backend as a JSON POST and turns the outcome
 * into a Result. The function sets the client and auth headers, writes the body, then maps a 2xx
 * status to success and any other status or thrown exception to failure; the connection is
 * disconnected in the finally block.
 */
package com.bridatec.ai.data.network

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

fun reportAiContentInternal(messageId: String?, responseText: String, reason: String, comment: String): Result<String> {
    var conn: HttpURLConnection? = null
    return try {
        val url = URL("${ApiConfig.baseUrl}/chat.php?action=report")
        conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // Both timeouts are 8 seconds, so a stalled server ends as an exception caught below.
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("X-NotLive-Client", "android")
        conn.setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)
        // Signed-in users send their token; everyone else falls back to the guest token
        val token = AuthManager.token.value
        if (!token.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $token")
        } else {
            conn.setRequestProperty("Authorization", "Bearer nl_guest_token")
        }

        val bodyObj = JSONObject().apply {
            // A null messageId makes org.json drop the key, so the body omits message_id.
            put("message_id", messageId)
            put("response_text", responseText)
            put("reason", reason)
            put("comment", comment)
        }
        OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
            writer.write(bodyObj.toString())
            writer.flush()
        }

        // Reading responseCode completes the request and waits for the reply; the writer above is
        // already closed.
        val code = conn.responseCode
        if (code in 200..299) {
            Result.success("Report submitted successfully")
        } else {
            Result.failure(Exception("Failed to submit report (HTTP ${conn.responseCode})"))
        }
    } catch (e: Exception) {
        // Timeouts, I/O errors and a malformed URL are returned as failures instead of being
        // thrown.
        Result.failure(e)
    } finally {
        conn?.disconnect()
    }
}
