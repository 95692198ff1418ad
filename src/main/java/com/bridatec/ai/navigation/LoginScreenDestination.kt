/*
 * Shows the login screen as a navigation destination and turns its three outcomes into calls on
 * the shared NavHostController. Each callback is remembered with the controller as its key, so
 * recomposition hands LoginScreen the same lambda objects until the controller changes.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.auth.LoginScreen

internal class LoginScreenDestination(
    private val navController: NavHostController,
) : ComposableDestination {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onLoginSuccess = remember(navController) {
            {
                navController.navigate(Screen.ChatList.route) {
                    // Removing Login itself from the back stack means Back from ChatList leaves
                    // the app instead of reopening the login form.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
                Unit
            }
        }
        val onSignupClick = remember(navController) {
            {
                // Signup is pushed on top and Login stays below it.
                navController.navigate(Screen.Signup.route)
                Unit
            }
        }
        val onOtpRequired = remember(navController) {
            { destination: String ->
                navController.navigate(Screen.OtpVerification.createRoute(destination))
                Unit
            }
        }

        LoginScreen(
            onLoginSuccess = onLoginSuccess,
            onNavigateToSignup = onSignupClick,
            onNavigateToOtp = onOtpRequired,
        )
    }
}
