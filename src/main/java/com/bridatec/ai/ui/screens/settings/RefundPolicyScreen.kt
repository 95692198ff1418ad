/*
 * Renders a fixed refund page of four numbered section cards, each with an icon, a title and a
 * text, stacked inside PolicyPage. PolicyPage supplies the header and the back action. Nothing is
 * loaded or stored.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveTheme

/** A static page in PrivacyPolicyScreen's form. */
@Composable
fun RefundPolicyScreen(onNavigateBack: () -> Unit) {
    // Read once in composition and passed to every card as an explicit parameter.
    val colors = NotLiveTheme.colors
    PolicyPage(title = "Refund Policy", subtitle = "Not-Live AI", onNavigateBack = onNavigateBack) {
        // Pads the column 20 dp at the sides and 8 dp above and below. spacedBy puts 14 dp only
        // between neighbouring cards, not before the first or after the last.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The section numbers are part of the literal titles, so adding or removing a card
            // means renumbering the later titles by hand.
            PolicySectionCard(
                icon = Icons.Rounded.Payments,
                title = "1. Purchases",
                content = "Any paid plan for Not-Live AI is bought and billed through the app store you installed the app from.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Refresh,
                title = "2. Refund Requests",
                content = "Refunds follow the store's refund rules. To ask for one, use the store's refund option for your purchase.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Cancel,
                title = "3. Cancelling",
                content = "You can cancel a subscription at any time in your store account. You keep access until the end of the period already paid.",
                colors = colors
            )
            PolicySectionCard(
                icon = Icons.Rounded.Email,
                title = "4. Questions",
                content = "If something went wrong with a purchase, contact us using the details in the Privacy Policy.",
                colors = colors
            )
        }
    }
}
