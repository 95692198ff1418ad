package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import java.net.HttpURLConnection
import java.net.URL

/**
 * Always returns success: the server's reply is never inspected, and the local session is cleared
 * whether or not the request was sent.
 */
internal suspend fun deleteAccountRequest(): Result<Unit> {
    try {
        val currentToken = AuthManager._token.value
        if (!currentToken.isNullOrBlank()) {
            val url = URL("${ApiConfig.baseUrl}/auth.php?action=delete_account")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Authorization", "Bearer $currentToken")
            connection.setRequestProperty("Content-Type", "application/json")
            AuthManager.applySecurityHeaders(connection)
            connection.connectTimeout = 6000
            connection.readTimeout = 6000

            // Reading the code sends the request; its value is discarded.
            connection.responseCode
        }
    } catch (e: Exception) {
    }
    // Locally wipe the session even on network failure
    AuthManager.logout()
    return Result.success(Unit)
}
