/*
 * Maps the archived-chats screen's callbacks onto NavHostController calls and passes the shared
 * ChatViewModel through unchanged. Opening a chat pushes that chat's route. Any other route pops
 * on "back", is dropped when it names this screen, or is navigated to.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.chat.ArchivedChatsScreen
import com.bridatec.ai.ui.screens.chat.ChatViewModel

internal class ArchivedChatsDestination(
    private val viewModel: ChatViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ArchivedChatsScreen(
            viewModel = viewModel,
            onNavigateToChat = { chatId ->
                navController.navigate(Screen.Chat.createRoute(chatId))
            },
            onNavigate = { route ->
                if (route == "back") navController.popBackStack()
                else if (route != Screen.ArchivedChats.route) {
                    // Single-top stops a route that is already on top from being pushed a second
                    // time.
                    navController.navigate(route) { launchSingleTop = true }
                }
            },
        )
    }
}
