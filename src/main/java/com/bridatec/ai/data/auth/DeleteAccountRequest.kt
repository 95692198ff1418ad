package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import java.net.HttpURLConnection
import java.net.URL

/**
 * Succeeds, and clears the local session, only when the server confirms the deletion or there is
 * no token to send; a network error or an error status is returned as a failure and the session
 * stays.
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

            // Reading the code sends the request.
            val code = connection.responseCode
            if (code !in 200..299) return Result.failure(Exception("Could not delete the account (HTTP $code)."))
        }
    } catch (e: Exception) {
        return Result.failure(e)
    }
    AuthManager.logout()
    return Result.success(Unit)
}
