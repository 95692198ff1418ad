/*
 * Starts the app from a single Android entry point: onCreate gives the activity to the auth, chat
 * and theme singletons and only then builds the Compose tree.
 */
package com.bridatec.ai

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.repository.ChatRepository
import com.bridatec.ai.navigation.AppNavigation
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import com.bridatec.ai.ui.theme.NotLiveAITheme
import com.bridatec.ai.ui.theme.ThemeManager

/** The app's start: restores the session, the chats and the theme, then shows the screens. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AuthManager.init(this)
        ChatRepository.init(this)
        ThemeManager.init(this)
        setContent {
            NotLiveAITheme {
                // viewModel() resolves against this activity's ViewModelStore, so the
                // ChatViewModel outlives recreation such as rotation, while the init calls above
                // run again on every onCreate.
                AppNavigation(viewModel = viewModel<ChatViewModel>())
            }
        }
    }
}
