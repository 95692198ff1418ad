/*
 * Reads the OTP destination from the back stack entry's arguments and shows the verification
 * screen for it. Success moves on to ChatList, and Back returns to whichever screen pushed this
 * one.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.auth.OtpVerificationScreen
import java.net.URLDecoder

internal class OtpVerificationDestination(
    private val navController: NavHostController,
) : ComposableDestination {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A null arguments bundle and a missing key both fall back to the fixed string, so
        // destination is never null.
        val rawDest = backStackEntry.arguments?.getString("destination") ?: "user@mail.example"
        // The route argument is URL-encoded; fall back to the raw value if decoding fails
        val destination = try {
            URLDecoder.decode(rawDest, "UTF-8")
        } catch (_: Exception) {
            rawDest
        }
        val onVerified = remember(navController) {
            {
                navController.navigate(Screen.ChatList.route) {
                    // When Login is on the back stack, this pops it and every entry above it, this
                    // OTP screen included, so Back from ChatList cannot reach any auth screen.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
                Unit
            }
        }
        val onBack = remember(navController) {
            {
                navController.popBackStack()
                // popBackStack returns a Boolean, and the explicit Unit keeps the lambda typed as
                // () -> Unit.
                Unit
            }
        }
        OtpVerificationScreen(
            destination = destination,
            onVerificationSuccess = onVerified,
            onNavigateBack = onBack,
        )
    }
}
