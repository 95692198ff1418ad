/*
 * Builds the app's navigation graph: a NavHost that starts at the splash route unless another
 * start is passed, and maps each route to its screen. The splash step checks AuthManager's login
 * state to choose between the chat list and login. The chat, chat list and archived chats screens
 * share the single ChatViewModel passed in, while the other screens get only the
 * NavHostController. Routes that take arguments declare them here so each screen can read them
 * from its back stack entry.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import com.bridatec.ai.ui.screens.settings.SettingsScreen
import com.bridatec.ai.ui.screens.splash.AnimatedSplashScreen

@Composable
fun AppNavigation(
    viewModel: ChatViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = Screen.Splash.route
) {
    // Every route uses the same fades: 240 ms in and 200 ms out, for both forward navigation and
    // pops, so going back looks the same as going forward.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        enterTransition = { fadeIn(tween(240)) },
        exitTransition = { fadeOut(tween(200)) },
        popEnterTransition = { fadeIn(tween(240)) },
        popExitTransition = { fadeOut(tween(200)) }
    ) {
        composable(Screen.Splash.route) {
            AnimatedSplashScreen(
                onSplashComplete = {
                    val destination = if (AuthManager.isLoggedIn) {
                        Screen.ChatList.route
                    } else {
                        Screen.Login.route
                    }
                    navController.navigate(destination) {
                        // Removing the splash itself means Back from the chat list or login leaves
                        // the app instead of replaying the splash.
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                }
            )
        }

        composable(Screen.Login.route) { LoginScreenDestination(navController)(this, it) }
        composable(Screen.Signup.route) { SignupScreenDestination(navController)(this, it) }
        // The destination is declared as a string argument, so the OTP screen can read it by that
        // name from its back stack entry.
        composable(
            route = Screen.OtpVerification.route,
            arguments = listOf(navArgument("destination") { type = NavType.StringType })
        ) { OtpVerificationDestination(navController)(this, it) }

        composable(
            route = Screen.Chat.route,
            arguments = listOf(navArgument("chatId") {
                type = NavType.StringType
                // Used when the Chat route is reached without a chatId: ChatScreen reads an empty
                // id as "no chat chosen yet" and creates the chat on the first message.
                defaultValue = ""
            })
        ) { ChatDestination(viewModel, navController)(this, it) }
        composable(Screen.ChatList.route) { ChatListDestination(viewModel, navController)(this, it) }
        composable(Screen.ArchivedChats.route) { ArchivedChatsDestination(viewModel, navController)(this, it) }

        composable(Screen.Settings.route) {
            // Settings reports navigation as route strings. "back" pops one screen. Its own route
            // is ignored, so picking Settings again does nothing. Any other route is pushed with
            // launchSingleTop, so repeated taps do not stack copies of the same screen.
            SettingsScreen(onNavigate = { route ->
                when (route) {
                    "back" -> navController.popBackStack()
                    Screen.Settings.route -> {}
                    else -> navController.navigate(route) {
                        launchSingleTop = true
                        // Sign-out opens Login with nothing left behind it to go back to.
                        if (route == Screen.Login.route) popUpTo(0) { inclusive = true }
                    }
                }
            })
        }


        // Each remaining route builds a destination object around navController and calls its
        // invoke with the back stack entry.
        composable(Screen.ProfileSettings.route) { with(AppNavigationProfileSettingsDestination(navController)) { invoke(it) } }
        composable(Screen.MemorySettings.route) { with(AppNavigationMemorySettingsDestination(navController)) { invoke(it) } }
        composable(Screen.AboutUs.route) { with(AppNavigationAboutUsDestination(navController)) { invoke(it) } }
        composable(Screen.RefundPolicy.route) { with(AppNavigationRefundPolicyDestination(navController)) { invoke(it) } }
        composable(Screen.PrivacyPolicy.route) { with(AppNavigationPrivacyPolicyDestination(navController)) { invoke(it) } }
        composable(Screen.TermsOfService.route) { with(AppNavigationTermsOfServiceDestination(navController)) { invoke(it) } }
        composable(Screen.DataSafety.route) { with(AppNavigationDataSafetyDestination(navController)) { invoke(it) } }
        composable(Screen.AiSafetyPolicy.route) { with(AppNavigationAiSafetyPolicyDestination(navController)) { invoke(it) } }
    }
}
