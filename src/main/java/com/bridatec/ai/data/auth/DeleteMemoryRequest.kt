package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Any HTTP status, including errors, counts as success; only a thrown exception, such as a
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
        conn.responseCode
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
