/*
 * Requests a new code for the destination through AuthManager and shows the result in a short
 * toast.
 */
package com.bridatec.ai.ui.screens.auth

import android.content.Context
import android.widget.Toast

import com.bridatec.ai.data.auth.AuthManager

suspend fun resendOtpCode(destination: String, context: Context) {
    val res = AuthManager.sendOtp(destination)
    res.onSuccess {
        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
    }
    res.onFailure {
        // When the failure has no message, fixed fallback text is shown.
        Toast.makeText(context, it.message ?: "Failed to resend code", Toast.LENGTH_SHORT).show()
    }
}
