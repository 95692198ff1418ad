package com.bridatec.ai.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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

/**
 * Hosts every screen of the app. One ChatViewModel is shared by the chat, chat list and archived
 * screens, so they all read the same state. Callers can pass a different start destination or
 * controller.
 */
@Composable
fun AppNavigation(
    viewModel: ChatViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = Screen.Splash.route
) {
    // Exit fades finish in 200 ms, 40 ms before the 240 ms enter fades, so the outgoing screen
    // clears first.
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
                    val destination = if (AuthManager.isLoggedIn()) {
                        Screen.ChatList.route
                    } else {
                        Screen.Login.route
                    }
                    navController.navigate(destination) {
                        // Removes Splash from the back stack, so Back from the next screen leaves
                        // the app instead of replaying the splash.
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                }
            )
        }

        composable(Screen.Login.route) {
            LoginScreen(
                onNavigateSignup = {
                    navController.navigate(Screen.Signup.route) {
                        // Repeated taps reuse the top entry instead of stacking duplicates.
                        launchSingleTop = true
                    }
                },
                onLoginSuccess = {
                    navController.navigate(Screen.ChatList.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                },
                onNavigateVerify = { email ->
                    navController.navigate(Screen.OtpVerification.createRoute(email)) {
                        launchSingleTop = true
                    }
                }
            )
        }

        composable(Screen.Signup.route) {
            SignupScreen(
                onNavigateLogin = {
                    navController.popBackStack(Screen.Login.route, inclusive = false)
                },
                onNavigateVerify = { email ->
                    navController.navigate(Screen.OtpVerification.createRoute(email)) {
                        launchSingleTop = true
                    }
                }
            )
        }

        composable(
            route = Screen.OtpVerification.route,
            arguments = listOf(navArgument("destination") { type = NavType.StringType })
        ) {
            OtpScreen(
                onVerifySuccess = {
                    navController.navigate(Screen.ChatList.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                },
                onBackToLogin = {
                    navController.popBackStack(Screen.Signup.route, inclusive = false)
                }
            )
        }

        composable(
            route = Screen.Chat.route,
            arguments = listOf(navArgument("chatId") {
                type = NavType.StringType
                // Used when the Chat route is reached without a chatId.
                defaultValue = "chat_001"
            })
        ) {
            // Each destination collects the shared state on its own, so changes made on one screen
            // show up on the others.
            val uiState by viewModel.uiState.collectAsState()
            ChatScreen(
                uiState = uiState,
                onInputChanged = viewModel::onInputChanged,
                onSendMessage = viewModel::sendMessage,
                onStopGeneration = viewModel::stopGeneration,
                onNewChat = viewModel::createNewChat,
                onSwitchChat = viewModel::switchToChat,
                onNavigate = { route ->
                    navController.navigate(route) {
                        launchSingleTop = true
                    }
                },
                onRetry = viewModel::retryMessage,
                onCopyMessage = viewModel::copyMessage,
                onDeleteChat = viewModel::deleteChat,
                onToggleBookmark = viewModel::toggleBookmark,
                availableModels = viewModel.availableModels,
                onChangeModel = viewModel::changeModel,
                onChangePersonality = viewModel::changePersonality
            )
        }

        composable(Screen.ChatList.route) {
            val uiState by viewModel.uiState.collectAsState()
            ChatListScreen(
                uiState = uiState,
                onNewChat = {
                    val newId = viewModel.createNewChat()
                    navController.navigate(Screen.Chat.createRoute(newId)) {
                        launchSingleTop = true
                    }
                },
                onOpenChat = { chatId ->
                    navController.navigate(Screen.Chat.createRoute(chatId)) {
                        launchSingleTop = true
                    }
                },
                onSettings = {
                    navController.navigate(Screen.Settings.route)
                },
                onArchived = {
                    navController.navigate(Screen.ArchivedChats.route)
                },
                onRename = { chatId, newName -> viewModel.renameChat(chatId, newName) },
                onArchiveChat = { chatId -> viewModel.archiveChat(chatId) },
                onDeleteChat = { chatId -> viewModel.deleteChat(chatId) },
                onPinChat = { chatId -> viewModel.pinChat(chatId) }
            )
        }

        composable(Screen.ArchivedChats.route) {
            val uiState by viewModel.uiState.collectAsState()
            // The archived view reuses the list screen with the same state. Here "new chat"
            // returns to the previous screen, and the archive action does nothing because this is
            // already the archive.
            ChatListScreen(
                uiState = uiState,
                onNewChat = {
                    navController.popBackStack()
                },
                onOpenChat = { chatId ->
                    navController.navigate(Screen.Chat.createRoute(chatId)) {
                        launchSingleTop = true
                    }
                },
                onSettings = {
                    navController.navigate(Screen.Settings.route)
                },
                onArchived = {},
                onRename = { chatId, newName -> viewModel.renameChat(chatId, newName) },
                onArchiveChat = { chatId -> viewModel.archiveChat(chatId) },
                onDeleteChat = { chatId -> viewModel.deleteChat(chatId) },
                onPinChat = { chatId -> viewModel.pinChat(chatId) }
            )
        }

        composable(Screen.Settings.route) {
            SettingsScreen(onNavigate = { route ->
                when (route) {
                    "back" -> navController.popBackStack()
                    // "back" is a sentinel value from SettingsScreen. Its own route is ignored so
                    // the screen never stacks on top of itself.
                    Screen.Settings.route -> {}
                    else -> navController.navigate(route) {
                        launchSingleTop = true
                    }
                }
            })
        }


        composable(Screen.ProfileSettings.route) {
            ProfileScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.MemorySettings.route) {
            MemoryScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.AboutUs.route) {
            AboutScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.RefundPolicy.route) {
            RefundPolicyScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.PrivacyPolicy.route) {
            PrivacyPolicyScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.TermsOfService.route) {
            TermsOfServiceScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.DataSafety.route) {
            DataSafetyScreen(onBack = { navController.popBackStack() })
        }

        composable(Screen.AiSafetyPolicy.route) {
            AiSafetyPolicyScreen(onBack = { navController.popBackStack() })
        }
    }
}
