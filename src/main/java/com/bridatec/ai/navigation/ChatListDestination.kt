/*
 * Maps the chat-list screen's callbacks onto NavHostController calls and shares the same
 * ChatViewModel as the chat screens. Routes are checked in order: "back" pops, this screen's own
 * route is ignored, and any other route is navigated to single-top.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.chat.ChatListScreen
import com.bridatec.ai.ui.screens.chat.ChatViewModel

internal class ChatListDestination(
    private val viewModel: ChatViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ChatListScreen(
            viewModel = viewModel,
            onNavigateToChat = { chatId ->
                navController.navigate(Screen.Chat.createRoute(chatId)) {
                    // Clears the entries above the chat list but keeps the list itself, so going
                    // back from the opened chat returns here.
                    popUpTo(Screen.ChatList.route) { inclusive = false }
                }
            },
            onNavigate = { route ->
                when {
                    route == "back" -> navController.popBackStack()
                    route == Screen.ChatList.route -> Unit
                    else -> navController.navigate(route) { launchSingleTop = true }
                }
            },
        )
    }
}
