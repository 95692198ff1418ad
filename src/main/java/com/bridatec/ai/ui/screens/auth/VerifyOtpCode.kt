/*
 * Checks a code against AuthManager and reports progress and outcome through callbacks supplied by
 * the caller. The verifying flag is set before the call and cleared in finally on every path. On
 * success the code sets verified and then runs the success callback. A failed Result or a thrown
 * exception shows a toast instead.
 */
package com.bridatec.ai.ui.screens.auth

import android.content.Context
import android.widget.Toast

import com.bridatec.ai.data.auth.AuthManager
import kotlin.coroutines.cancellation.CancellationException

suspend fun verifyOtpCode(
    destination: String,
    code: String,
    context: Context,
    setIsVerifying: (Boolean) -> Unit,
    onVerificationSuccess: () -> Unit,
    setIsVerified: (Boolean) -> Unit
) {
    setIsVerifying(true)
    try {
        val res = AuthManager.verifyOtp(destination, code)
        res.onSuccess {
            // Verified is set before the callback runs, so the flag stays true even if the
            // callback throws.
            setIsVerified(true)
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
        // A cancelled caller is not an error: the cancellation goes on up.
        if (e is CancellationException) throw e
        Toast.makeText(
            context,
            e.message ?: "Verification failed. Please try again.",
            Toast.LENGTH_SHORT
        ).show()
    } finally {
        setIsVerifying(false)
    }
}
