/*
 * Shows a fixed terms page of four numbered section cards in a padded column inside PolicyPage,
 * which owns the header and calls onNavigateBack. Apart from the theme colors it reads no state.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveTheme

/** A static page in PrivacyPolicyScreen's form. */
@Composable
fun TermsOfServiceScreen(onNavigateBack: () -> Unit) {
    // Taken once per composition and handed to each of the four cards.
    val colors = NotLiveTheme.colors
    PolicyPage(title = "Terms of Service", subtitle = "Not-Live AI", onNavigateBack = onNavigateBack) {
        // The 14 dp spacing sits only between cards; the outer padding is 20 dp at the sides and 8
        // dp at the top and bottom.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // All texts are literal strings rather than string resources, so they read the same in
            // every locale. The minimum age in this section is set only here.
            PolicySectionCard(
                icon = Icons.Rounded.Gavel,
                title = "1. Using Not-Live AI",
                content = "By using Not-Live AI you agree to these terms. You must be at least 13 years old to use the app.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Person,
                title = "2. Your Account",
                content = "Keep your sign-in details private. You are responsible for what is done with your account.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Block,
                title = "3. Acceptable Use",
                content = "Do not use the app to break the law, to harm others, or to create harmful content. Accounts that do may be suspended.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Info,
                title = "4. AI Replies",
                content = "Replies are written by AI and may be wrong or incomplete. Do not rely on them for medical, legal or financial decisions.",
                colors = colors
            )
        }
    }
}
