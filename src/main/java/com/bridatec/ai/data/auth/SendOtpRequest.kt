/*
 * Asks the server to send a verification code to a destination by POSTing it as JSON on the IO
 * dispatcher, and returns the server's message as a successful Result. A missing or false success
 * flag, a body that is not JSON, or a connection error each become a failed Result holding the
 * server's error text or the exception message.
 */
package com.bridatec.ai.data.auth

import com.bridatec.ai.data.api.ApiConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun sendOtpRequest(destination: String): Result<String> = withContext(Dispatchers.IO) {
    try {
        val url = URL("${ApiConfig.baseUrl}/auth.php?action=send_otp")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.doInput = true
        conn.connectTimeout = 12000
        conn.readTimeout = 12000
        conn.setRequestProperty("Content-Type", "application/json")
        AuthManager.applySecurityHeaders(conn)

        val creds = JSONObject().apply { put("destination", destination) }

        OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { 
            it.write(creds.toString())
            it.flush()
        }

        val code = conn.responseCode
        // Non-2xx replies are read from errorStream so the server's JSON error reaches the success
        // check.
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val text = BufferedReader(InputStreamReader(stream)).use { it.readText() }
        val json = JSONObject(text)

        if (json.optBoolean("success", false)) {
            Result.success(json.optString("message", "Verification code sent."))
        } else {
            Result.failure(Exception(json.optString("error", "Failed to send code.")))
        }
    } catch (e: Exception) {
        // Unlike registerRequest, the exception message is passed through without a prefix.
        Result.failure(Exception(e.message ?: "Failed to connect to verification server."))
    }
}
