/*
 * Registers a new account by POSTing the form fields as JSON to the auth endpoint on the IO
 * dispatcher, then maps the JSON reply to a RegisterResult. A success reply either asks for
 * verification, giving NeedsVerification, or carries a token and user that are saved through
 * AuthManager.saveSession before Success is returned. Any other reply gives Error with the
 * server's text, and any thrown exception gives an Error prefixed "Network error".
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserProfile
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun registerRequest(
    email: String,
    name: String,
    phone: String,
    dob: String,
    gender: String,
    country: String,
    pass: String
): AuthManager.RegisterResult = withContext(Dispatchers.IO) {
    try {
        val url = URL("${ApiConfig.baseUrl}/auth.php?action=register")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.doInput = true
        conn.connectTimeout = 12000
        conn.readTimeout = 12000
        conn.setRequestProperty("Content-Type", "application/json")
        // Headers must be set before outputStream is opened, because request properties cannot
        // change once the connection is connected.
        AuthManager.applySecurityHeaders(conn)

        val creds = JSONObject().apply {
            put("email", email)
            put("phone", phone)
            put("password", pass)
            put("name", name)
            // The name is sent under both "name" and "display_name".
            put("display_name", name)
            put("dob", dob)
            put("gender", gender)
            put("country", country)
        }

        OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { 
            it.write(creds.toString())
            it.flush()
        }

        val code = conn.responseCode
        // Non-2xx replies are read from errorStream so the server's JSON error body still reaches
        // the success check below.
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val text = BufferedReader(InputStreamReader(stream)).use { it.readText() }
        // A body that is not a JSON object makes the constructor throw, and the catch reports it
        // as a network error.
        val json = JSONObject(text)

        if (json.optBoolean("success", false)) {
            if (json.optBoolean("needs_verification", false)) {
                val destination = json.optString("destination", email)
                val message = json.optString("message", "Verification code sent to your email. Please enter it to activate your account.")
                return@withContext AuthManager.RegisterResult.NeedsVerification(destination, message)
            }
            // Auto-login successful if registration doesn't need verification
            val token = json.optString("token", "")
            // Each profile field takes the server's user value and falls back to the submitted
            // one, so a reply without "user" still builds a profile, with an empty id; a missing
            // token is saved as an empty string.
            val user = json.optJSONObject("user")
            
            val profile = UserProfile(
                id = user?.optString("id", "") ?: "",
                fullName = user?.optString("display_name", name) ?: name,
                email = user?.optString("email", email) ?: email,
                phone = user?.optString("phone", phone) ?: phone,
                dob = user?.optString("dob", dob) ?: dob,
                gender = user?.optString("gender", gender) ?: gender,
                country = user?.optString("country", country) ?: country
            )
            
            AuthManager.saveSession(token, profile)
            AuthManager.RegisterResult.Success(profile)
        } else {
            AuthManager.RegisterResult.Error(json.optString("error", "Registration failed."))
        }
    } catch (e: Exception) {
        AuthManager.RegisterResult.Error("Network error: ${e.message ?: "Failed to connect to authentication server."}")
    }
}
