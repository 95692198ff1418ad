/*
 * Shows the AI safety text as four numbered cards inside the PolicyPage frame, laid out like the
 * About page as a padded, evenly spaced column of PolicySectionCard calls sharing one palette.
 * Nothing here holds state, and back navigation is handed to PolicyPage.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.HealthAndSafety
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveTheme

/** A static page in PrivacyPolicyScreen's form. */
@Composable
fun AiSafetyPolicyScreen(onNavigateBack: () -> Unit) {
    val colors = NotLiveTheme.colors
    PolicyPage(title = "AI Safety Policy", subtitle = "Not-Live AI", onNavigateBack = onNavigateBack) {
        // The same 20 dp padding and 14 dp spacing as the About page keep the two pages alike.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each number is part of its title string, so adding, removing or reordering cards
            // means renumbering these titles by hand.
            PolicySectionCard(
                icon = Icons.Rounded.SmartToy,
                title = "1. AI-Generated Replies",
                content = "Every reply in Not-Live AI is written by an AI model, not a person. It can be inaccurate, out of date or biased.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Shield,
                title = "2. Safety Limits",
                content = "The assistant is meant to decline requests for harmful, illegal or dangerous content.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.HealthAndSafety,
                title = "3. Use With Care",
                content = "AI replies are no substitute for professional advice. In an emergency, contact your local emergency services.",
                colors = colors
            )
            // This card only shows text and sends nothing itself, unlike the Report action on chat
            // messages.
            PolicySectionCard(
                icon = Icons.Rounded.Email,
                title = "4. Reporting Problems",
                content = "If a reply is harmful or offensive, contact us using the details in the Privacy Policy.",
                colors = colors
            )
        }
    }
}
