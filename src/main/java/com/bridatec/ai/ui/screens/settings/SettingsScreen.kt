/*
 * Builds the settings hub: a scrolling column with a back header, an account card, a theme picker,
 * an about card and a sign-out button, with FloatingNavBar drawn over its bottom inside the same
 * Box. Every exit goes through the single onNavigate callback as a string, so the caller maps each
 * string to a destination. The theme picker keeps no local state: it reads ThemeManager.themeMode
 * and writes through setThemeMode, and the selection moves once that flow emits. SettingsRow is
 * the shared tappable line of the account and about cards.
 */
package com.bridatec.ai.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.R
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.navigation.Screen
import com.bridatec.ai.ui.components.FloatingNavBar
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassButtonVariant
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.AppThemeMode
import com.bridatec.ai.ui.theme.GlassGradients
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.ThemeManager

/**
 * The settings hub. onNavigate gets "back" to pop this screen, or the route of the page to open.
 */
@Composable
fun SettingsScreen(onNavigate: (String) -> Unit) {
    val colors = NotLiveTheme.colors
    // collectAsState recomposes the screen on every emission of themeMode, and that is what moves
    // the radio selection after a tap.
    val themeMode by ThemeManager.themeMode.collectAsState()
    // Read during composition and passed with each theme change, so setThemeMode gets the system's
    // dark setting as of the last recomposition.
    val isSystemDark = isSystemInDarkTheme()

    // The Box lets the nav bar overlay the scrolling column instead of taking layout space below
    // it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GlassGradients.backgroundMesh)
    ) {
        // The bottom padding keeps the last items clear of the floating nav bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 120.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clip comes before background so the tinted fill is drawn inside the circle; in
                // the other order the fill would be square.
                IconButton(
                    onClick = { onNavigate("back") },
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(colors.cyanGlow.copy(alpha = 0.12f))
                ) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back", tint = colors.textPrimary)
                }
                Spacer(Modifier.width(14.dp))
                // Resolved from string resources per locale, unlike literal labels such as
                // Account, Profile or Theme.
                Text(
                    text = stringResource(R.string.settings),
                    color = colors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            SectionTitle("Account", colors.textTertiary)
            GlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                Column {
                    // Each row forwards a route from Screen; the rows differ only in icon, label
                    // and target.
                    SettingsRow(Icons.Rounded.Person, "Profile", colors) { onNavigate(Screen.ProfileSettings.route) }
                    SettingsRow(Icons.Rounded.Psychology, "Memory", colors) { onNavigate(Screen.MemorySettings.route) }
                    SettingsRow(Icons.Rounded.Shield, "Data Safety", colors) { onNavigate(Screen.DataSafety.route) }
                }
            }

            Spacer(Modifier.height(24.dp))
            SectionTitle("Theme", colors.textTertiary)
            GlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                Column {
                    // The list order is the on-screen order, and a mode left out of this list
                    // cannot be picked here. Each row is selectable with the radio role, and a tap
                    // calls setThemeMode directly.
                    listOf(
                        AppThemeMode.SYSTEM to "System",
                        AppThemeMode.LIGHT to "Light",
                        AppThemeMode.DARK to "Dark"
                    ).forEach { (mode, label) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = themeMode == mode,
                                    role = Role.RadioButton,
                                    onClick = { ThemeManager.setThemeMode(mode, isSystemDark = isSystemDark) }
                                )
                                .padding(horizontal = 18.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(label, modifier = Modifier.weight(1f), color = colors.textPrimary, fontSize = 15.sp)
                            // onClick = null leaves the row's selectable as the only click
                            // handler. A tap anywhere on the line, button included, therefore
                            // picks the mode, and accessibility sees one radio item per row.
                            RadioButton(
                                selected = themeMode == mode,
                                onClick = null,
                                colors = RadioButtonDefaults.colors(selectedColor = colors.cyanGlow)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))
            SectionTitle("About", colors.textTertiary)
            GlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                Column {
                    // These two labels come from resources; the other three are literal.
                    SettingsRow(Icons.Rounded.Info, stringResource(R.string.about_us), colors) { onNavigate(Screen.AboutUs.route) }
                    SettingsRow(Icons.Rounded.Payments, stringResource(R.string.refund_policy), colors) { onNavigate(Screen.RefundPolicy.route) }
                    SettingsRow(Icons.Rounded.Lock, "Privacy Policy", colors) { onNavigate(Screen.PrivacyPolicy.route) }
                    SettingsRow(Icons.Rounded.Gavel, "Terms of Service", colors) { onNavigate(Screen.TermsOfService.route) }
                    SettingsRow(Icons.Rounded.SmartToy, "AI Safety Policy", colors) { onNavigate(Screen.AiSafetyPolicy.route) }
                }
            }

            Spacer(Modifier.height(24.dp))
            // logout runs before navigating, so the Login route opens with AuthManager already
            // signed out. Whether the back stack is cleared depends on how the caller handles that
            // route.
            GlassButton(
                text = "Sign Out",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                variant = GlassButtonVariant.DANGER,
                onClick = {
                    AuthManager.logout()
                    onNavigate(Screen.Login.route)
                }
            )
        }

        // Placed after the column so it draws on top of it. It gets the same onNavigate, so its
        // routes reach the caller the same way the rows' routes do, and it is given Settings as
        // the current route.
        FloatingNavBar(
            currentRoute = Screen.Settings.route,
            onNavigate = onNavigate,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
        )
    }
}

/**
 * One tappable line of a card: a leading icon, a label stretched by weight and a trailing arrow.
 * Both icons have null content descriptions, so accessibility services read only the label.
 */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    label: String,
    colors: NotLiveColors,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the touch area and ripple include the 18 dp and 14 dp
    // margins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.cyanGlow)
        Spacer(Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f), color = colors.textPrimary, fontSize = 15.sp)
        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null, tint = colors.textTertiary)
    }
}
