/*
 * Renders a sign-in form over an animated background and sends the user to one of three outcomes
 * through caller-supplied callbacks: success, signup, or an OTP screen given an address. The text
 * fields, visibility toggle and loading flag live in remembered Compose state that the fields and
 * buttons read and write. A sign-in tap checks both fields, then calls AuthManager.login in a
 * coroutine tied to this composition and chooses a callback or a toast from the returned Result.
 * Two animations run alongside: an endless logo float and a one-shot entrance of the card, both
 * applied through graphicsLayer.
 */
package com.bridatec.ai.ui.screens.auth

import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.ui.components.AnimatedAuthBackground
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassButtonVariant
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.components.GlassTextField
import com.bridatec.ai.ui.components.NotLiveAppLogo
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToSignup: () -> Unit,
    onNavigateToOtp: (String) -> Unit
) {
    val colors = NotLiveTheme.colors
    val context = LocalContext.current
    // This scope is cancelled when LoginScreen leaves composition, so a login still suspended at
    // that point never reaches the callbacks below.
    val scope = rememberCoroutineScope()

    // Form fields
    var emailOrPhone by remember { mutableStateOf("demo@app.example") }
    // These values are kept with remember, so they survive recomposition but go back to these
    // initial values when the activity is recreated, for example on rotation.
    var password by remember { mutableStateOf("YOUR_PASSWORD_HERE") }
    // One flag drives two things: the trailing icon and the visualTransformation of the password
    // field.
    var passwordVisible by remember { mutableStateOf(false) }
    var rememberMe by remember { mutableStateOf(true) }
    // This flag is true only while AuthManager.login is suspended, and it is passed to the Sign In
    // button.
    var isLoading by remember { mutableStateOf(false) }

    // Dynamic float animations for creative motion
    val infiniteTransition = rememberInfiniteTransition(label = "LoginMotion")
    // The offset swings from -5.5 dp to 5.5 dp in 2600 ms and back in Reverse mode, so one full
    // up-and-down cycle takes 5200 ms and covers 11 dp each way.
    val floatOffset by infiniteTransition.animateFloat(
        initialValue = -5.5f,
        targetValue = 5.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(2600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "LogoFloat"
    )

    // Card animations
    val cardAlpha = remember { Animatable(0f) }
    // These start values are in dp and are converted to pixels in the card's graphicsLayer, so the
    // card begins 38 dp below its resting place at 95% scale.
    val cardOffsetY = remember { Animatable(38f) }
    val cardScale = remember { Animatable(0.95f) }

    // With Unit as the key, this runs once when the screen enters composition. The three child
    // launches animate in parallel and all finish at 650 ms; run one after another, they would
    // take 1950 ms.
    LaunchedEffect(Unit) {
        launch { cardAlpha.animateTo(1f, tween(650)) }
        launch { cardOffsetY.animateTo(0f, tween(650, easing = FastOutLinearInEasing)) }
        launch { cardScale.animateTo(1f, tween(650, easing = FastOutLinearInEasing)) }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The background is the first child of the Box, so the Column drawn after it sits on top.
        AnimatedAuthBackground()

        // Status and navigation bar insets are applied before verticalScroll, so scrolling happens
        // between the bars. The padding after it belongs to the scrolled content and moves with
        // it.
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
            // Floating logo above card
            Box(
                modifier = Modifier.graphicsLayer {
                    // floatOffset is read inside the graphicsLayer block, so each animation frame
                    // updates only the layer instead of recomposing the Column. The dp value is
                    // turned into pixels here; for example, 5.5 dp at density 2.0 gives 11 px.
                    translationY = floatOffset.dp.toPx()
                }
            ) {
                NotLiveAppLogo(size = 80.dp)
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Glassmorphism card
            GlassCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // All four layer properties read the Animatables inside the block, so the
                        // entrance plays without recomposing the card's contents.
                        alpha = cardAlpha.value
                        // At the first frame, 38 dp at density 2.75 gives a 104.5 px shift, which
                        // eases to 0 by 650 ms.
                        translationY = cardOffsetY.value.dp.toPx()
                        // Both axes share one value, so the card grows evenly from 0.95 to 1
                        // around the layer's default centre origin.
                        scaleX = cardScale.value
                        scaleY = cardScale.value
                    }
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Sign In",
                        color = colors.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Welcome back! Connect to app.example",
                        color = colors.textSecondary,
                        fontSize = 12.5.sp,
                        modifier = Modifier.padding(top = 2.dp, bottom = 16.dp)
                    )

                    // Email / Mobile
                    GlassTextField(
                        value = emailOrPhone,
                        onValueChange = { emailOrPhone = it },
                        label = "Email or Mobile",
                        placeholder = "you@example.com",
                        leadingIcon = Icons.Rounded.Email,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Password
                    GlassTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = "Password",
                        placeholder = "••••••••••••",
                        leadingIcon = Icons.Rounded.Lock,
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                // The open-eye icon is shown while the password is visible, and
                                // the crossed-out one while it is masked.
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

                    Spacer(modifier = Modifier.height(8.dp))

                    // Remember / Forgot Password
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // In the code shown here, this checkbox is the only writer of
                            // rememberMe.
                            Checkbox(
                                checked = rememberMe,
                                onCheckedChange = { rememberMe = it },
                                colors = CheckboxDefaults.colors(
                                    checkedColor = colors.cyanGlow,
                                    uncheckedColor = colors.glassBorderSubtle,
                                    checkmarkColor = Color.White
                                )
                            )
                            Text(
                                text = "Remember me",
                                color = colors.textSecondary,
                                fontSize = 13.sp
                            )
                        }

                        // ifEmpty replaces only an empty field. An empty string sends the default
                        // address to onNavigateToOtp, while a field holding "  " is passed on
                        // unchanged.
                        Text(
                            text = "Forgot password?",
                            color = colors.cyanGlow,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.clickable { onNavigateToOtp(emailOrPhone.ifEmpty { "demo@app.example" }) }
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Sign In
                    GlassButton(
                        text = "Sign In",
                        onClick = {
                            if (emailOrPhone.isBlank() || password.isBlank()) {
                                // isBlank treats whitespace as empty, so "  " in either field
                                // shows this toast and no login is attempted.
                                Toast.makeText(context, "Please enter email and password", Toast.LENGTH_SHORT).show()
                            } else {
                                scope.launch {
                                    // The flag is set inside the coroutine, just before the
                                    // suspend call, so the button shows its loading state for the
                                    // length of the request.
                                    isLoading = true
                                    val result = AuthManager.login(emailOrPhone, password)
                                    // isLoading is cleared before branching, so it is already
                                    // false when onLoginSuccess or onNavigateToOtp hands control
                                    // away.
                                    isLoading = false
                                    // A safe cast picks out the one failure type that carries a
                                    // destination. A success result has no exception, so pending
                                    // is null in that case.
                                    val pending = result.exceptionOrNull() as? AuthManager.VerificationPendingException
                                    if (result.isSuccess) {
                                        onLoginSuccess()
                                    } else if (pending != null) {
                                        // The account exists but is unverified: go verify its destination.
                                        onNavigateToOtp(pending.destination)
                                    } else {
                                        // The fallback text is used only when the failure's
                                        // exception has a null message. Otherwise the exception's
                                        // own message is shown.
                                        val errorMsg = result.exceptionOrNull()?.message ?: "Invalid credentials. Connect to your Lineage API or use demo credentials."
                                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        },
                        isLoading = isLoading
                    )

                    // The outline button below skips the password check and opens the OTP screen
                    // directly. Like the forgot-password link, it uses its phone-number default
                    // only when the field is empty, not when it holds spaces.
                    Spacer(modifier = Modifier.height(10.dp))

                    // Secondary passwordless OTP button
                    GlassButton(
                        text = "Sign In with SMS / OTP Code",
                        variant = GlassButtonVariant.OUTLINE_GLASS,
                        onClick = { onNavigateToOtp(emailOrPhone.ifEmpty { "+1 (555) 010-0199" }) }
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    // Guest access fallback button
                    Text(
                        text = "Skip for now / Continue as Guest →",
                        color = colors.cyanGlow,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .clickable {
                                // continueAsGuest runs before onLoginSuccess, so it has already
                                // returned when the success callback runs. No credentials are
                                // checked on this path.
                                AuthManager.continueAsGuest()
                                onLoginSuccess()
                            }
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                    )
                }
            }

            // The signup row below reuses cardAlpha in its graphicsLayer, so it fades in with the
            // card over the same 650 ms but without the slide or scale.
            Spacer(modifier = Modifier.height(16.dp))

            // Register redirection
            Row(
                modifier = Modifier.graphicsLayer { alpha = cardAlpha.value },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "New to Not-Live AI? ",
                    color = colors.textSecondary,
                    fontSize = 14.sp
                )
                // Only this text is clickable, not the prompt beside it. It calls
                // onNavigateToSignup with no form data.
                Text(
                    text = "Create Account",
                    color = colors.cyanGlow,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onNavigateToSignup() }
                )
            }
        }
    }
}
