/*
 * Builds a static privacy policy page in Compose. PrivacyPolicyScreen hands a title, a subtitle,
 * the back callback and a block of cards to PolicyPage. PolicyPage draws the gradient background,
 * the system-bar insets, the header with its back button, and a scrolling column, then runs that
 * block inside the column. The block is one tinted summary card followed by numbered
 * PolicySectionCard entries. Apart from the scroll position that PolicyPage remembers, nothing
 * here holds state, and the back button is the only way out to the caller.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Storage
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.GlassGradients
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.NotLiveTheme

/**
 * Stateless screen. onNavigateBack is passed unchanged to the header button in PolicyPage, so the
 * caller decides what going back does.
 */
@Composable
fun PrivacyPolicyScreen(
    onNavigateBack: () -> Unit
) {
    // Read once here and passed into every PolicySectionCard and the summary card; PolicyPage
    // reads its own copy from the same theme.
    val colors = NotLiveTheme.colors

    // The trailing lambda runs as ColumnScope content inside PolicyPage's scrolling Column, below
    // the header. Because that column scrolls vertically, its children get unbounded height, so
    // nothing in this block should try to fill the available height.
    PolicyPage(title = "Privacy Policy", subtitle = "Google Play Compliant • Example Labs", onNavigateBack = onNavigateBack) {
        // Summary Card
        GlassCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            backgroundColor = colors.cyanGlow.copy(alpha = 0.08f)
        ) {
            // The 18dp inner padding matches PolicySectionCard's, so the summary text lines up
            // with the section text below it.
            Column(modifier = Modifier.fillMaxWidth().padding(18.dp)) {
                // A small spaced-out uppercase label that sits above the summary paragraph.
                Text(
                    text = "OUR COMMITMENT TO YOUR PRIVACY",
                    color = colors.cyanGlow,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The 13sp size with 19sp line height is the same body style used in each section
                // card.
                Text(
                    text = "Not-Live AI is engineered and maintained by Example Labs. We respect your digital dignity and personal autonomy. We do not sell your personal data or train public foundation models on your private conversations.",
                    color = colors.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
            }
        }

        // This 14dp gap equals the spacing between section cards, so the summary-to-first-section
        // gap looks like every other gap.
        Spacer(modifier = Modifier.height(14.dp))

        // Content Sections
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each content string joins its bullets with "\n" through string concatenation. Text
            // renders each newline as a line break, and the bullets are plain characters, not a
            // list layout.
            PolicySectionCard(
                icon = Icons.Rounded.Storage,
                title = "1. Information We Collect",
                content = "• Account Details: Name, email address, and optional phone number provided during account registration to securely authenticate and synchronize your sessions.\n" +
                        "• Conversation Data: Text messages and optional audio queries sent to Not-Live AI to generate contextual, accurate responses.\n" +
                        "• Audio Streams: During real-time voice mode, microphone audio is converted to text ephemerally using on-device and high-speed secure speech processors. Raw audio is never stored or recorded.\n" +
                        "• Diagnostic Logs: Anonymized system crash reports and performance telemetry to improve application reliability.",
                colors = colors
            )

            // Same structure as the card above: one bullet per line, separated by explicit
            // newlines.
            PolicySectionCard(
                icon = Icons.Rounded.Psychology,
                title = "2. How We Process AI Data",
                content = "• Query Execution: Messages you submit are transmitted through encrypted channels solely to fulfill your prompts.\n" +
                        "• Zero Model Training on Private Data: Your private queries and conversations are strictly isolated and are never used to train or fine-tune public foundation AI models without explicit opt-in.\n" +
                        "• Zero Third-Party Advertising: We do not license, rent, or sell your personal data or conversations to data brokers or advertising networks.",
                colors = colors
            )

            // Only the icon, the title and the text change from card to card; layout and styling
            // all come from PolicySectionCard.
            PolicySectionCard(
                icon = Icons.Rounded.Lock,
                title = "3. Security & Data Protection",
                content = "• Strict TLS Encryption: All network communication is enforced with TLS 1.3 encryption in transit.\n" +
                        "• Encrypted Local Storage: Cached conversations and personal memories stored on your device are protected using Android security sandboxing.\n" +
                        "• Access Controls: Robust token-based authentication ensures only you can access your conversation history.",
                colors = colors
            )

            PolicySectionCard(
                icon = Icons.Rounded.DeleteForever,
                title = "4. Your Rights & Data Deletion",
                content = "• Direct Account & Data Purge: In compliance with Google Play User Data policies and GDPR/CCPA regulations, you can permanently delete your account and all associated records directly from Settings > Data Safety or Profile > Delete Account.\n" +
                        "• Instant Deletion: Deleting your account irreversibly purges your profile, conversation history, and memories from our servers.",
                colors = colors
            )

            // The Security icon is used here and again on the last card, so two sections share the
            // same glyph.
            PolicySectionCard(
                icon = Icons.Rounded.Security,
                title = "5. International Legal Compliance",
                content = "• India (DPDPA 2023 & IT Rules 2021): You have the right to grievance redressal, consent withdrawal, and erasure. Our designated Grievance Officer responds within 48 hours.\n" +
                        "• European Union & UK (GDPR & EU AI Act Art. 50): Data processing is based on contractual necessity (Art. 6) to deliver AI reasoning. You retain full rights of access, rectification, erasure (Art. 17), and data portability. All outputs are explicitly disclosed as synthetic AI outputs.\n" +
                        "• United States (CCPA/CPRA): We do not sell or share personal data or chat queries for cross-context behavioral advertising (0 third-party brokers).\n" +
                        "• Brazil (LGPD): Brazilian data subjects retain complete rights under Law 13,709/2018.",
                colors = colors
            )

            // A single paragraph with no newlines, so it wraps as ordinary running text.
            PolicySectionCard(
                icon = Icons.Rounded.Shield,
                title = "6. Children's Privacy (COPPA)",
                content = "Not-Live AI is not directed to children under 13 years of age. We do not knowingly collect personal identifiable information from children under 13. If you believe a child has provided us personal data, contact us for immediate removal.",
                colors = colors
            )

            // Every line, including the web and email entries, is plain text in one Text. Nothing
            // here is tappable or opens an app.
            PolicySectionCard(
                icon = Icons.Rounded.Security,
                title = "7. Developer & Grievance Officer",
                content = "Data Controller: Example Labs\n" +
                        "Founder & Grievance Officer: Alex Doe\n" +
                        "Office Address: Sample City, Sample State\n" +
                        "Official Email: info@examplelabs.example\n" +
                        "Phone / WhatsApp: +00 00000 00000\n" +
                        "Agency Website: https://examplelabs.example/\n" +
                        "Instagram: @examplelabs\n" +
                        "Application: Not-Live AI (https://app.example)\n" +
                        "Effective Date: November 2026",
                colors = colors
            )
        }
    }
}

/**
 * Stateless card. colors comes in as a parameter instead of being read from the theme inside. The
 * card fills the width, and its horizontal margin comes from the parent column's padding.
 */
@Composable
internal fun PolicySectionCard(
    icon: ImageVector,
    title: String,
    content: String,
    colors: com.bridatec.ai.ui.theme.NotLiveColors
) {
    GlassCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        // 18dp of padding on all sides inside the glass card, for both the header row and the body
        // text.
        Column(modifier = Modifier.fillMaxWidth().padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 34dp circle with a 12% alpha tint. The 18dp icon is centred in it, which
                // leaves (34 − 18) / 2 = 8dp of tint on each side.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(colors.cyanGlow.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription makes accessibility services skip the icon, so
                    // they read only the title next to it.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = colors.cyanGlow
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // No maxLines is set, so a long title wraps inside the space the Row has left
                // after the icon and the spacer.
                Text(
                    text = title,
                    color = colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The 10dp gap separates the icon-and-title row from the body text.
            Spacer(modifier = Modifier.height(10.dp))
            // The body keeps every newline in content, so multi-bullet sections show one bullet
            // per line.
            Text(
                text = content,
                color = colors.textSecondary,
                fontSize = 13.sp,
                lineHeight = 19.sp
            )
        }
    }
}

/**
 * The background, header and scrolling column of PrivacyPolicyScreen and the other static pages of
 * the settings. [content] goes below the header.
 */
@Composable
internal fun PolicyPage(
    title: String,
    subtitle: String,
    onNavigateBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Used only for the header button tint and the header text; the page content gets its colors
    // from its caller.
    val colors = NotLiveTheme.colors

    // The gradient sits on the outer Box, so it stays fixed behind the column and does not scroll
    // with the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GlassGradients.backgroundMesh)
    ) {
        // Modifier order matters here. The inset padding comes before verticalScroll, so scrolling
        // happens inside the area between the status bar and the navigation bar. The bottom
        // padding comes after verticalScroll, so those 36dp become extra scrollable space after
        // the last item. rememberScrollState is saveable, so the position survives recomposition
        // and configuration changes.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 36.dp)
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clip is applied before the background, so the 12% tint fills a 40dp circle
                // rather than a square. A tap calls onNavigateBack directly.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(colors.cyanGlow.copy(alpha = 0.12f))
                ) {
                    // The auto-mirrored arrow flips in right-to-left layouts, so it always points
                    // toward the leading edge.
                    Icon(
                        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = "Back",
                        tint = colors.textPrimary
                    )
                }
                Spacer(modifier = Modifier.width(14.dp))
                // The title and subtitle are stacked vertically and vertically centred against the
                // 40dp button by the Row's alignment.
                Column {
                    Text(
                        text = title,
                        color = colors.textPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The subtitle uses the accent color and a smaller medium weight, so it reads
                    // as a secondary line under the title.
                    Text(
                        text = subtitle,
                        color = colors.cyanGlow,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // The caller's block is invoked last, so its children follow the header in the same
            // scrolling column and share its bottom padding.
            content()
        }
    }
}
