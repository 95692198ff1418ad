/*
 * Shows the sign-up form over an animated background and hands valid input to performSignup in a
 * coroutine. The create button checks only that name, email and password are filled and that the
 * two passwords match, so date of birth, gender and country go through as typed, empty included.
 * performSignup receives both the OTP and the success callbacks together with the isLoading state,
 * which the button reflects. On first composition the card fades, rises and grows into place
 * through three parallel animations.
 */
package com.bridatec.ai.ui.screens.auth

import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cake
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material.icons.rounded.Wc
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.R
import com.bridatec.ai.ui.components.AnimatedAuthBackground
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.components.GlassTextField
import com.bridatec.ai.ui.components.NotLiveAppLogo
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.launch

/**
 * Navigates through its callbacks only: onNeedsOtpVerification is passed to performSignup
 * unchanged as onNavigateToOtp, and onSignupSuccess likewise.
 */
@Composable
fun SignupScreen(
    onSignupSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNeedsOtpVerification: (String) -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit
) {
    val colors = NotLiveTheme.colors
    val context = LocalContext.current
    // Tied to this composition: a signup launched in it is cancelled once the screen leaves
    // composition, for example after navigating away.
    val scope = rememberCoroutineScope()

    // The form fields use remember, not rememberSaveable, so they survive recomposition but are
    // lost on a configuration change such as rotation.
    var fullName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var dob by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    var country by remember { mutableStateOf("") }
    // A delegated var is enough here, since only the trailing icon lambda below toggles it.
    var passwordVisible by remember { mutableStateOf(false) }
    // Held as MutableState objects: ConfirmPasswordVisibilityButton and performSignup write them.
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    // isLoading.value is read where GlassButton is built, so a write from inside performSignup
    // recomposes the button.
    val isLoading = remember { mutableStateOf(false) }

    // Start values: fully transparent, 38 dp below its place and at 95% size; where each one ends
    // is up to the animate helpers.
    val cardAlpha = remember { Animatable(0f) }
    val cardOffsetY = remember { Animatable(38f) }
    val cardScale = remember { Animatable(0.95f) }

    // Keyed on Unit, the effect runs once per entry into composition. The three launches run
    // concurrently, so the fade, slide and scale overlap instead of playing in turn.
    LaunchedEffect(Unit) {
        launch { animateCardAlpha(cardAlpha) }
        launch { animateCardOffsetY(cardOffsetY) }
        launch { animateCardScale(cardScale) }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first in the Box, so the form column lies on top of the background.
        AnimatedAuthBackground()

        // System-bar padding keeps the form clear of the status and navigation bars, and the
        // scroll lets all seven fields fit on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo has no wordmark and sits above the card, outside the animated layer, so it
            // shows at once.
            NotLiveAppLogo(size = 64.dp, showWordmark = false)

            Spacer(modifier = Modifier.height(12.dp))

            GlassCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        alpha = cardAlpha.value
                        // The offset is held in dp and converted with the current density: 38 dp
                        // is 76 px at density 2.0.
                        translationY = cardOffsetY.value.dp.toPx()
                        // The same value on both axes makes the card scale evenly about its
                        // centre, the default transform origin.
                        scaleX = cardScale.value
                        scaleY = cardScale.value
                    }
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Text(
                        text = stringResource(R.string.signup_title),
                        color = colors.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Join Not-Live AI in a few steps",
                        color = colors.textSecondary,
                        fontSize = 12.5.sp,
                        modifier = Modifier.padding(top = 2.dp, bottom = 16.dp)
                    )

                    GlassTextField(
                        value = fullName,
                        onValueChange = { fullName = it },
                        label = "Full Name",
                        leadingIcon = Icons.Rounded.Person
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    GlassTextField(
                        value = email,
                        onValueChange = { email = it },
                        label = "Email",
                        placeholder = "you@example.com",
                        leadingIcon = Icons.Rounded.Email,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // PasswordVisualTransformation only masks what is drawn; password itself holds
                    // plain text, and that is what the match check and performSignup see.
                    GlassTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = "Password",
                        leadingIcon = Icons.Rounded.Lock,
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Icon(
                                    imageVector = if (passwordVisible) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
                                    contentDescription = "Toggle visibility",
                                    tint = colors.textTertiary,
                                    modifier = Modifier.size(18.dp)
                                )
                            }
                        },
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Reading confirmPasswordVisible.value here makes this call recompose when
                    // ConfirmPasswordVisibilityButton flips it.
                    GlassTextField(
                        value = confirmPassword,
                        onValueChange = { confirmPassword = it },
                        label = "Confirm Password",
                        leadingIcon = Icons.Rounded.Lock,
                        trailingIcon = { ConfirmPasswordVisibilityButton(confirmPasswordVisible, colors) },
                        visualTransformation = if (confirmPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Free text: the placeholder shows the expected format, but nothing on this
                    // screen checks it, and an empty value is allowed.
                    GlassTextField(
                        value = dob,
                        onValueChange = { dob = it },
                        label = "Date of Birth",
                        placeholder = "YYYY-MM-DD",
                        leadingIcon = Icons.Rounded.Cake
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    GlassTextField(
                        value = gender,
                        onValueChange = { gender = it },
                        label = "Gender",
                        leadingIcon = Icons.Rounded.Wc
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    GlassTextField(
                        value = country,
                        onValueChange = { country = it },
                        label = "Country",
                        leadingIcon = Icons.Rounded.Public
                    )

                    Spacer(modifier = Modifier.height(14.dp))

                    // Tapping either link only calls its callback; the screen records no
                    // acceptance of the terms.
                    Text(
                        text = "By creating an account you agree to our",
                        color = colors.textSecondary,
                        fontSize = 12.sp
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "Terms of Service",
                            color = colors.cyanGlow,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clickable { onTermsClick() }
                        )
                        Text(text = " and ", color = colors.textSecondary, fontSize = 12.sp)
                        Text(
                            text = "Privacy Policy",
                            color = colors.cyanGlow,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clickable { onPrivacyPolicyClick() }
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // The checks run in order and stop at the first failure. isBlank treats
                    // spaces-only input as empty, so a name of "   " gives the fill-in toast. With
                    // name, email and password set, password "abc" against a confirm of "abd", or
                    // an empty confirm, gives the mismatch toast. The email format is not checked.
                    GlassButton(
                        text = "Create Account",
                        onClick = {
                            if (fullName.isBlank() || email.isBlank() || password.isBlank()) {
                                Toast.makeText(context, "Please fill in all required fields", Toast.LENGTH_SHORT).show()
                            } else if (password != confirmPassword) {
                                Toast.makeText(context, "Passwords do not match", Toast.LENGTH_SHORT).show()
                            } else {
                                // Field values are read when the tap runs and passed as plain
                                // strings, so edits made while the request runs do not change what
                                // was sent.
                                scope.launch {
                                    performSignup(
                                        email = email,
                                        password = password,
                                        fullName = fullName,
                                        dob = dob,
                                        gender = gender,
                                        country = country,
                                        onNavigateToOtp = onNeedsOtpVerification,
                                        onSignupSuccess = onSignupSuccess,
                                        isLoading = isLoading,
                                        context = context
                                    )
                                }
                            }
                        },
                        isLoading = isLoading.value
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Only cardAlpha is applied, so the sign-in link fades in with the card but does not
            // slide or scale.
            Row(
                modifier = Modifier.graphicsLayer { alpha = cardAlpha.value },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Already have an account? ",
                    color = colors.textSecondary,
                    fontSize = 14.sp
                )
                // Leaves through onNavigateToLogin; the typed fields are not passed along.
                Text(
                    text = "Sign In",
                    color = colors.cyanGlow,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onNavigateToLogin() }
                )
            }
        }
    }
}
