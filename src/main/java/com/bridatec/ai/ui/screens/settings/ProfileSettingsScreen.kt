/*
 * Draws a scrollable profile settings page over a gradient background, reading the signed-in user
 * from AuthManager.currentUser and seeding local editable text state from it. Edits stay in that
 * local Compose state until Save Changes passes the current name, email and phone to saveProfile,
 * which launches updateProfile in the screen's coroutine scope and reports the returned Result
 * with a toast. The screen leaves only through onNavigate with a route string: back to Settings,
 * on to MemorySettings, or to Login after a successful account deletion. Deletion needs two steps:
 * a boolean flag shows a confirmation dialog, and confirming clears the flag before
 * AuthManager.deleteAccount is launched. Small helpers that read or write one MutableState value
 * each, and the SectionTitle header composable, sit below the screen.
 */
package com.bridatec.ai.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PersonOutline
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.UserProfile
import com.bridatec.ai.navigation.Screen
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.components.GlassTextField
import com.bridatec.ai.ui.theme.GlassGradients
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the whole profile page from the current user plus its own remembered state, and needs
 * only a navigation callback taking a route string. It keeps no result of its own; saving and
 * deletion report through toasts, and deletion also through navigation.
 */
@Composable
fun ProfileSettingsScreen(onNavigate: (String) -> Unit) {
    // Captured during composition so that the click handlers and coroutine callbacks below can
    // show toasts after composition has finished.
    val context = LocalContext.current
    val colors = NotLiveTheme.colors
    // Tied to this composable's place in the composition, so a save or delete launched from it is
    // cancelled if the screen leaves composition before the suspend call returns.
    val coroutineScope = rememberCoroutineScope()

    // Each new value emitted by currentUser recomposes the screen; the value can be null, which is
    // why every field below reads it through a safe call with a fallback.
    val userProfile by AuthManager.currentUser.collectAsState()

    // Field states are reset whenever the signed-in profile changes
    var fullName by remember(userProfile) { mutableStateOf(userProfile?.fullName ?: "Jordan Blake") }
    // Keyed on userProfile like fullName, so a new profile emission throws away anything typed
    // here and restarts from the emitted email; for example, typing a new address and then
    // receiving a refreshed profile puts the profile's address back.
    var email by remember(userProfile) { mutableStateOf(userProfile?.email ?: "jordan.blake@mail.example") }
    var phone by remember(userProfile) { mutableStateOf(userProfile?.phone ?: "+1 (555) 010-2233") }
    // Falls back to an empty string rather than a default value, and an empty string hides the
    // Date of Birth row entirely.
    var dob by remember(userProfile) { mutableStateOf(userProfile?.dob ?: "") }
    var gender by remember(userProfile) { mutableStateOf(userProfile?.gender ?: "") }
    var country by remember(userProfile) { mutableStateOf(userProfile?.country ?: "") }

    // 2FA states
    var isMfaActive by remember { mutableStateOf(true) }
    // Unlike the profile fields these are not keyed and not read from the profile, so both
    // switches start on each time the screen enters composition; the shown code changes only this
    // local value when they are toggled.
    var isBiometricsActive by remember { mutableStateOf(true) }

    // Controls whether the confirmation dialog at the end of the outer Box is drawn; it starts
    // false so the dialog only appears after the Critical Zone card is tapped.
    var showDeleteAccountDialog by remember { mutableStateOf(false) }

    // Background holographic mesh
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GlassGradients.backgroundMesh)
    ) {
        // The scroll state is remembered so the position survives recomposition, and
        // statusBarsPadding keeps the header clear of the system status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(bottom = 24.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Header with Back Button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back passes the Settings route to onNavigate instead of returning to whatever
                // screen came before.
                IconButton(
                    onClick = { onNavigate(Screen.Settings.route) },
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(colors.cyanGlow.copy(alpha = 0.12f))
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = "Back",
                        tint = colors.textPrimary
                    )
                }

                // A fixed 14dp gap separates the circular back button from the title column.
                Spacer(Modifier.width(14.dp))

                Column {
                    Text(
                        text = "Profile",
                        color = colors.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Manage your account and subscription",
                        color = colors.textTertiary,
                        fontSize = 12.sp
                    )
                }
            }

            // Avatar Detail Section
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // Glow avatar container
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                listOf(colors.cyanGlow.copy(alpha = 0.3f), colors.violetCore.copy(alpha = 0.3f))
                            )
                        )
                        .border(2.dp, colors.glassBorderLuminous, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The initials are fixed text and do not change when fullName is edited.
                    Text(
                        text = "JB",
                        color = colors.cyanGlow,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    // Edit avatar button
                    Box(
                        modifier = Modifier
                            .size(30.dp)
                            .align(Alignment.BottomEnd)
                            .clip(CircleShape)
                            .background(colors.cyanGlow)
                            .clickable {
                                // Tapping the camera badge only shows this toast; nothing else is
                                // started from here.
                                Toast.makeText(context, "Avatar upload opened", Toast.LENGTH_SHORT).show()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Rounded.CameraAlt,
                            contentDescription = "Change photo",
                            modifier = Modifier.size(16.dp),
                            tint = Color.White
                        )
                    }
                }
            }

            // Plan Features Card
            GlassCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                glowColor = colors.violetCore.copy(alpha = 0.10f),
                borderColor = colors.cyanGlow.copy(alpha = 0.35f)
            ) {
                // Holds the plan header row, the usage label, the quota bar and its two captions,
                // all stacked inside 20dp of inner padding.
                Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Rounded.Star,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors.cyanGlow
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = "Pro Pioneer Member",
                                color = colors.textPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Active chip
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(colors.cyanGlow.copy(alpha = 0.2f))
                                .padding(horizontal = 8.dp, vertical = 3.dp)
                        ) {
                            // A small rounded chip pushed to the right edge by the SpaceBetween
                            // arrangement of the surrounding row.
                            Text(
                                text = "ACTIVE",
                                color = colors.cyanGlow,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(Modifier.height(14.dp))

                    // The usage section shows fixed figures; the progress lambda below returns the
                    // constant 0.184f, so the bar is filled to 18.4% of its width.
                    Text("Monthly Message Usage", color = colors.textSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))

                    // Quota bar
                    LinearProgressIndicator(
                        progress = { 0.184f },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp)
                            .clip(RoundedCornerShape(3.dp)),
                        color = colors.cyanGlow,
                        trackColor = colors.glassBorderSubtle
                    )

                    Spacer(Modifier.height(6.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // These captions match the bar: 1,842 out of 10,000 is 0.1842, which the
                        // bar shows as 0.184.
                        Text("1,842 messages used", color = colors.textTertiary, fontSize = 11.sp)
                        Text("10,000 monthly limit", color = colors.textTertiary, fontSize = 11.sp)
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // Owner Identity Details
            SectionTitle("Personal Information", colors.textTertiary)

            // spacedBy places 14dp between every child, so the fields and buttons need no spacers
            // and hidden optional rows leave no gap.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Each editable field writes only into its local state; nothing reaches
                // AuthManager until Save Changes is pressed.
                GlassTextField(
                    value = fullName,
                    onValueChange = { fullName = it },
                    label = "Full Name",
                    leadingIcon = Icons.Rounded.Person
                )
                GlassTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = "Email Address",
                    leadingIcon = Icons.Rounded.Email
                )
                GlassTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = "Phone Number",
                    leadingIcon = Icons.Rounded.Phone
                )
                // Date of birth, gender and country appear only when the profile supplied a
                // non-empty value, and they are read-only, so their onValueChange handlers are not
                // meant to be driven by typing.
                if (dob.isNotEmpty()) {
                    GlassTextField(
                        value = dob,
                        onValueChange = { dob = it },
                        label = "Date of Birth",
                        leadingIcon = Icons.Rounded.CalendarMonth,
                        readOnly = true
                    )
                }
                // With a null profile the fallback is an empty string, so this row is hidden.
                if (gender.isNotEmpty()) {
                    GlassTextField(
                        value = gender,
                        onValueChange = { gender = it },
                        label = "Gender",
                        leadingIcon = Icons.Rounded.PersonOutline,
                        readOnly = true
                    )
                }
                // Same rule as the two rows above: an empty country hides the field.
                if (country.isNotEmpty()) {
                    GlassTextField(
                        value = country,
                        onValueChange = { country = it },
                        label = "Country",
                        leadingIcon = Icons.Rounded.Public,
                        readOnly = true
                    )
                }

                // Sends the values held at the moment of the click; dob, gender and country are
                // not included in the update.
                GlassButton(
                    text = "Save Changes",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        saveProfile(coroutineScope, context, fullName, email, phone)
                    }
                )

                // Moves to the memory settings screen with the route string from Screen, leaving
                // any unsaved edits behind.
                GlassButton(
                    text = "Manage AI Long-Term Memories",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onNavigate(Screen.MemorySettings.route) }
                )
            }

            Spacer(Modifier.height(24.dp))

            // 2FA Security Systems Panel
            SectionTitle("Sign-In Security", colors.textTertiary)

            // Holds the two sign-in switches; both read and write only the remembered booleans
            // declared near the top of the screen.
            GlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                Column(modifier = Modifier.fillMaxWidth().padding(18.dp)) {
                    // SMS OTP 2FA Switch
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Rounded.Security,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors.cyanGlow
                            )
                            Spacer(Modifier.width(10.dp))
                            Column {
                                Text("SMS 2-Step Verification", color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                                Text("Require 6-digit OTP on new sessions", color = colors.textTertiary, fontSize = 11.sp)
                            }
                        }

                        // The same SwitchDefaults colours are used for both switches, so the on
                        // and off tracks look identical in the two rows.
                        Switch(
                            checked = isMfaActive,
                            onCheckedChange = { isMfaActive = it },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = colors.surface,
                                checkedTrackColor = colors.cyanGlow,
                                uncheckedThumbColor = colors.surface,
                                uncheckedTrackColor = colors.glassBorderSubtle
                            )
                        )
                    }

                    Spacer(Modifier.height(14.dp))

                    // Biometrics Lock Switch
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Rounded.Fingerprint,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors.cyanGlow
                            )
                            Spacer(Modifier.width(10.dp))
                            Column {
                                Text("Biometric Lock", color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                                Text("Unlock Not-Live AI with fingerprint", color = colors.textTertiary, fontSize = 11.sp)
                            }
                        }

                        // Toggling flips isBiometricsActive, which triggers recomposition of this
                        // switch and nothing else in the shown code.
                        Switch(
                            checked = isBiometricsActive,
                            onCheckedChange = { isBiometricsActive = it },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = colors.surface,
                                checkedTrackColor = colors.cyanGlow,
                                uncheckedThumbColor = colors.surface,
                                uncheckedTrackColor = colors.glassBorderSubtle
                            )
                        )
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // Deletion Action
            SectionTitle("Critical Zone", colors.textTertiary)

            // Tapping anywhere on the card sets the flag, and the dialog appears on the next
            // recomposition; the card itself deletes nothing.
            GlassCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clickable { showDeleteAccountDialog = true },
                glowColor = colors.crimsonDanger.copy(alpha = 0.08f),
                borderColor = colors.crimsonDanger.copy(alpha = 0.35f)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Rounded.DeleteForever, contentDescription = "Delete", modifier = Modifier.size(22.dp), tint = colors.crimsonDanger)
                    Spacer(Modifier.width(12.dp))
                    // Weight 1f lets the text column take the rest of the row, so long captions
                    // wrap instead of pushing past the edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Delete Account", color = colors.crimsonDanger, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text("Permanently delete your account and all saved chats", color = colors.textTertiary, fontSize = 11.sp)
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

        }

        // Drawn after the scrolling Column inside the outer Box; tapping outside, pressing back or
        // pressing Cancel clears the flag and does nothing more.
        if (showDeleteAccountDialog) {
            AlertDialog(
                onDismissRequest = { showDeleteAccountDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showDeleteAccountDialog = false
                        coroutineScope.launch {
                            // The flag is cleared first so the dialog closes before this suspend
                            // call returns. onSuccess returns the same Result, so exactly one of
                            // the two handlers runs, and a failure with no message falls back to a
                            // fixed text.
                            AuthManager.deleteAccount()
                                .onSuccess {
                                    Toast.makeText(context, "Account deleted successfully", Toast.LENGTH_SHORT).show()
                                    // Navigation to Login happens only after a successful
                                    // deletion, right after the toast is shown.
                                    onNavigate(Screen.Login.route)
                                }
                                .onFailure { Toast.makeText(context, it.message ?: "Could not delete account", Toast.LENGTH_SHORT).show() }
                        }
                    }) {
                        Text(
                            text = "Delete Permanently",
                            color = colors.crimsonDanger,
                            fontWeight = FontWeight.Bold
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteAccountDialog = false }) {
                        // Cancel just hides the dialog; no coroutine is started on this path.
                        Text("Cancel", color = colors.textPrimary)
                    }
                },
                title = {
                    Text(
                        text = "Delete Account?",
                        color = colors.crimsonDanger,
                        fontWeight = FontWeight.Bold
                    )
                },
                text = {
                    Text(
                        text = "This will permanently delete your account and all saved chats. This action cannot be undone.",
                        color = colors.textSecondary
                    )
                },
                containerColor = colors.dialogBackground
            )
        }
    }
}

// State readers and writers for the profile fields, a helper that starts the
// profile update, and the section title composable.
private fun currentUserProfile(userProfile: State<UserProfile>): UserProfile = userProfile.value

/**
 * Returns the value currently held by the state; reading .value during composition makes that
 * composition re-run when it changes. This helper is internal, unlike its neighbours, so it can be
 * called from anywhere in the module.
 */
internal fun readFullName(fullName: MutableState<String>): String = fullName.value

/**
 * Assigning .value replaces the held string and makes every composition that read it recompose.
 */
private fun writeFullName(
    fullName: MutableState<String>,
    value: String,
) {
    fullName.value = value
}

/**
 * Same pattern as readFullName: a plain read of the state's current value.
 */
private fun readEmail(email: MutableState<String>): String = email.value

private fun writeEmail(
    email: MutableState<String>,
    value: String,
) {
    email.value = value
}

private fun readPhone(phone: MutableState<String>): String = phone.value

private fun writePhone(
    phone: MutableState<String>,
    value: String,
) {
    phone.value = value
}

/**
 * Reads the date-of-birth text; an empty result means the screen hides that row.
 */
private fun readDob(dob: MutableState<String>): String = dob.value

private fun writeDob(
    dob: MutableState<String>,
    value: String,
) {
    dob.value = value
}

private fun readGender(gender: MutableState<String>): String = gender.value

private fun writeGender(
    gender: MutableState<String>,
    value: String,
) {
    gender.value = value
}

private fun readCountry(country: MutableState<String>): String = country.value

private fun writeCountry(
    country: MutableState<String>,
    value: String,
) {
    country.value = value
}

/**
 * Returns the remembered SMS verification switch value.
 */
private fun readMfaActive(isMfaActive: MutableState<Boolean>): Boolean = isMfaActive.value

private fun writeMfaActive(
    isMfaActive: MutableState<Boolean>,
    value: Boolean,
) {
    isMfaActive.value = value
}

private fun readBiometricsActive(isBiometricsActive: MutableState<Boolean>): Boolean = isBiometricsActive.value

private fun writeBiometricsActive(
    isBiometricsActive: MutableState<Boolean>,
    value: Boolean,
) {
    isBiometricsActive.value = value
}

/**
 * Returns whether the delete confirmation dialog is meant to be visible.
 */
private fun readShowDeleteAccountDialog(showDeleteAccountDialog: MutableState<Boolean>): Boolean = showDeleteAccountDialog.value

/**
 * Writing true makes the dialog appear on the next recomposition, and writing false hides it.
 */
private fun writeShowDeleteAccountDialog(
    showDeleteAccountDialog: MutableState<Boolean>,
    value: Boolean,
) {
    showDeleteAccountDialog.value = value
}

/**
 * The three values arrive as plain Strings rather than state holders, so the request uses what was
 * on screen at the click, and later typing cannot change an update that is already running.
 */
internal fun saveProfile(
    coroutineScope: CoroutineScope,
    context: Context,
    fullName: String,
    email: String,
    phone: String,
) {
    // This returns at once without waiting, and the update stops if the scope is cancelled.
    coroutineScope.launch { updateProfile(context, fullName, email, phone) }
}

/**
 * Passes fullName by position and email and phone by name, then chains on the returned Result.
 * onSuccess returns that same Result, so onFailure sees it as well, and exactly one toast is
 * shown. A failure whose exception has no message falls back to the fixed text.
 */
private suspend fun updateProfile(context: Context, fullName: String, email: String, phone: String) {
    AuthManager.updateProfile(fullName, email = email, phone = phone)
        .onSuccess { Toast.makeText(context, "Profile updated", Toast.LENGTH_SHORT).show() }
        .onFailure { Toast.makeText(context, it.message ?: "Profile update failed", Toast.LENGTH_SHORT).show() }
}

/**
 * Draws each section header in upper case with 1sp letter spacing, so "Sign-In Security" shows as
 * "SIGN-IN SECURITY". Its 24dp horizontal inset sits 4dp further in than the 20dp used by the
 * cards and the field column.
 */
@Composable
internal fun SectionTitle(
    title: String,
    color: Color,
) {
    Text(
        text = title.uppercase(),
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp,
    )
}
