package com.bridatec.ai.ui.screens.auth

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.bridatec.ai.data.auth.AuthManager

suspend fun verifyOtpCode(
    destination: String,
    codeToVerify: String,
    context: Context,
    isVerifying: MutableState<Boolean>,
    onVerificationSuccess: () -> Unit,
    isVerified: MutableState<Boolean>
) {
    // Set before the call; the finally block clears it on every exit path, including thrown
    // exceptions.
    isVerifying.value = true
    try {
        val res = AuthManager.verifyOtp(destination, codeToVerify)
        res.onSuccess {
            // Set before the callback runs, so the callback already sees the verified state.
            isVerified.value = true
            onVerificationSuccess()
        }
        res.onFailure {
            Toast.makeText(
                context,
                it.message ?: "Invalid or expired verification code",
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        // Reached for exceptions thrown outside the Result, such as from onVerificationSuccess.
        Toast.makeText(
            context,
            e.message ?: "Verification failed. Please try again.",
            Toast.LENGTH_SHORT
        ).show()
    } finally {
        isVerifying.value = false
    }
}
