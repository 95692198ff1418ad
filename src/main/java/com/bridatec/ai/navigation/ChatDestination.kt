package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.chat.ChatScreen
import com.bridatec.ai.ui.screens.chat.ChatViewModel

/**
 * Wraps the chat screen, using the shared ChatViewModel.
 */
internal class ChatDestination(
    private val viewModel: ChatViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no chatId argument the screen opens with no chat chosen; the first message creates one.
        val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
        ChatScreen(
            chatId = chatId,
            viewModel = viewModel,
            onNavigateBack = {
                // With nowhere to go back to, open the chat list
                if (!navController.popBackStack()) {
                    navController.navigate(Screen.ChatList.route)
                }
            },
            onNavigateToSettings = { navController.navigate(Screen.Settings.route) },
            onNavigateToChatList = {
                navController.navigate(Screen.ChatList.route) {
                    // Inclusive pop removes the existing list entry and everything above it, so
                    // the stack ends with one fresh list instead of a duplicate.
                    popUpTo(Screen.ChatList.route) { inclusive = true }
                }
            },
            onNavigateToMemorySettings = { navController.navigate(Screen.MemorySettings.route) },
        )
    }
}
