/*
 * Logs in by posting the identifier and password as UTF-8 JSON to the login endpoint, then parses
 * the JSON reply from the input or error stream. On success it stores the token and profile
 * through AuthManager.saveSession and returns the profile. Otherwise it returns a failure: a
 * VerificationPendingException carrying a destination when the server flags pending verification,
 * or a plain Exception with the server's error text.
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserProfile
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun loginRequest(identifier: String, pass: String): Result<UserProfile> {
    return try {
        val url = URL("${ApiConfig.baseUrl}/auth.php?action=login")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.doInput = true
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        connection.setRequestProperty("Content-Type", "application/json")
        AuthManager.applySecurityHeaders(connection)

        val jsonBody = JSONObject()
        jsonBody.put("identifier", identifier)
        jsonBody.put("password", pass)

        // Closing the writer also closes the connection's output stream, which completes the
        // request body before the status is read.
        OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer ->
            writer.write(jsonBody.toString())
            writer.flush()
        }

        // For an error status the body comes from errorStream, so the server's JSON error can
        // still be parsed. If errorStream is null, inputStream is used instead, and anything
        // thrown there ends in the catch block.
        val code = connection.responseCode
        val responseStream = if (code in 200..299) {
            connection.inputStream
        } else {
            connection.errorStream ?: connection.inputStream
        }

        val reader = BufferedReader(InputStreamReader(responseStream))
        val responseText = reader.use { it.readText() }
        val responseJson = JSONObject(responseText)

        // Only an explicit true "success" field counts; a 2xx reply without it takes the error
        // branch.
        if (responseJson.optBoolean("success", false)) {
            // getString and getJSONObject throw when "token" or "user" is missing, so such a reply
            // becomes a failure and no session is saved.
            val token = responseJson.getString("token")
            val obj = responseJson.getJSONObject("user")

            val profile = UserProfile(
                id = obj.optString("id", ""),
                fullName = obj.optString("display_name", "User"),
                email = obj.optString("email", ""),
                phone = obj.optString("phone", ""),
                dob = obj.optString("dob", ""),
                gender = obj.optString("gender", ""),
                country = obj.optString("country", ""),
                preferredLanguage = obj.optString("preferred_language", "en"),
                theme = obj.optString("theme", "light")
            )
            // The session is saved before the profile is returned, so callers see a stored session
            // once they get success.
            AuthManager.saveSession(token, profile)
            Result.success(profile)
        } else {
            // Check if verification is pending
            val needsVerification = responseJson.optBoolean("needs_verification", false)
            if (needsVerification) {
                // With no "destination" in the reply, the identifier the caller passed is used.
                val dest = responseJson.optString("destination", identifier)
                val verifyMsg = responseJson.optString("error", "Account verification pending. Please verify your OTP code.")
                Result.failure(AuthManager.VerificationPendingException(dest, verifyMsg))
            } else {
                val errMsg = responseJson.optString("error", "Login failed. Please check your credentials.")
                Result.failure(Exception(errMsg))
            }
        }
    } catch (e: Exception) {
        if (e is AuthManager.VerificationPendingException) {
            Result.failure(e)
        } else {
            // Other exceptions are rewrapped keeping only their message, so their type and cause
            // are lost. A null message is replaced by the connection hint.
            Result.failure(Exception(e.message ?: "Unable to connect to authentication server. Please check your internet connection."))
        }
    }
}
