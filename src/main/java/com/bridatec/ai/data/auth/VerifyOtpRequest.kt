/*
 * Posts the destination and the entered code as JSON to the auth endpoint's verify_otp action and
 * reads the JSON reply. On success it stores the returned token and profile through
 * AuthManager.saveSession, then returns the profile. Any other outcome, including thrown I/O or
 * parse errors, comes back as Result.failure and is never thrown.
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserProfile

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import kotlin.io.readText
import kotlin.io.use
import kotlin.text.Charsets

import org.json.JSONObject

suspend fun verifyOtpRequest(destination: String, codeStr: String): Result<UserProfile> {
    return try {
        val url = URL("${ApiConfig.baseUrl}/auth.php?action=verify_otp")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.doInput = true
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        conn.setRequestProperty("Content-Type", "application/json")
        // Headers must be set here, before the output stream is opened, because HttpURLConnection
        // rejects request properties once connected.
        AuthManager.applySecurityHeaders(conn)

        val payload = JSONObject().apply {
            put("destination", destination)
            put("code", codeStr)
        }
        OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
            writer.write(payload.toString())
            writer.flush()
        }

        val code = conn.responseCode
        // Non-2xx responses deliver their JSON body on the error stream
        val responseStream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val responseText = BufferedReader(InputStreamReader(responseStream)).use { it.readText() }
        val json = JSONObject(responseText)

        // A missing "success" field counts as failure.
        if (json.optBoolean("success", false)) {
            // getString and getJSONObject throw if the key is absent, so a success reply without
            // them ends in the catch block.
            val jwt = json.getString("token")
            val userObj = json.getJSONObject("user")
            val profile = UserProfile(
                userObj.optString("id", ""),
                userObj.optString("display_name", "User"),
                userObj.optString("email", ""),
                userObj.optString("phone", "")
            )
            AuthManager.saveSession(jwt, profile)
            Result.success(profile)
        } else {
            Result.failure(Exception(json.optString("error", "Invalid or expired OTP code.")))
        }
    } catch (e: Exception) {
        // Exceptions without a message fall back to the network hint.
        Result.failure(Exception(e.message ?: "Verification failed. Please check your network connection and try again."))
    }
}
