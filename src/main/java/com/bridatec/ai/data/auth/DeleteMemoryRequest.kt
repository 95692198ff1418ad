package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Only a 2xx status counts as success; an error status or a thrown exception, such as a
 * connection failure, becomes a failure.
 */
internal suspend fun deleteMemoryRequest(memoryId: String): Result<Unit> {
    return try {
        val currentToken = AuthManager._token.value
        // Only a null token skips the call, so a blank token is still sent.
        if (currentToken == null) {
            return Result.success(Unit)
        }

        val url = URL("${ApiConfig.baseUrl}/memory.php?action=delete")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Authorization", "Bearer $currentToken")
        conn.setRequestProperty("Content-Type", "application/json")
        AuthManager.applySecurityHeaders(conn)

        val jsonObject = JSONObject()
        jsonObject.put("memory_id", memoryId)

        OutputStreamWriter(conn.outputStream).use { writer ->
            writer.write(jsonObject.toString())
            writer.flush()
        }

        // Reading the response is what actually sends the buffered request
        val code = conn.responseCode
        if (code !in 200..299) return Result.failure(Exception("Could not delete memory (HTTP $code)."))
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
