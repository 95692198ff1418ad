/*
 * Fetches the memory list from the memory endpoint, sending the session token held in AuthManager
 * as a bearer header, and maps each JSON entry to a UserMemoryItem. The server must answer with a
 * 2xx status before the body is read.
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserMemoryItem
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * No token yields an empty list; a non-2xx status, malformed JSON or any other exception is
 * returned as a failure, so callers can tell an error from having no memories.
 */
internal suspend fun fetchMemoriesRequest(): Result<List<UserMemoryItem>> {
    return try {
        val currentToken = AuthManager._token.value
        // Only a null token skips the request; an empty or blank token is still sent as the bearer
        // value.
        if (currentToken == null) {
            return Result.success(emptyList())
        }

        val url = URL("${ApiConfig.baseUrl}/memory.php?action=list")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 6000
        conn.readTimeout = 6000
        conn.setRequestProperty("Authorization", "Bearer $currentToken")
        AuthManager.applySecurityHeaders(conn)

        // Reading the status code sends the request; a connect or read timeout after 6000 ms
        // throws and ends in the catch block.
        val code = conn.responseCode
        if (code !in 200..299) {
            return Result.failure(Exception("Could not load memories (HTTP $code)."))
        }

        val stream = conn.inputStream
        val reader = BufferedReader(InputStreamReader(stream))
        val responseText = reader.use { it.readText() }
        val responseJson = JSONObject(responseText)

        // A reply without a "memories" array counts as an empty list, but any entry that is not an
        // object makes getJSONObject throw, which fails the whole call.
        val memoriesArray = responseJson.optJSONArray("memories") ?: JSONArray()
        val memories = mutableListOf<UserMemoryItem>()
        for (i in 0 until memoriesArray.length()) {
            val obj = memoriesArray.getJSONObject(i)
            // Missing fields default to empty strings, except category, which defaults to
            // "general".
            memories.add(
                UserMemoryItem(
                    id = obj.optString("id", ""),
                    category = obj.optString("category", "general"),
                    key = obj.optString("memory_key", ""),
                    content = obj.optString("fact_content", ""),
                    createdAt = obj.optString("created_at", "")
                )
            )
        }
        Result.success(memories)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
