/*
 * Shows a fixed About page as four icon cards, stacked in a padded column inside the shared
 * PolicyPage frame, which also receives the back callback. There is no state and no data loading;
 * the theme colours are read once and passed to each card.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveTheme

/** A static page in PrivacyPolicyScreen's form. */
@Composable
fun AboutUsScreen(onNavigateBack: () -> Unit) {
    // Read once here and handed down, so every card in this composition uses the same palette.
    val colors = NotLiveTheme.colors
    PolicyPage(title = "About Us", subtitle = "Not-Live AI", onNavigateBack = onNavigateBack) {
        // The 14 dp spacing separates the cards, and the 20 dp horizontal padding matches the
        // column on the AI safety page.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            PolicySectionCard(
                icon = Icons.Rounded.Info,
                title = "What Not-Live AI Is",
                content = "Not-Live AI is a chat app for talking with AI assistants. You can type or speak your questions and come back to your chats later.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Psychology,
                title = "How It Works",
                content = "Your messages are sent over an encrypted connection to produce replies. Replies are written by AI and can be wrong, so check anything important.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Lock,
                title = "Your Privacy",
                content = "We do not sell your personal data. The Privacy Policy explains what we collect and why.",
                colors = colors
            )
            // This card points to the Privacy Policy instead of giving contact details itself.
            PolicySectionCard(
                icon = Icons.Rounded.Email,
                title = "Contact",
                content = "For questions or feedback, use the contact details in the Privacy Policy.",
                colors = colors
            )
        }
    }
}
