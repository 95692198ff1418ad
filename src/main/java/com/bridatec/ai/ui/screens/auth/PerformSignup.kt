/*
 * Registers an account through AuthManager and turns each result into a toast, plus a navigation
 * callback for the verification and success results. The loading flag is set before the call and
 * cleared in finally. It therefore resets after every result, every exception and cancellation.
 */
package com.bridatec.ai.ui.screens.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.bridatec.ai.data.auth.AuthManager
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun performSignup(
    email: String,
    password: String,
    fullName: String,
    dob: String,
    gender: String,
    country: String,
    onNavigateToOtp: (String) -> Unit,
    onSignupSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    context: Context
) {
    isLoading.value = true
    try {
        val result = AuthManager.register(
            email = email.trim(),
            pass = password,
            name = fullName.trim(),
            dob = dob.trim(),
            gender = gender.trim(),
            country = country.trim()
        )
        when (result) {
            is AuthManager.RegisterResult.NeedsVerification -> {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                onNavigateToOtp(result.destination)
            }
            is AuthManager.RegisterResult.Success -> {
                Toast.makeText(context, "Welcome to Not-Live AI, ${result.profile.fullName}!", Toast.LENGTH_SHORT).show()
                onSignupSuccess()
            }
            is AuthManager.RegisterResult.Error -> {
                // An error result only shows its message. No callback runs, so the user can try
                // again from the same screen.
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            }
        }
    } catch (e: Exception) {
        // A cancelled caller is not an error: the cancellation goes on up.
        if (e is CancellationException) throw e
        Toast.makeText(context, e.message ?: "Registration encountered an error. Please try again.", Toast.LENGTH_LONG).show()
    } finally {
        isLoading.value = false
    }
}
