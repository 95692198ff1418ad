/*
 * Applies profile edits to the current user: the four fields are copied onto the profile held in
 * AuthManager, sent to the server when a token exists, and then stored through
 * AuthManager.saveSession. It reads and writes AuthManager's token and current-user state
 * directly. The call returns success on every path, including when the request throws.
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserProfile
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun updateProfileRequest(
    displayName: String,
    bio: String,
    email: String,
    phone: String
): Result<UserProfile> = withContext(Dispatchers.IO) {
    try {
        val token = AuthManager._token.value
        val currentProfile = AuthManager._currentUser.value
        // With no current user, only the given fields are set on a fresh profile.
        val updatedProfile = currentProfile?.copy(
            fullName = displayName,
            bio = bio,
            email = email,
            phone = phone
        ) ?: UserProfile(fullName = displayName, bio = bio, email = email, phone = phone)

        // Without a token the change is only kept locally
        if (!token.isNullOrBlank()) {
            val url = URL("${ApiConfig.baseUrl}/auth.php?action=update_profile")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Content-Type", "application/json")
            AuthManager.applySecurityHeaders(conn)
            conn.connectTimeout = 6000
            conn.readTimeout = 6000

            val payload = JSONObject().apply {
                put("display_name", displayName)
                put("bio", bio)
                put("email", email)
                put("phone", phone)
            }
            OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(payload.toString()); it.flush() }
            // Reading responseCode sends the body and waits for the reply; the code is not
            // checked, so an update the server rejects is still saved locally below.
            conn.responseCode
            conn.disconnect()
        }
        
        // With no token, the session is saved under the literal "local_token".
        AuthManager.saveSession(token ?: "local_token", updatedProfile)
        Result.success(updatedProfile)
    } catch (e: Exception) {
        // On failure the edit is still applied to the in-memory user
        val currentProfile = AuthManager._currentUser.value
        val updatedProfile = currentProfile?.copy(fullName = displayName, bio = bio, email = email, phone = phone)
            ?: UserProfile(fullName = displayName, bio = bio, email = email, phone = phone)
        // Only the in-memory user is replaced here; saveSession is not called, so the stored token
        // stays as it was.
        AuthManager._currentUser.value = updatedProfile
        Result.success(updatedProfile)
    }
}
