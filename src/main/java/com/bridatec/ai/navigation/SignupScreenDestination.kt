/*
 * Shows the signup screen as a navigation destination and maps each of its five callbacks to a
 * navigation call on the shared controller. A finished signup and the switch to login both pop up
 * to and including Login. The OTP route and the two legal pages are pushed on top, so Back returns
 * here. Every callback is remembered with navController as its key, so SignupScreen keeps the same
 * lambdas across recompositions.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.auth.SignupScreen

internal class SignupScreenDestination(
    private val navController: NavHostController,
) : ComposableDestination {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onSignupSuccess = remember(navController) {
            {
                navController.navigate(Screen.ChatList.route) {
                    // Login and Signup are dropped so Back from ChatList cannot reopen either form.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
                Unit
            }
        }
        val onLoginClick = remember(navController) {
            {
                navController.navigate(Screen.Login.route) {
                    // Popping Signup and the Login below it before showing Login keeps switching
                    // between the two screens from piling up copies on the back stack.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
                Unit
            }
        }
        val onOtpRequired = remember(navController) {
            { destination: String ->
                navController.navigate(Screen.OtpVerification.createRoute(destination))
                Unit
            }
        }
        val onPrivacyPolicyClick = remember(navController) {
            {
                // The privacy and terms pages are pushed without popping anything, so Back from
                // either one comes back to Signup.
                navController.navigate(Screen.PrivacyPolicy.route)
                Unit
            }
        }
        val onTermsClick = remember(navController) {
            {
                navController.navigate(Screen.TermsOfService.route)
                Unit
            }
        }

        SignupScreen(
            onSignupSuccess = onSignupSuccess,
            onNavigateToLogin = onLoginClick,
            onNeedsOtpVerification = onOtpRequired,
            onPrivacyPolicyClick = onPrivacyPolicyClick,
            onTermsClick = onTermsClick,
        )
    }
}
